/*
 * Robolectric tests that sign in against a freshly seeded backend and open the wallet at a chosen
 * tab with the same extras a message uses. Each test waits until the shown page's amount text
 * settles, then matches the list rows as one joined string. The balance, mileage and promo code
 * tests of the first account only read data, while the coupon redemption changes the second
 * account. The last test opens the missions screen and reads its rows.
 */
package cn.com.calvelor.www.account;

import static cn.com.calvelor.www.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.activity.RealClock;
import cn.com.calvelor.www.umpush.InformationActivity;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older wallet (account/AccountActivity) at each of its tabs, and the missions (account/MissionActivity). */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final RealClock clock = new RealClock();

    @BeforeClass
    public static void backend() {
        // The backend is reset once for the whole class, so every test here starts from the same
        // seeded accounts and later tests see earlier changes.
        TestBackend.fresh();
    }

    /** As the older messages open it (NavigationIntent): the tab in "Index", back to the message list. */
    private Activity wallet(int index) throws Exception {
        // ParentActivityClass names the screen back returns to. Index picks the tab, which the
        // tests below use as 0 balance, 1 mileage and 2 promo codes.
        Intent intent = new Intent(context, AccountActivity.class);
        intent.putExtra("Index", index);
        intent.putExtra("ParentActivityClass", InformationActivity.class);
        return start(intent);
    }

    /** The page of the pager that is shown. */
    private static View page(Activity wallet) {
        ViewPager pager = (ViewPager) wallet.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // Neighbouring pages are also children of the pager, so the shown page is the one
            // whose left edge equals the pager's scroll position.
            if (child.findViewById(R.id.account_amount).isShown() && child.getLeft() == pager.getScrollX()) {
                return child;
            }
        }
        throw new AssertionError("no page shown");
    }

    /** The rows of the list as the list draws them (a row below the fold shows once scrolled to). */
    static String rows(View list) {
        android.widget.ListView view = (android.widget.ListView) list;
        StringBuilder out = new StringBuilder();
        // A fresh row view is built for each adapter item instead of reading visible children, so
        // rows below the fold are included. Each row adds " | text1 | text2", for example " | 1.00
        // | <date>".
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            View row = view.getAdapter().getView(i, null, view);
            for (int id : new int[] {android.R.id.text1, android.R.id.text2}) {
                out.append(" | ").append(((TextView) row.findViewById(id)).getText());
            }
        }
        return out.toString();
    }

    private static String amount(Activity wallet) {
        return ((TextView) page(wallet).findViewById(R.id.account_amount)).getText().toString();
    }

    /** Opened with an expired token: both tabs' calls get 401 and one refresh serves them. */
    @Test
    public void theBalanceTabShowsTheBalanceAndItsBills() throws Exception {
        olderSignIn("13800000000", "123456");
        // Forces the 401-and-refresh path described above.
        TestBackend.get().store().expireAccessTokens("13800000000");
        Activity wallet = wallet(0);
        // until keeps checking the condition, because the balance arrives asynchronously.
        until("the balance", () -> "50.00元".equals(amount(wallet)));
        assertFalse(cn.com.calvelor.www.App.get().getCurrentUser().isAnonymous());
        String rows = rows(page(wallet).findViewById(R.id.account_list_view));
        // \S+ stands for each bill's date, followed by two spaces and the signed amount, all on
        // the row's second text.
        assertTrue(rows, rows.matches(" \\| 班车票B1 \\| \\S+  -50\\.00 \\| 余额充值 \\| \\S+  100\\.00"));
        // The code input appears only on the promo code tab.
        assertNull(page(wallet).findViewById(R.id.account_withdraw_input));
    }

    @Test
    public void theMileageTabShowsTheMileageAndItsBills() throws Exception {
        olderSignIn("13800000000", "123456");
        Activity wallet = wallet(1);
        until("the mileage", () -> "120公里".equals(amount(wallet)));
        String rows = rows(page(wallet).findViewById(R.id.account_list_view));
        assertTrue(rows, rows.matches(" \\| 班车票B2 乘车里程 \\| \\S+  \\+40 \\| 班车票B1 乘车里程 \\| \\S+  \\+80"));
    }

    @Test
    public void thePromoCodeTabShowsTheUsableCodes() throws Exception {
        olderSignIn("13800000000", "123456");
        Activity wallet = wallet(2);
        until("the count", () -> "2张".equals(amount(wallet)));
        String rows = rows(page(wallet).findViewById(R.id.account_list_view));
        assertTrue(rows, rows.matches(" \\| 1\\.00 \\| \\S+ \\| 3\\.00 \\| \\S+"));
    }

    @Test
    public void aCodeTypedOnThePromoCodeTabAddsItsCoupon() throws Exception {
        olderSignIn("13900000000", "654321");
        Activity wallet = wallet(2);
        // The second account starts with no codes.
        until("the count", () -> "0张".equals(amount(wallet)));
        android.widget.EditText code = (android.widget.EditText) page(wallet).findViewById(R.id.account_withdraw_input);
        type(code, "NOPE123");
        tap(page(wallet).findViewById(R.id.account_action));
        // An invalid code leaves the count at 0 and is answered only by a toast.
        until("the refusal", () -> "兑换码无效".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        type(code, "NMX5YUAN");
        tap(page(wallet).findViewById(R.id.account_action));
        until("the coupon", () -> "1张".equals(amount(wallet)));
        assertEquals("兑换成功：5元乘车券", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The newly added 5.00 coupon is listed first.
        assertTrue(rows(page(wallet).findViewById(R.id.account_list_view)).startsWith(" | 5.00 | "));
    }

    @Test
    public void aNewAccountsBalanceTabSaysItHasNoBills() throws Exception {
        olderSignIn("13900000000", "654321");
        Activity wallet = wallet(0);
        until("the balance", () -> "0.00元".equals(amount(wallet)));
        shown(wallet, "暂无余额记录");
    }

    /** As the mileage tab opens it (for a result), and the older messages of types 12-14 and 18. */
    @Test
    public void theMissionsShowTheirProgressAndReward() throws Exception {
        olderSignIn("13800000000", "123456");
        Activity missions = start(new Intent(context, MissionActivity.class));
        shown(missions, "完善个人资料");
        String rows = rows(missions.findViewById(R.id.account_list_view));
        // the seeded account has a name and an avatar: the profile mission is done; no ride and no invite yet
        assertEquals(" | 完善个人资料 | 1/1  +3 | 首次乘车 | 0/1  +5 | 邀请好友 | 0/1  +1", rows);
        // The missions screen offers no redeem action.
        assertNull(describe(missions), text(missions, "兑换"));
    }
}
