/*
 * Signs an account in, reserves and pays for one member ticket on the first travel line through a
 * queued Alipay result, then opens the travel orders screen. The screen tests check the listing, a
 * refund, and that a load-more sent while a refresh is pending adds no duplicate rows. The third
 * test drives TravelContractListPresenter directly. It shows that a delete changes the list handed
 * to the listener only once the main looper runs. The backend is built once and kept static, so a
 * test can read an account's balance from its store.
 */
package cn.com.calvelor.www.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.activity.RealClock;
import cn.com.calvelor.www.activity.Steps;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.model.TravelContract;
import cn.com.calvelor.www.model.TravelTicketInfo;
import cn.com.calvelor.www.presenter.TravelContractListPresenter;

import com.alipay.sdk.app.PayTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** "My orders" of travel lines and the refund of a paid order. */
@RunWith(RobolectricTestRunner.class)
public class TravelContractListFragmentTest {

    @Rule
    public final RealClock clock = new RealClock();

    private final Context context = RuntimeEnvironment.getApplication();

    private static Backend backend;

    @BeforeClass
    public static void backend() {
        backend = TestBackend.fresh();
    }

    /** A member ticket of the first travel line reserved and paid with Alipay, then the travel orders screen. */
    private Activity paidOrders(String mobile, String password) throws Exception {
        // Each Steps call returns the screen it lands on, and the next call starts from there. The
        // travel list stays open underneath and is used again for the menu below.
        Activity list = Steps.openTravelList(Steps.homeTab(Steps.signedIn(context, mobile, password)));
        Activity reserve = Steps.reserveOneMemberTicket(Steps.openFirstTravelLine(list));
        // Queues the result string PayTask hands back on its next call; these tests use it for a
        // successful payment.
        PayTask.nextResult = "resultStatus={9000};memo={};result={success=\"true\"}";
        Steps.tap(reserve.findViewById(R.id.pay_action));
        // Two seconds for the payment round trip, then the list's travel_ticket menu item opens
        // the orders screen.
        Steps.pass(2000);

        assertTrue(Steps.menu(list, R.id.travel_ticket));
        Activity orders = Steps.next(list);
        Steps.pass(1500);
        return orders;
    }

    @Test
    public void thePaidOrderIsListedAndRefunded() throws Exception {
        Activity orders = paidOrders("13800000000", "123456");
        String shown = Steps.describe(orders);
        // The order must show the line's title, one member ticket at 128 and a payment time label.
        // The screen's text is the assertion message, so a failure prints what was shown.
        assertTrue(shown, shown.contains("古北水镇一日游") && shown.contains("会员票1张×128元") && shown.contains("支付时间"));

        Steps.tap(orders.findViewById(R.id.ticket_refund));
        Steps.pass(300);
        // The confirm dialog must carry the refund-route notice, and answering true confirms the
        // refund.
        assertTrue(Steps.dialog(), Steps.dialog().contains("退款将原路退回您的支付宝账户"));
        Steps.answerDialog(true);
        Steps.pass(1500);
        // The success toast, then the empty-list message: the refunded order has left the list.
        assertEquals("退票申请已提交", ShadowToast.getTextOfLatestToast());
        assertTrue(Steps.describe(orders), Steps.describe(orders).contains("暂无旅游订单"));
        // Alipay's part goes back to Alipay, as the dialog says, not to the balance
        assertEquals(50.0, backend.store().balance("13800000000"), 0.001);
    }

    @Test
    public void aLoadMoreSentWhileARefreshIsPendingAddsNoCopies() throws Exception {
        // A different account from the refund test, so this list holds only this test's order.
        Activity orders = paidOrders("13900000000", "654321");
        View root = orders.getWindow().getDecorView();
        // Counts the views showing the line's title before the race, so the check after it
        // compares against this count rather than a fixed number.
        int shown = Steps.count(root, "古北水镇一日游");
        assertTrue(Steps.describe(orders), shown > 0);

        // the user pulls to refresh and scrolls to the foot before the refresh is answered
        TravelContractListFragment fragment = (TravelContractListFragment) Steps.fragment(orders, R.id.fragment_container);
        // The refresh and the load-more (offsets 0, 0) are started back to back without the looper
        // running. The load-more's answer therefore comes while the refresh is pending, and the
        // count afterwards must equal the one before.
        fragment.onRefreshBegin(null);
        fragment.loadMore(0, 0);
        Steps.pass(1500);
        assertEquals(Steps.describe(orders), shown, Steps.count(root, "古北水镇一日游"));
    }

    /**
     * Only the contract id and cursor id are set; the presenter test needs nothing else.
     */
    private static TravelTicketInfo order(String id, long cursorId) {
        TravelTicketInfo info = new TravelTicketInfo();
        info.setContractId(id);
        info.setCursorId(cursorId);
        return info;
    }

    @Test
    public void theListHandedToTheScreenChangesOnlyOnTheMainThread() throws Exception {
        // The presenter is built on the application's travel manager and never attached to a
        // screen. Its listener records each list passed to onNewDataChanged.
        TravelContractListPresenter presenter = new TravelContractListPresenter(((NormenexApplication) context).getTravelManager());
        final List<List<TravelTicketInfo>> handed = new ArrayList<>();
        presenter.setOnDataChangeListener(new TravelContractListPresenter.OnDataChangeListener() {
            @Override
            public void onNewDataChanged(List<TravelTicketInfo> contracts) {
                handed.add(contracts);
            }

            @Override
            public void onMoreDataChanged(List<TravelTicketInfo> newContracts) {
            }

            @Override
            public void onError(NormenexError error) {
            }
        });
        TravelContract page = new TravelContract();
        page.setTimestamp(1L);
        page.setContracts(new ArrayList<>(Arrays.asList(order("c2", 2), order("c1", 1))));
        // A page of two orders, c2 then c1, delivered with null for the other two arguments. The
        // listener is handed the list at once, before any looper step.
        presenter.onResponse(page, null, null);
        // Keeps the very list object that was handed over, so the later asserts see any change
        // made to it in place.
        List<TravelTicketInfo> shown = handed.get(0);
        assertEquals(2, shown.size());
        Steps.pass(500);

        // the delete runs on the task thread while the main thread is busy
        presenter.deleteContract("c2");
        Thread.sleep(1000);
        // Still two after a second: the task thread has not touched the handed list.
        assertEquals(2, shown.size());
        // Once the main looper runs for 300 ms the change reaches the list, leaving one order, c1.
        Steps.pass(300);
        assertEquals(1, shown.size());
        assertEquals("c1", shown.get(0).getContractId());
    }
}
