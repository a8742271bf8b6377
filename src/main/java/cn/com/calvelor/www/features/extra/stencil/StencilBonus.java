/*
 * Bonus stencil showing a description with a cancel button and an action button. The constructor
 * inflates the layout, binds the views and wires both buttons at once. show writes the description
 * and labels the action button from the first ButtonFunction. onClick sends "dismiss" for cancel
 * and "share" for anything else, always with a null jumpUrl. ExtraWindow turns these into a close
 * event or the share screen.
 */
package cn.com.calvelor.www.features.extra.stencil;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.features.extra.ButtonFunction;
import cn.com.calvelor.www.features.extra.DisplayData;
import cn.com.calvelor.www.features.extra.ExtraData;

public class StencilBonus implements View.OnClickListener, IStencil {

    @InjectView(R.id.content_text)
    TextView contentText;
    @InjectView(R.id.cancel_btn)
    TextView cancelBtn;
    @InjectView(R.id.action_btn)
    TextView actionBtn;

    private View view;
    private Activity activity;
    private Resources resources;

    private OnActionListener actionListener;
    private ExtraData extraData;

    public StencilBonus(Activity activity) {
        this.activity = activity;
        resources = this.activity.getResources();
        view = View.inflate(this.activity, R.layout.stencil_view_bonus, null);
        Views.inject(this, view);
        // Wired here rather than in show, so both buttons respond even when the display has no
        // buttons.
        actionBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void setOnActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void show(ExtraData extraData) {
        this.extraData = extraData;
        if (this.extraData.content != null) {
            // Only the description is shown, because this layout binds no title view.
            contentText.setText(extraData.content.data.description);
        }
        if (this.extraData.display != null) {
            DisplayData display = this.extraData.display;
            // With no button data, the action button keeps its layout label but still sends
            // "share" when clicked.
            if (display.buttons == null || display.buttons.size() == 0) {
                return;
            }
            // Only the first entry's title is used. Its action and jumpUrl are ignored, since a
            // click always sends "share".
            ButtonFunction button = display.buttons.get(0);
            actionBtn.setText(button.title);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.cancel_btn) {
            if (actionListener != null) {
                actionListener.onAction("dismiss", null, extraData);
            }
            // The return stops a cancel click from also reaching the share call below.
            return;
        }
        DisplayData display = extraData.display;
        if (actionListener != null) {
            // Any click that is not on cancel_btn counts as the action button.
            actionListener.onAction("share", null, extraData);
        }
    }
}
