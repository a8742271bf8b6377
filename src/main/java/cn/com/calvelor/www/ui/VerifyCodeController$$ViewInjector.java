/*
 * Sets the two package-private view fields of VerifyCodeController from views found by id in
 * source, and reset sets them back to null; ButterKnife's Views.inject finds this class by its
 * name.
 */
package cn.com.calvelor.www.ui;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class VerifyCodeController$$ViewInjector {
    public static void inject(Views.Finder finder, VerifyCodeController target, Object source) {
        target.numberText = (EditText) finder.findById(source, R.id.user_sign_phone_number);
        target.getCodeButton = (TextView) finder.findById(source, R.id.user_sign_get_verify_code);
    }

    public static void reset(VerifyCodeController target) {
        target.numberText = null;
        target.getCodeButton = null;
    }
}
