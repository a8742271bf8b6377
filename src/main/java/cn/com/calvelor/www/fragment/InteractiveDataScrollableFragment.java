/*
 * Scrollable base fragment with its own progress dialog, which the user cannot close with back or
 * an outside touch, plus the host NormenexActivity taken in onAttach. The dialog is created on
 * first loadingDialog call and set to null after cancelLoadingDialog, so the next call builds a
 * fresh one. The loaded, refreshed and loadMoreEnabled flags are protected state for subclasses.
 */
package cn.com.calvelor.www.fragment;

import android.app.Activity;
import android.support.annotation.NonNull;

import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.core.NormenexScrollableFragment;

import halo.views.halo.HaloProgressDialog;

public class InteractiveDataScrollableFragment extends NormenexScrollableFragment {
    protected boolean loaded = false;
    protected boolean refreshed = false;
    private HaloProgressDialog dialog;
    protected boolean loadMoreEnabled = true;
    protected NormenexActivity normenexActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a NormenexActivity, or this cast throws ClassCastException.
        normenexActivity = (NormenexActivity) activity;
    }

    @Override
    protected void loadingDialog(int type, int msgId) {
        if (dialog == null)
            dialog = new HaloProgressDialog(getActivity());
        // Blocks back-press and outside-touch closing, so only cancelLoadingDialog ends it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(type);
        if (msgId != 0) {
            dialog.setTitle(msgId);
        }
        if (!dialog.isShowing())
            dialog.show();
    }

    @Override
    protected void cancelLoadingDialog() {
        if (isLoading()) {
            // Exceptions from cancel propagate to the caller.
            dialog.cancel();
            dialog = null;
        }
    }

    @Override
    protected HaloProgressDialog getLoadingDialog() {
        return dialog;
    }

    @Override
    protected boolean isLoading() {
        if ((dialog != null) && dialog.isShowing())
            return true;
        return false;
    }

    @Override
    public void postEvent(@NonNull Object o) {
        if (getEventBus() != null) {
            getEventBus().post(o);
        }

    }
}
