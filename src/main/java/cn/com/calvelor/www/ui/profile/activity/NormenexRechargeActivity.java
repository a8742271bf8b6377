package cn.com.calvelor.www.ui.profile.activity;

import android.content.Context;
import android.content.Intent;

import cn.com.calvelor.www.activity.MyProfileItemActivity;
import cn.com.calvelor.www.fragment.RechargeCashFragment;

/**
 * The recharge screen under the name the newer screens use: the app's profile item screen showing
 * the recharge page.
 */
public class NormenexRechargeActivity extends MyProfileItemActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, NormenexRechargeActivity.class);
        intent.putExtra(FRAGMENT_INTENT, RechargeCashFragment.class.getName());
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
