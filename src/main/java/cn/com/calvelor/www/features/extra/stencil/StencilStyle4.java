/*
 * Style-4 stencil using the same close-plus-action flow as styles 1 to 3, but inflated from its
 * own layout. The constructor binds the close icon, title, description and action button, and
 * wires both buttons. show fills the texts and labels the action button from the first
 * ButtonFunction. onClick sends a close tap to onClose, or finishes the host activity when no
 * listener is set. An action tap forwards the first ButtonFunction's action and jumpUrl with the
 * stored ExtraData.
 */
package cn.com.calvelor.www.features.extra.stencil;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.features.extra.ButtonFunction;
import cn.com.calvelor.www.features.extra.DisplayData;
import cn.com.calvelor.www.features.extra.ExtraData;

public class StencilStyle4 implements View.OnClickListener, IStencil {

    @InjectView(R.id.close_btn)
    ImageView closeBtn;
    @InjectView(R.id.title_text)
    TextView titleText;
    @InjectView(R.id.content_text)
    TextView contentText;
    @InjectView(R.id.action_btn)
    TextView actionBtn;

    private View view;
    private Activity activity;
    private Resources resources;

    private OnActionListener actionListener;
    private ExtraData extraData;

    public StencilStyle4(Activity activity) {
        this.activity = activity;
        resources = this.activity.getResources();
        view = View.inflate(this.activity, R.layout.stencil_view_style4, null);
        Views.inject(this, view);
        // Wiring happens in the constructor, ahead of any call to show.
        closeBtn.setOnClickListener(this);
        actionBtn.setOnClickListener(this);
    }

    @Override
    public void setOnActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void show(ExtraData extraData) {
        this.extraData = extraData;
        // Without content, the title and description keep whatever the layout supplies.
        if (this.extraData.content != null) {
            titleText.setText(extraData.content.data.title);
            contentText.setText(extraData.content.data.description);
        }
        if (this.extraData.display != null) {
            DisplayData display = this.extraData.display;
            // An empty or missing list leaves the action button with its layout label, and onClick
            // then ignores taps on it.
            if (display.buttons == null || display.buttons.size() == 0) {
                return;
            }
            // Only entry 0 is read, and any further entries are ignored.
            ButtonFunction buttonFunction = display.buttons.get(0);
            actionBtn.setText(buttonFunction.title);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.close_btn) {
            // The listener path makes ExtraWindow post a "close" event. The fallback finishes
            // without posting anything.
            if (actionListener != null) {
                actionListener.onClose();
            } else {
                activity.finish();
            }
            return;
        }
        // Looks up the button list again at click time under the same guard as show.
        DisplayData display = extraData.display;
        if (display == null || display.buttons == null || display.buttons.size() == 0) {
            return;
        }
        // For example, buttons [A, B] forward A's action and jumpUrl. ExtraWindow acts only on
        // "dismiss", "share" or "jump".
        ButtonFunction buttonFunction = display.buttons.get(0);
        if (actionListener != null) {
            actionListener.onAction(buttonFunction.action, buttonFunction.jumpUrl, extraData);
        }
    }

}
