/*
 * Looks up the back button in the inflated layout as soon as the binding is built and clears it
 * again on unbind. The target reference is nulled at the end of unbind, so a second unbind call
 * throws.
 */
package cn.com.calvelor.www.ui.message.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.calvelor.www.R;

public class NoticeActivity_ViewBinding<T extends NoticeActivity> implements Unbinder {
    protected T target;

    @UiThread
    public NoticeActivity_ViewBinding(T target, View source){
        this.target = target;

        // findRequiredViewAsType fails at once if the layout has no action_home view or that view
        // is not a TextView.
        target.backBtn = Utils.findRequiredViewAsType(source,R.id.action_home,"field 'backBtn'",TextView.class);
    }

    @Override
    @CallSuper
    public void unbind(){
        T target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.backBtn = null;
        this.target = null;
    }
}
