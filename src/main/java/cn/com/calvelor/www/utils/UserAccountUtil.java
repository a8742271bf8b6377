/*
 * Checks whether the application's account manager holds an account with a uid, and opens the
 * sign-in screen when it is asked to.
 */
package cn.com.calvelor.www.utils;

import android.content.Context;
import android.content.Intent;

import cn.com.calvelor.www.activity.UserSignActivity;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.manager.AccountManager;

public class UserAccountUtil {
    /**
     * Valid only when an account exists and carries a uid. Assumes the application context is a
     * NormenexApplication.
     */
    public static boolean isUserAccountValid(Context context) {
        Context appContext = context.getApplicationContext();
        AccountManager accountManager = ((NormenexApplication) appContext).getAccountManager();
        return !(accountManager.getAccount() == null
                || accountManager.getAccount().getUid() == null);
    }

    public static void userToLogin(Context context) {
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, UserSignActivity.class);
        // The extra selects the sign-in page of UserSignActivity.
        intent.putExtra("user_sign_fragment", UserSignActivity.USER_SIGN_IN);

        /* 没有Activity环境使用 */
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The intent is built with the application context but started through the caller's
        // context.
        context.startActivity(intent);
    }
}
