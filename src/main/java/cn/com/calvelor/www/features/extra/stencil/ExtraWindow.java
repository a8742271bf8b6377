/*
 * Hosts a single pop-up "stencil" built from the ExtraData and route string passed in the launch
 * intent. onCreate reads both extras, then showStencil picks one IStencil by the content tag and
 * makes its view the whole screen. The shared actionListener receives the stencil's button
 * presses. On each recognised action it finishes this activity, then posts a WindowEvent on the
 * event bus, opens the share screen, or routes to the jump URL. The hardware back key is consumed
 * in onKeyDown.
 */
package cn.com.calvelor.www.features.extra.stencil;

import android.os.Bundle;
import android.view.KeyEvent;

import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.features.events.WindowEvent;
import cn.com.calvelor.www.features.extra.Content;
import cn.com.calvelor.www.features.extra.ExtraData;
import cn.com.calvelor.www.features.routable.ViewRoutable;
import cn.com.calvelor.www.utils.NormenexActivityUtils;

public class ExtraWindow extends NormenexActivity {

    /**
     * Set once in onCreate from the "ExtraData" extra. showStencil reads it, and onClose reuses it
     * as the event payload.
     */
    private cn.com.calvelor.www.features.extra.ExtraData extraData;
    /**
     * Read from the "HopeRouteView" extra and handed unchanged to ViewRoutable when a "jump"
     * action arrives.
     */
    private String routeView;
    /**
     * Stays null when the content tag matches none of the known tags, and showStencil then
     * finishes the activity.
     */
    private IStencil stencil;

    @Override
    public void onBackPressed() {
        // The super call runs first, then a WindowEvent is posted with neither data nor actionType
        // set.
        super.onBackPressed();
        getEventBus().post(new WindowEvent());
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        Bundle bundle = getIntent().getExtras();
        extraData = (cn.com.calvelor.www.features.extra.ExtraData) bundle.getSerializable("ExtraData");
        routeView = bundle.getString("HopeRouteView");
        showStencil();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key here, so the default key handling for it does not
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showStencil() {
        // With no content there is nothing to pick a stencil by, so the activity closes before any
        // tag lookup.
        if (extraData.content == null) {
            finish();
            return;
        }
        Content content = extraData.content;
        // The constant is compared against the tag, so a null tag matches nothing. For example,
        // tag null ends with stencil null and finish().
        if ("bonus".equals(content.tag)) {
            stencil = new StencilBonus(this);
        } else if ("style1".equals(content.tag)) {
            stencil = new StencilStyle1(this);
        } else if ("style2".equals(content.tag)) {
            stencil = new StencilStyle2(this);
        } else if ("style3".equals(content.tag)) {
            stencil = new StencilStyle3(this);
        } else if ("style4".equals(content.tag)) {
            stencil = new StencilStyle4(this);
        } else if ("alert".equals(content.tag)) {
            stencil = new StencilAlert(this);
        }
        // The view is installed and the listener attached before show fills in the data, so any
        // click after display reaches actionListener.
        if (stencil != null) {
            setContentView(stencil.getView());
            stencil.setOnActionListener(actionListener);
            stencil.show(extraData);
        } else {
            finish();
        }
    }

    /**
     * Each handled branch finishes the activity before posting or navigating. An action other than
     * "dismiss", "share" or "jump" does nothing and leaves the window open. The event payload is
     * the ExtraData the stencil passed in, not this activity's field.
     */
    private OnActionListener actionListener = new OnActionListener() {
        @Override
        public void onAction(String action, String jumpUrl, cn.com.calvelor.www.features.extra.ExtraData extraData) {
            WindowEvent windowEvent = new WindowEvent();
            windowEvent.data = extraData;
            if ("dismiss".equals(action)) {
                finish();
                windowEvent.actionType = "close";
                getEventBus().post(windowEvent);
            } else if ("share".equals(action)) {
                // The share branch posts no WindowEvent. It passes the content's title,
                // description, image and link, plus the literal 1, to the share screen.
                finish();
                Content content = extraData.content;
                NormenexActivityUtils.goToShareActivity(
                        ExtraWindow.this,
                        content.data.wechatTitle,
                        content.data.wechatDesc,
                        content.data.wechatImg,
                        content.data.link,
                        1
                );
            } else if ("jump".equals(action)) {
                // The jump URL comes from the stencil's ButtonFunction, while routeView comes from
                // the launch intent.
                finish();
                ViewRoutable.viewRoutable(ExtraWindow.this, jumpUrl, routeView);
                windowEvent.actionType = "jump";
                getEventBus().post(windowEvent);
            }
        }

        // This posts the same "close" event as "dismiss". Because there is no parameter here, the
        // payload is this activity's own extraData field.
        @Override
        public void onClose() {
            finish();
            WindowEvent windowEvent = new WindowEvent();
            windowEvent.data = extraData;
            windowEvent.actionType = "close";
            getEventBus().post(windowEvent);
        }
    };
}
