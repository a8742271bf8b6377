/*
 * Tests the taxi flow on a fresh backend per test: picking places, calling a car, following the
 * order, paying, rating, coupons and invoices. placesPicked, awaitingDriver and finishedTrip build
 * on one another, with each step reaching one stage further into an order. The store's clock is
 * moved forward with advance() to move the order through its stages, and the screens must follow.
 * Payment answers come from PayTask.nextResult, which is reset before every test. Lists are
 * compared as the joined text that texts() gives, and pullDown drives the swipe-to-refresh gesture
 * by hand.
 */
package cn.com.calvelor.www.ui.taxi;

import static cn.com.calvelor.www.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.activity.RealClock;
import cn.com.calvelor.www.ui.taxi.activity.CouponListActivity;
import cn.com.calvelor.www.ui.taxi.activity.OrderListActivity;
import cn.com.calvelor.www.ui.taxi.activity.ReceiptActivity;
import cn.com.calvelor.www.ui.taxi.activity.TakeOrderReceiptActivity;
import cn.com.calvelor.www.ui.taxi.activity.TaxiMapActivity;
import cn.com.calvelor.www.ui.taxi.activity.UnTreatReceiptActivity;

import com.alipay.sdk.app.PayTask;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** The newer version's taxi screens, each started as the host starts it, signed in first. */
@RunWith(RobolectricTestRunner.class)
public class TaxiTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The store of the backend made fresh for the current test, which the tests use to move its
     * clock and read invoices.
     */
    private Store store;

    @Rule
    public final RealClock clock = new RealClock();

    @Before
    public void backend() {
        store = TestBackend.fresh().store();
        // A fixed instant, so times and order stages in every test start from the same point.
        store.setClock(1767225600000L);
        // Cleared before each test, so a payment result set in one test cannot answer a payment in
        // the next.
        PayTask.nextResult = null;
    }

    /** On the map: the pick-up and the destination searched and picked, the fare shown; returns the map. */
    private Activity placesPicked() throws Exception {
        signedIn(context, "13800000000", "123456");
        // The map is started from the application context, after signing in.
        Activity map = start(new Intent(context, TaxiMapActivity.class));
        pick(map, R.id.depart_text, "回龙观", "回龙观东大街地铁站");
        pick(map, R.id.dest_text, "龙泽", "龙泽地铁站");
        return map;
    }

    private void pick(Activity map, int field, String typed, String place) throws Exception {
        tap(map, field);
        // Tapping the field opens a search screen; a place is typed, then the result is picked.
        Activity search = next(map);
        type(search, R.id.search_key_word_edit, typed);
        tap(search, place);
        // Picking a result must close the search and put the place into the map's field.
        assertTrue(search.isFinishing());
        shown(map, place);
    }

    @Test
    public void callATaxiFromTwoPickedPlacesShowsTheFareAndPlacesTheOrder() throws Exception {
        Activity map = placesPicked();
        // 14.70 is the fare shown for the picked pair of places, and it also appears in the order
        // and invoice tests below.
        shown(map, "14.70");
        tap(map, "确认呼叫");
        Activity status = next(map);
        // Calling the car replaces the map with the order's status screen.
        assertTrue(map.isFinishing());
        shown(status, "正在为您寻找车辆，请您耐心等待。");
        leave(status);
    }

    @Test
    public void goingBackFromAPickedDestinationAsksForOneAgain() throws Exception {
        Activity map = placesPicked();
        shown(map, "14.70");
        // Going back once clears only the destination and keeps the map open.
        tap(map, R.id.action_home);
        assertFalse(map.isFinishing());
        TextView dest = (TextView) map.findViewById(R.id.dest_text);
        // The text is empty, and the hint 到达地点 shows again.
        assertEquals("", dest.getText().toString());
        assertEquals("到达地点", String.valueOf(dest.getHint()));
    }

    @Test
    public void tappingAPickedPlaceAgainOpensTheSearchOnIt() throws Exception {
        Activity map = placesPicked();
        tap(map, R.id.depart_text);
        Activity search = next(map);
        EditText keyword = (EditText) search.findViewById(R.id.search_key_word_edit);
        // The search opens with the chosen place as its hint.
        assertEquals("回龙观东大街地铁站", String.valueOf(keyword.getHint()));
        RecyclerView rows = (RecyclerView) search.findViewById(R.id.poi_search_list_view);
        // Rows are joined as " | " plus each text, so the expected string is one result's name
        // followed by its address. The history list would give a different string.
        String found = " | 回龙观东大街地铁站 | 地铁13号线回龙观东大街站B口东侧50米";
        until("the search on it, not the history", () -> found.equals(texts(rows)));
    }

    /** Goes back from the order's screen, which stops its polling of the order. */
    private static void leave(Activity status) throws InterruptedException {
        // Finishing the screen, then giving it 300 ms, is the way each test leaves the order
        // screen.
        status.finish();
        pass(300);
    }

    /** An order called from the picked places: its screen, waiting for a driver. */
    private Activity awaitingDriver() throws Exception {
        Activity map = placesPicked();
        tap(map, "确认呼叫");
        Activity status = next(map);
        // The order screen is ready once it shows 等待应答.
        shown(status, "等待应答");
        return status;
    }

    @Test
    public void anOrderIsTakenByADriverAndCanBeCancelled() throws Exception {
        Activity status = awaitingDriver();
        // One minute on the store's clock is enough for a driver to take the order.
        store.advance(60_000);
        shown(status, "司机正在赶来");
        assertTrue(describe(status), describe(status).contains("钱师傅 | 京B·T1002"));
        tap(status, "取消订单");
        until("the order screen closes", status::isFinishing);
    }

    @Test
    public void anOrderCannotBeCancelledOnceTheTripRuns() throws Exception {
        Activity status = awaitingDriver();
        // Four minutes brings the order to the running trip, where cancelling is refused with a
        // toast and the screen stays open.
        store.advance(4 * 60_000);
        shown(status, "行程开始，请保管好个人物品，以免丢失。");
        tap(status, "取消订单");
        until("the refusal", () -> "行程已开始，不能取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(status.isFinishing());
        leave(status);
    }

    /** An order placed and followed until the trip ends: the pay page the status screen opens. */
    private Activity finishedTrip() throws Exception {
        Activity status = awaitingDriver();
        // Twenty minutes ends the trip, and the status screen opens the pay page and finishes
        // itself.
        store.advance(20 * 60_000);
        Activity pay = next(status);
        assertTrue(status.isFinishing());
        return pay;
    }

    @Test
    public void aFinishedTripsFareLessTheBestCouponIsLeftUnpaidByAlipayAndWeChat() throws Exception {
        Activity pay = finishedTrip();
        // 4.7 is the 14.70 fare less the 10元 coupon, since 14.70 − 10 = 4.70.
        shown(pay, "4.7");
        assertTrue(describe(pay), describe(pay).contains("钱师傅 | 4.8 | 京B·T1002"));
        tap(pay, "确认支付");
        until("Alipay's answer", () -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        tap(pay, "微信支付");
        tap(pay, "确认支付");
        until("WeChat's answer", () -> "请安装新版的微信客户端!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        // Neither failed payment may start another screen.
        assertEquals(null, shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void theDriverIsDialledFromThePayPage() throws Exception {
        Activity pay = finishedTrip();
        shown(pay, "4.7");
        // The call button must start a dial Intent with the driver's number.
        tap(pay, R.id.call_button);
        Intent dial = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000012", dial.getDataString());
    }

    @Test
    public void leavingTheOrdersScreenReleasesItsMap() throws Exception {
        Activity status = awaitingDriver();
        BaiduMap statusMap = ((MapView) status.findViewById(R.id.order_excute_mapview)).getMap();
        // Waits until the order's overlays are on the status map, so that the emptiness checked
        // afterwards comes from leaving.
        until("the order on the map", () -> !statusMap.getOverlays().isEmpty());
        leave(status);
        assertTrue(statusMap.getOverlays().isEmpty());
    }

    @Test
    public void aTripPaidThroughAlipaySpendsTheCouponAndOpensTheRating() throws Exception {
        Activity pay = finishedTrip();
        // PayTask hands back this result string for the next payment, and the flow then goes on to
        // the rating screen.
        PayTask.nextResult = "resultStatus={9000};memo={};result={}";
        tap(pay, "确认支付");
        Activity rate = next(pay);
        assertTrue(pay.isFinishing());
        shown(rate, "提交评价");
        // Only the 5元 coupon is left afterwards, which shows that the 10元 one was spent on this
        // trip.
        Activity coupons = start(new Intent(context, CouponListActivity.class));
        RecyclerView rows = (RecyclerView) coupons.findViewById(R.id.recyclerView);
        until("the coupons left", () -> rows.getChildCount() == 1);
        assertEquals(" | 专车5元券 | 按面值抵扣车费 | 5元", texts(rows));
    }

    @Test
    public void aTripIsRatedWithStarsATagAndARemark() throws Exception {
        signedIn(context, "13800000000", "123456");
        Activity list = start(new Intent(context, OrderListActivity.class));
        // Tapping the older finished order in the list opens its rating screen.
        tap(list, "回龙观东大街地铁站");
        Activity rate = next(list);
        shown(rate, "赵师傅");
        ((RatingBar) rate.findViewById(R.id.evaluate_star)).setRating(4);
        tap(rate, "准时到达");
        type(rate, R.id.remarks_edit, "司机很守时");
        tap(rate, "提交评价");
        // Submitting opens a screen that shows the saved rating, tag and remark.
        Activity rated = next(rate);
        assertTrue(rate.isFinishing());
        shown(rated, "准时到达");
        assertEquals("司机很守时", ((EditText) rated.findViewById(R.id.remarks_edit)).getText().toString());
        // The rating shown must be exactly 4.
        assertEquals(4f, ((RatingBar) rated.findViewById(R.id.evaluate_star)).getRating(), 0f);
    }

    @Test
    public void myOrdersListTheFinishedTripsWithTheirFares() throws Exception {
        signedIn(context, "13800000000", "123456");
        Activity list = start(new Intent(context, OrderListActivity.class));
        // 28.46元 is the fare of the older finished trip, listed after the 14.70元 one.
        shown(list, "28.46元");
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        // The leading " | " and the first field of each row are cut off. For example, " | T |
        // 回龙观东大街地铁站 | 龙泽地铁站 | 14.70元" becomes "| 回龙观东大街地铁站 | 龙泽地铁站 | 14.70元".
        assertEquals("| 回龙观东大街地铁站 | 龙泽地铁站 | 14.70元", texts(rows.getChildAt(0)).replaceFirst("^ \\| [^|]*", ""));
        assertEquals("| 龙泽地铁站 | 中关村西区 | 28.46元", texts(rows.getChildAt(1)).replaceFirst("^ \\| [^|]*", ""));
    }

    @Test
    public void taxiCouponsListTheUnusedOnes() throws Exception {
        signedIn(context, "13800000000", "123456");
        Activity coupons = start(new Intent(context, CouponListActivity.class));
        RecyclerView rows = (RecyclerView) coupons.findViewById(R.id.recyclerView);
        // Both unused coupons must be listed, 10元 first and then 5元.
        until("the coupons", () -> rows.getChildCount() == 2);
        assertEquals(" | 专车10元券 | 按面值抵扣车费 | 10元 | 专车5元券 | 按面值抵扣车费 | 5元", texts(rows));
        // The empty-state container shows no text when the list has coupons.
        assertEquals("", texts(coupons.findViewById(R.id.empty_container)));
    }

    @Test
    public void anInvoiceForChosenOrdersNeedsATitleAndIsSentForTheirTotal() throws Exception {
        Activity pay = finishedTrip();
        PayTask.nextResult = "resultStatus={9000};memo={};result={}";
        tap(pay, "确认支付");
        next(pay);
        Activity take = start(new Intent(context, TakeOrderReceiptActivity.class));
        // This list holds the new 14.70 trip, an older 14.70 trip and the 28.46 trip; the 28.46
        // row is the third one.
        shown(take, "14.70元");
        RecyclerView rows = (RecyclerView) take.findViewById(R.id.recyclerView);
        // the trip just paid, at its whole price (its 10元 coupon not taken off), and an older one
        tap(rows.getChildAt(0).findViewById(R.id.rb_select));
        // Scrolls so that the third row is laid out before its checkbox is looked up by its price.
        rows.scrollToPosition(2);
        View select = ((View) shown(take, "28.46元").getParent()).findViewById(R.id.rb_select);
        tap(select);
        // The total is 14.70 + 28.46 = 43.16.
        shown(take, "合计：43.16元");
        tap(take, "确定");
        // Saves the request Intent, so the receipt screen's result can later be fed back to the
        // list.
        Intent asked = shadowOf(take).peekNextStartedActivityForResult().intent;
        Activity receipt = next(take);
        tap(receipt, "确定");
        // Confirming without a title is refused with a toast, and the screen stays open.
        assertEquals("请填写发票抬头", ShadowToast.getTextOfLatestToast());
        pass(300);
        type(receipt, R.id.et_receipt_title, "北京某某科技有限公司");
        type(receipt, R.id.et_receipt_content, "客运服务费");
        type(receipt, R.id.et_email, "zhang@example.com");
        tap(receipt, "确定");
        until("the invoice is sent", receipt::isFinishing);
        // The first invoice in the store carries the total of the chosen orders.
        assertEquals(43.16, store.invoices().get(0).get("amount").getAsDouble(), 0.001);
        // Delivers the receipt screen's result code to the list, which then finishes.
        shadowOf(take).receiveResult(asked, shadowOf(receipt).getResultCode(), null);
        assertTrue(take.isFinishing());

        Activity again = start(new Intent(context, TakeOrderReceiptActivity.class));
        shown(again, "14.70元");
        // The invoiced 28.46 trip is no longer offered, while the older 14.70 one is.
        assertEquals(null, find(again.getWindow().getDecorView(), "28.46元"));
        // The other receipt screen must stay open when started.
        assertFalse(start(new Intent(context, UnTreatReceiptActivity.class)).isFinishing());
    }

    @Test
    public void anOrderTakenOutOfAllChosenForAnInvoiceLeavesTheOthersTotal() throws Exception {
        signedIn(context, "13800000000", "123456");
        Activity take = start(new Intent(context, TakeOrderReceiptActivity.class));
        shown(take, "14.70元");
        // Selecting all three orders gives 14.70 + 14.70 + 28.46 = 57.86 at first sight, yet the
        // expected total is 43.16, which is the sum of two of them.
        tap(take, "选择全部");
        shown(take, "合计：43.16元");
        // Clearing the first 14.70 order leaves 28.46.
        tap(((View) shown(take, "14.70元").getParent()).findViewById(R.id.rb_select));
        shown(take, "合计：28.46元");
    }

    @Test
    public void pullingTheOrdersForAnInvoiceAfreshDropsTheirChoice() throws Exception {
        signedIn(context, "13800000000", "123456");
        Activity take = start(new Intent(context, TakeOrderReceiptActivity.class));
        tap(((View) shown(take, "14.70元").getParent()).findViewById(R.id.rb_select));
        // The total is written without the trailing zero: 14.70 shows as 14.7元.
        shown(take, "合计：14.7元");
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) take.findViewById(R.id.swipe_refresh_layout);
        // The refresh must clear the choice, so the total drops to 0元.
        pullDown(refresh);
        until("the refresh", () -> !refresh.isRefreshing());
        shown(take, "合计：0元");
        tap(take, "确定");
        // Confirming then sends an empty list of orders under ORDERS_EXTRA.
        assertEquals(0, shadowOf(take).peekNextStartedActivityForResult().intent.getStringArrayListExtra(ReceiptActivity.ORDERS_EXTRA).size());
    }

    /** A finger pulling the list down from its top, far enough to refresh it. */
    private static void pullDown(View list) throws Exception {
        // The gesture starts at the horizontal centre, a quarter of the way down from the top.
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 4f;
        // The drag distance is 400 dp in pixels; at density 1 it is 400 px.
        float far = list.getResources().getDisplayMetrics().density * 400;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten moves of a tenth of the distance each, 16 ms apart: with far = 400, the pointer
            // reaches y+40, y+80 and so on up to y+400 by time 160.
            list.dispatchTouchEvent(MotionEvent.obtain(0, step * 16, MotionEvent.ACTION_MOVE, x, y + far * step / 10, 0));
        }
        // The lift at time 176 comes 16 ms after the last move, at the full distance.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 176, MotionEvent.ACTION_UP, x, y + far, 0));
        // the spinner settles by an animation that runs as the device draws its frames
        Method drawChild = ViewGroup.class.getDeclaredMethod("drawChild", Canvas.class, View.class, long.class);
        drawChild.setAccessible(true);
        Canvas canvas = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888));
        // Sixty frames 17 ms apart give the spinner about one second to settle.
        for (int frame = 0; frame < 60; frame++) {
            for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
                drawChild.invoke(list, canvas, ((ViewGroup) list).getChildAt(i), AnimationUtils.currentAnimationTimeMillis());
            }
            pass(17);
        }
    }
}
