package cn.com.calvelor.www.fragment;

import static cn.com.calvelor.www.activity.SignIn.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The wallet of the my tab: summary, bills, recharge, coupons, codes, red packets, mileage. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        TestBackend.fresh();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private Activity wallet(String mobile, String password) throws Exception {
        Activity main = signedIn(context, mobile, password);
        tap(main, R.id.my_profile_wallet);
        Activity wallet = next(main);
        settle();
        return wallet;
    }

    @Test
    public void walletShowsTheAccountsSummary() throws Exception {
        Activity wallet = wallet("13800000000", "123456");
        assertEquals("50元", text(wallet, R.id.my_profile_account_amount));
        assertEquals("120公里", text(wallet, R.id.my_profile_mileage_amount));
        assertEquals("2张", text(wallet, R.id.my_profile_coupon_amount));
    }

    @Test
    public void cashBillsListTheBalancesHistory() throws Exception {
        Activity wallet = wallet("13800000000", "123456");
        tap(wallet, R.id.my_profile_account_container);
        Activity cash = next(wallet);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
        System.out.println(screen(cash));
    }
}
