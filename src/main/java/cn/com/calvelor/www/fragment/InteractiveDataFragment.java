/*
 * Base fragment that adds a lazily created progress dialog, event posting, a back-press hook and
 * soft keyboard hiding. The dialog is built on first use, reused while it exists, and dropped once
 * dismissed, so the next loadingDialog call builds a new one.
 */
package cn.com.calvelor.www.fragment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.com.calvelor.www.core.NormenexFragment;

import halo.views.halo.HaloProgressDialog;

public class InteractiveDataFragment extends NormenexFragment {
    protected HaloProgressDialog dialog;

    /**
     * type goes to setProgressStyle; msgId 0 keeps whatever title the dialog had. An existing
     * dialog is reused, and show is skipped if it is already showing.
     */
    protected void loadingDialog(int type, int msgId) {
        if (dialog == null)
            dialog = new HaloProgressDialog(getActivity());

        dialog.setProgressStyle(type);
        if (msgId != 0) {
            dialog.setTitle(msgId);
        }
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Only creates the dialog; it is not shown.
     */
    protected void loadingDialog() {
        if (dialog == null)
            dialog = new HaloProgressDialog(getActivity());
    }

    /**
     * Acts only on a showing dialog, so a created but hidden one is kept. Any exception from
     * dismiss is printed and swallowed.
     */
    protected void cancelLoadingDialog() {
        try {
            if (isLoading()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected HaloProgressDialog getLoadingDialog() {
        return dialog;
    }

    protected boolean isLoading() {
        if ((dialog != null) && dialog.isShowing())
            return true;
        return false;
    }

    public void postEvent(@NonNull Object o) {
        if (getEventBus() != null) {
            getEventBus().post(o);
        }

    }

    /**
     * False means the back press was not handled here; subclasses override to consume it.
     */
    public boolean onBackEvent() {
        return false;
    }

    /**
     * Does nothing when detached or when no view has focus.
     */
    protected void hideSoftInput() {
        if (isAdded()) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            View v = getActivity().getCurrentFocus();
            if (v != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                v.clearFocus();
            }
        }
    }
}
