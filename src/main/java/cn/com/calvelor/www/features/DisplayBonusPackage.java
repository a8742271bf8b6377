/*
 * Dialog that shows a RedPacket's description, with a button that opens the share screen for it.
 * The constructor inflates the layout, injects the two TextViews and wires the button. display
 * stores the packet, fills the text and shows the dialog. onClick passes the stored packet's share
 * title, description, image and link on to the share activity.
 */
package cn.com.calvelor.www.features;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.models.regularbus.RedPacket;
import cn.com.calvelor.www.utils.NormenexActivityUtils;

/**
 * <p/>
 * 优惠套餐对话框显示
 */
public class DisplayBonusPackage extends Dialog implements View.OnClickListener {

    private Activity activity;

    @InjectView(R.id.describe_text)
    TextView describeText;
    @InjectView(R.id.send_bonus_package)
    TextView sendBonusPackage;

    private RedPacket bonusPackage;


    public DisplayBonusPackage(Activity activity) {
        super(activity, R.style.MyAlertDialog);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        View view = View.inflate(activity, R.layout.display_bonus_package_view, null);
        Views.inject(this, view);
        setContentView(view);
        // This must follow Views.inject, since sendBonusPackage stays null until injection fills
        // it.
        sendBonusPackage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // bonusPackage is set only by display. The dialog therefore has to be shown through
        // display for this click to find a packet.
        NormenexActivityUtils.goToShareActivity(activity, bonusPackage.getWechatTitle(),
                bonusPackage.getWechatDesc(), bonusPackage.getWechatImg(), bonusPackage.getLink(), 1);
    }

    public void display(RedPacket bonusPackage) {

        // A null packet is ignored, leaving the dialog hidden.
        if (null != bonusPackage) {
            this.bonusPackage = bonusPackage;
            describeText.setText(this.bonusPackage.getDescription());
            show();
        }
    }
}
