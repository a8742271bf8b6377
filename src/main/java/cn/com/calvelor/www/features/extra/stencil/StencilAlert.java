/*
 * Alert stencil with a title, a description and up to three buttons, each driven by one
 * ButtonFunction from the display data. The constructor inflates the layout, binds the views, then
 * gathers the three buttons into an array in slot order. show fills the texts and wires only the
 * buttons that receive data. onClick recovers the ButtonFunction stored as the clicked view's tag
 * and forwards its action and jumpUrl with the stored ExtraData.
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

public class StencilAlert implements View.OnClickListener, IStencil {

    @InjectView(R.id.title_text)
    TextView titleText;
    @InjectView(R.id.content_text)
    TextView contentText;
    @InjectView(R.id.button_one)
    TextView buttonOne;
    @InjectView(R.id.button_two)
    TextView buttonTwo;
    @InjectView(R.id.button_three)
    TextView buttonThree;

    /**
     * Slots in order one, two, three. Entry i of display.buttons goes to slot i.
     */
    private TextView[] buttons;

    private View view;
    private Activity activity;
    private Resources resources;

    private ExtraData extraData;
    private OnActionListener actionListener;

    public StencilAlert(Activity activity) {
        this.activity = activity;
        resources = this.activity.getResources();
        view = View.inflate(this.activity, R.layout.stencil_view_alert, null);
        Views.inject(this, view);
        // Built after Views.inject, because before that the three fields are still null.
        buttons = new TextView[]{
                buttonOne, buttonTwo, buttonThree
        };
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
        // Without content, the title and description keep whatever the layout supplies.
        if (this.extraData.content != null) {
            titleText.setText(extraData.content.data.title);
            contentText.setText(extraData.content.data.description);
        }
        if (this.extraData.display != null) {
            DisplayData display = this.extraData.display;
            // An empty or missing list leaves every button unwired, so clicking them does nothing.
            if (display.buttons == null || display.buttons.size() == 0) {
                return;
            }
            int length = display.buttons.size();
            // max is the smaller of the list size and 3. For example, 5 entries fill slots 0 to 2
            // and ignore entries 3 and 4, while 2 entries leave the third button unlabelled and
            // unwired.
            int max = length > buttons.length ? buttons.length : length;
            for (int index = 0; index < max; index++) {
                ButtonFunction button = display.buttons.get(index);
                buttons[index].setText(button.title);
                // The tag carries the ButtonFunction, so onClick can find it without knowing the
                // slot index.
                buttons[index].setTag(button);
                buttons[index].setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Only buttons wired in show get this listener, and each of them has a ButtonFunction tag.
        ButtonFunction buttonFunction = (ButtonFunction) view.getTag();
        // With no listener set, a click is silently dropped.
        if (actionListener != null) {
            actionListener.onAction(buttonFunction.action, buttonFunction.jumpUrl, extraData);
        }
    }

}
