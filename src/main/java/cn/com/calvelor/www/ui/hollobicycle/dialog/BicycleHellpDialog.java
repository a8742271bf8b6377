/*
 * Shows a swipeable help dialog whose pages are background images chosen by a HelpMode. The
 * constructor picks page keys for the mode and hands them to a Banner, whose image loader turns
 * each key into a mipmap through the static key map. Closing by the button or the back key runs
 * onCancel, which unbinds the views and tells HomeTipManager that no tip is showing.
 */
package cn.com.calvelor.www.ui.hollobicycle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.ui.home.HomeTipManager;

import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BicycleHellpDialog extends Dialog implements DialogInterface.OnCancelListener {

    private Context context;
    private View contentView;
    @BindView(R.id.bicycle_hellp_page)
    Banner banner;
    private Unbinder unbinder;

    /**
     * Maps each page key to its mipmap resource. Every key placed in pageKeys must be here, since
     * a missing key yields null and unboxing it in displayImage throws.
     */
    private static Map<String, Integer> backgroundResIds = new HashMap<>();

    private List<String> pageKeys = new ArrayList<String>();

    private HelpMode mode = HelpMode.Default;

    static {
        backgroundResIds.put("bg_bicycle_hellp_0", R.mipmap.skin_bg_bicycle_hellp_0);
        backgroundResIds.put("bg_bicycle_hellp_1", R.mipmap.skin_bg_bicycle_hellp_1);
        backgroundResIds.put("bg_bicycle_hellp_2", R.mipmap.skin_bg_bicycle_hellp_2);
        backgroundResIds.put("bg_bicycle_hellp_3", R.mipmap.skin_bg_bicycle_hellp_3);
    }

    /**
     * The Banner calls this for each page with that page's key as o, and the key sets the
     * ImageView background rather than its image source.
     */
    private ImageLoader imageLoader = new ImageLoader() {
        @Override
        public void displayImage(Context context, Object o, ImageView imageView) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            imageView.setBackgroundResource(backgroundResIds.get(o));
        }
    };

    public BicycleHellpDialog(Context context) {
        this(context, HelpMode.Default);
    }

    /**
     * The layout is bound before banner is read, so the field is set by the time the pages are
     * configured. A touch outside does not close the dialog.
     */
    public BicycleHellpDialog(Context context, HelpMode mode) {
        super(context, R.style.CustomDialog);

        this.context = context;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = View.inflate(context, R.layout.dialog_bicycle_help, null);
        unbinder = ButterKnife.bind(this, contentView);

        this.setContentView(contentView);
        this.setCanceledOnTouchOutside(false);
        this.setOnCancelListener(this);

        // Default gives pages 1 to 3, Unlock gives only page 2, and All, the remaining case, gives
        // pages 0 to 3.
        if(mode == HelpMode.Default) {
            pageKeys.add("bg_bicycle_hellp_1");
            pageKeys.add("bg_bicycle_hellp_2");
            pageKeys.add("bg_bicycle_hellp_3");
        }else if(mode == HelpMode.Unlock) {
            pageKeys.add("bg_bicycle_hellp_2");
        }else {
            pageKeys.add("bg_bicycle_hellp_0");
            pageKeys.add("bg_bicycle_hellp_1");
            pageKeys.add("bg_bicycle_hellp_2");
            pageKeys.add("bg_bicycle_hellp_3");
        }

        // Pages change only by swiping. start is called last so the pages are built from the keys
        // and loader already set.
        banner.isAutoPlay(false);
        banner.setViewPagerIsScroll(true);
        banner.setImages(pageKeys);
        banner.setImageLoader(imageLoader);
        banner.setIndicatorGravity(Banner.CENTER);
        banner.start();
    }

    @OnClick(R.id.common_dialog_close_btn)
    void onClick(View view) {
        this.cancel();
    }

    /**
     * Runs for the close button and the back key, but not when the dialog is only dismissed.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        unbinder.unbind();

        HomeTipManager.getInstance().setTipShowing(false);
    }

    public static void showHelp(Context context) {
        new BicycleHellpDialog(context).show();
    }

    public static void showHelpMode(Context context, HelpMode mode) {
        new BicycleHellpDialog(context, mode).show();
    }

    public enum HelpMode {
      Default, Unlock,All
    }
}
