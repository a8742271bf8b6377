/*
 * Shows a one-screen guide that points at a target view. newInstance records the target's centre
 * in window coordinates and a summary drawable in the arguments. onCreate reads them back, and
 * onCreateView hands the point, the summary, the centre offset and the finish callback to the
 * GuideView. setCenterOffset takes effect only if it is called before the view is created, while a
 * finish callback set later is forwarded to an existing GuideView. When the view is destroyed the
 * callback is invoked with false.
 */
package cn.com.calvelor.www.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.view.GuideView;

import yolu.tools.log.L;

public class SuperWiserDialogFragment extends DialogFragment {
    private static final String TARGET_KEY = "target_key";
    private static final String TARGET_SUMMARY_KEY = "target_summary";
    private static final String TARGET_X_KEY = "target_x";
    private static final String TARGET_Y_KEY = "target_y";

    @InjectView(R.id.super_wiser_guide)
    GuideView guideView;

    private GuideView.GuideFinish guideFinish;
    private int centerOffsetY = 0;
    private int centerOffsetX = 0;
    private int arrowOffsetY = 0;
    private int arrowOffsetX = 0;
    private int targetX;
    private int targetY;
    private int targetSummary;

    /**
     * Stores the centre of the target view. For example, a view at (40, 300) in the window that is
     * 200 wide and 60 high gives x = 100 + 40 = 140 and y = 300 + 30 = 330. With a null target no
     * point is stored, and onCreate falls back to -1 for both coordinates.
     */
    public static SuperWiserDialogFragment newInstance(View target, int targetSummary, String targetKey) {
        SuperWiserDialogFragment dialogFragment = new SuperWiserDialogFragment();
        Bundle bundle = new Bundle();
        if (null != target) {
            int[] loc = new int[2];
            target.getLocationInWindow(loc);

            final int tw = target.getWidth();
            final int th = target.getHeight();

            final int tl = loc[0];
            final int tt = loc[1];
            L.get().d("tw:" + tw + "," + "th:" + th + "," + "tl:" + tl + "," + "tt:" + tt);
            // guide point is the centre of the target view.
            bundle.putInt(TARGET_X_KEY, tw / 2 + tl);
            bundle.putInt(TARGET_Y_KEY, tt + th / 2);
        }

        bundle.putInt(TARGET_SUMMARY_KEY, targetSummary);
        bundle.putString(TARGET_KEY, targetKey);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Reads the stored centre with -1 defaults and the summary drawable with a 0 default.
            // The no-title style is applied only when arguments exist, which newInstance always
            // provides.
            targetX = bundle.getInt(TARGET_X_KEY, -1);
            targetY = bundle.getInt(TARGET_Y_KEY, -1);
            targetSummary = bundle.getInt(TARGET_SUMMARY_KEY, 0);
            int style = DialogFragment.STYLE_NO_TITLE;
            setStyle(style, R.style.GuideDialog);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle instanceState) {
        View contentView = inflater.inflate(R.layout.fragment_superwiser_dialog, container, false);
        Views.inject(this, contentView);
        // The guide point is applied once, from the values read in onCreate.
        guideView.setGuidePoint(new Point(targetX, targetY));
        guideView.setGuideSummary(targetSummary);
        guideView.setCenterOffset(centerOffsetX, centerOffsetY);
        if (guideFinish != null) {
            guideView.setGuideFinish(guideFinish);
        }
        return contentView;
    }

    /**
     * Tells the callback the guide ended without the next step, so the owner clears its state even
     * when the dialog is closed from outside.
     */
    @Override
    public void onDestroyView() {
        if (guideFinish != null) {
            guideFinish.onGuideFinish(false);
        }
        super.onDestroyView();
    }

    public void setGuideFinish(GuideView.GuideFinish guideFinish) {
        this.guideFinish = guideFinish;
        if (guideView != null) {
            guideView.setGuideFinish(guideFinish);
        }
    }

    /**
     * Stored only. The offset reaches the GuideView in onCreateView, so it must be set before the
     * dialog is shown.
     */
    public void setCenterOffset(int dx, int dy) {
        centerOffsetX = dx;
        centerOffsetY = dy;
    }

    public void setArrowoffset(int dx, int dy) {
        arrowOffsetX = dx;
        arrowOffsetY = dy;
    }
}
