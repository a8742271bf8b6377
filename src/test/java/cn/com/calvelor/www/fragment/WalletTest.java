/*
 * Signs in a seeded account, or signs up a fresh one, and opens the my tab's wallet and its
 * sub-screens. It checks the summary figures, cash bills, mileage, coupons, code redemption,
 * recharge through Alipay and WeChat, and red packets. Screens chain through next(), which returns
 * the activity the previous tap started, while settle, pass and until give asynchronous answers
 * time. Tests that change money or coupons sign up a fresh mobile, so the seeded figures other
 * tests assert stay as they are.
 */
package cn.com.calvelor.www.fragment;

import static cn.com.calvelor.www.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.activity.RealClock;
import cn.com.calvelor.www.activity.Steps;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.normenex.www.share.ShareEntity;
import cn.normenex.www.share.ShareEvent;

import com.alipay.sdk.app.PayTask;


/** The wallet of the my tab: summary, bills, recharge, coupons, codes, red packets, mileage. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final RealClock clock = new RealClock();

    @BeforeClass
    public static void backend() {
        TestBackend.fresh();
    }

    /**
     * Reads a TextView's text by id; an id that is missing or not a TextView fails with an
     * exception rather than an assertion.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Signs in, opens the wallet from the my tab and lets its answers arrive before returning it.
     */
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
        // The seeded account's balance, mileage, coupon and red packet counts, each formatted with
        // its unit.
        assertEquals("50元", text(wallet, R.id.my_profile_account_amount));
        assertEquals("120公里", text(wallet, R.id.my_profile_mileage_amount));
        assertEquals("2张", text(wallet, R.id.my_profile_coupon_amount));
        assertEquals("0个", text(wallet, R.id.my_profile_bonus_amount));
    }

    @Test
    public void cashBillsListTheBalancesHistory() throws Exception {
        Activity wallet = wallet("13800000000", "123456");
        tap(wallet, R.id.my_profile_account_container);
        Activity cash = next(wallet);
        shown(cash, "余额充值");
        // the list asks for more after its last bill, one second later, and gets none
        pass(2500);
        // One recharge bill and one -50 bill each: the load-more after the last bill must have
        // added no copies.
        assertEquals("50.00元", text(cash, R.id.cash_amount));
        assertEquals(1, count(cash.getWindow().getDecorView(), "余额充值"));
        assertEquals(1, count(cash.getWindow().getDecorView(), "-50元"));
    }

    @Test
    public void mileageListsTheRidesThatEarnedIt() throws Exception {
        Activity wallet = wallet("13800000000", "123456");
        tap(wallet, R.id.my_profile_mileage_container);
        Activity mileage = next(wallet);
        shown(mileage, "班车票B2");
        shown(mileage, "班车票B1");
        assertEquals("120", text(mileage, R.id.mileage_amount));
    }

    @Test
    public void couponsListTheAccountsCoupons() throws Exception {
        Activity wallet = wallet("13800000000", "123456");
        tap(wallet, R.id.my_profile_coupon_container);
        Activity coupons = next(wallet);
        shown(coupons, "3元乘车券");
        shown(coupons, "免费乘车券");
        assertEquals("2", text(coupons, R.id.coupon_amount));
        // find returns null when no view shows the empty-coupon text, so a list with coupons must
        // hide that message.
        assertNull(find(coupons.getWindow().getDecorView(), context.getString(R.string.empty_coupon_bill)));
    }

    @Test
    public void aRedeemedCodeAddsItsCouponAndAWrongOneIsRefused() throws Exception {
        // A fresh account, so the 5-unit coupon found later can only come from this redemption.
        Activity main = signedUp(context, freshMobile(), "abcdef");
        tap(main, R.id.my_profile_coupon);
        Activity redeem = next(main);
        type(redeem, R.id.coupon_input, "NOSUCHCODE");
        tap(redeem, R.id.coupon_exchange);
        // until polls for the toast. The wrong code must be refused before the right one is typed.
        until("the refusal", () -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast()));
        type(redeem, R.id.coupon_input, "nmx5yuan");
        tap(redeem, R.id.coupon_exchange);
        until("the exchange", () -> context.getString(R.string.my_profile_coupon_exchange_success).equals(ShadowToast.getTextOfLatestToast()));
        // Finishing the redeem screen returns to the my tab, whose wallet's coupon list must now
        // include the new coupon.
        redeem.finish();

        tap(main, R.id.my_profile_wallet);
        Activity wallet = next(main);
        tap(wallet, R.id.my_profile_coupon_container);
        shown(next(wallet), "5元乘车券");
    }

    @Test
    public void aCodeRedeemedAsItsScreenIsLeftStillShowsInTheWallet() throws Exception {
        Activity main = signedUp(context, freshMobile(), "abcdef");
        tap(main, R.id.my_profile_wallet);
        Activity wallet = next(main);
        settle();
        // A fresh account starts with no coupons, the baseline for the 1 checked at the end.
        assertEquals("0张", text(wallet, R.id.my_profile_coupon_amount));
        tap(wallet, R.id.my_profile_coupon_container);
        Activity coupons = next(wallet);
        settle();
        tap(coupons, R.id.goto_coupon);
        Activity redeem = next(coupons);
        type(redeem, R.id.coupon_input, "nmx5yuan");
        // the user goes back to the wallet before the exchange is answered
        System.setProperty("backend.latency_ms", "300");
        // The finally clears the latency even if a step throws, so later requests in this class
        // are not delayed.
        try {
            tap(redeem, R.id.coupon_exchange);
            redeem.finish();
            coupons.finish();
            // 100 ms is under the 300 ms latency, so both screens are gone while the exchange is
            // still in flight.
            pass(100);
        } finally {
            System.clearProperty("backend.latency_ms");
        }
        settle();
        // Hands the wallet the coupon screen's result directly, canceled and with no data. The
        // wallet must still refresh its count and show the coupon redeemed after its screen was
        // left.
        shadowOf(wallet).receiveResult(coupons.getIntent(), Activity.RESULT_CANCELED, null);
        settle();
        assertEquals("1张", text(wallet, R.id.my_profile_coupon_amount));
    }

    /** The recharge screen of the my tab, its items shown and the policy ticked. */
    private Activity recharge(Activity main) throws Exception {
        tap(main, R.id.my_profile_recharge);
        Activity recharge = next(main);
        shown(recharge, "100元");
        // Ticks the policy box, which each recharge here needs before the recharge tap.
        tap(recharge.findViewById(R.id.i_have_read_policy));
        return recharge;
    }

    @Test
    public void alipayRechargeTopsUpTheBalanceOnceAlipayHasBeenPaid() throws Exception {
        Activity recharge = recharge(signedUp(context, freshMobile(), "abcdef"));
        assertEquals("0.00元", text(recharge, R.id.cash_balance));
        // The 100 item chosen and a successful Alipay result queued; the next screen is the cash
        // bills showing the new balance.
        tap(recharge, "100元");
        PayTask.nextResult = "resultStatus={9000};memo={};result={success=\"true\"}";
        tap(recharge, R.id.now_goto_recharge);
        Activity cash = next(recharge);
        shown(cash, "余额充值");
        assertEquals("100.00元", text(cash, R.id.cash_amount));
    }

    @Test
    public void unpaidRechargesLeaveTheBalanceAsItWas() throws Exception {
        String mobile = freshMobile();
        Activity recharge = recharge(signedUp(context, mobile, "abcdef"));
        // No PayTask result is queued, and the test expects the Alipay failure toast. WeChat
        // without a client is then refused too.
        tap(recharge, R.id.now_goto_recharge);
        until("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        tap(recharge, R.id.select_wxinpay);
        tap(recharge, R.id.now_goto_recharge);
        until("WeChat's answer", () -> "请先安装微信客户端!".equals(ShadowToast.getTextOfLatestToast()));
        pass(500);
        // Neither attempt started a screen, and the store holds exactly zero for this account.
        assertNull(shadowOf(recharge).getNextStartedActivity());
        assertEquals(0.0, TestBackend.get().store().balance(mobile), 0);
    }

    /** A fresh account given a red packet by a paid recharge, on its red packet screen. */
    private Activity redPackets() throws Exception {
        // A paid recharge gives the fresh account a red packet. The bills and recharge screens are
        // closed before the wallet is opened.
        Activity main = signedUp(context, freshMobile(), "abcdef");
        Activity recharge = recharge(main);
        PayTask.nextResult = "resultStatus={9000};memo={};result={success=\"true\"}";
        tap(recharge, R.id.now_goto_recharge);
        next(recharge).finish();
        recharge.finish();
        tap(main, R.id.my_profile_wallet);
        Activity wallet = next(main);
        tap(wallet, R.id.my_profile_bonus_container);
        Activity bonus = next(wallet);
        shown(bonus, "发红包");
        return bonus;
    }

    @Test
    public void aRedPacketGoesToTheShareBoardAndStaysWhenNotShared() throws Exception {
        Activity bonus = redPackets();
        tap(bonus, "发红包");
        Activity share = next(bonus);
        assertTrue(describe(share), describe(share).contains("送你一个乘车红包"));
        tap(share, "微信好友");
        // Sharing fails without WeChat and the board finishes. Half a second later the send button
        // is still there, so an unshared packet stays.
        assertEquals("分享失败：无法连接微信好友", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
        pass(500);
        shown(bonus, "发红包");
    }

    @Test
    public void aRedPacketTheShareServiceReportsSharedIsToldToTheServerOnceAndLeaves() throws Exception {
        Activity bonus = redPackets();
        tap(bonus, "发红包");
        Activity share = next(bonus);
        // The share id comes from the ShareEntity extra the board was started with.
        String id = ((ShareEntity) share.getIntent().getSerializableExtra("ShareEntity")).getShareId();
        Intent shared = new Intent(ShareEvent.class.getName())
                .putExtra(ShareEvent.SHARE_ACTION, new ShareEvent(ShareEvent.ShareType.WEIXIN, id, 1));
        // The same success event is broadcast twice. The store must still record exactly one share
        // for this id.
        context.sendBroadcast(shared);
        context.sendBroadcast(shared);
        until("the share board closed", share::isFinishing);
        // Steps.text returns null once no view shows the send label.
        until("the red packet gone", () -> Steps.text(bonus, "发红包") == null);
        assertEquals(1, TestBackend.get().store().timesShared(id));
    }
}
