package cn.com.calvelor.www.features.routable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.RealClock;
import cn.com.calvelor.www.activity.Steps;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.activity.BusContractHistoryActivity;
import cn.com.calvelor.www.activity.CompanyVerifyActivity;
import cn.com.calvelor.www.activity.ContractListActivity;
import cn.com.calvelor.www.activity.LineCustomActivity;
import cn.com.calvelor.www.activity.LineEnrollActivity;
import cn.com.calvelor.www.activity.LinesActivity;
import cn.com.calvelor.www.activity.MyProfileActivity;
import cn.com.calvelor.www.activity.MyProfileCategoryActivity;
import cn.com.calvelor.www.activity.ShareInviteActivity;
import cn.com.calvelor.www.activity.TravelContractListActivity;
import cn.com.calvelor.www.activity.WebviewActivity;
import cn.com.calvelor.www.fragment.CompanyVerifyFragment;
import cn.com.calvelor.www.fragment.MyProfileRewardFragment;
import cn.com.calvelor.www.fragment.MyProfileWalletBonusFragment;
import cn.com.calvelor.www.fragment.MyProfileWalletCashFragment;
import cn.com.calvelor.www.fragment.MyProfileWalletFragment;
import cn.com.calvelor.www.fragment.RechargeCashFragment;
import cn.com.calvelor.www.fragment.ShuttleMainFragment;
import cn.com.calvelor.www.fragment.TravelLineListFragment;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** hollogo:// links (from banners, web pages, notices, server pop-ups) open their screens; http links a web page. */
@RunWith(RobolectricTestRunner.class)
public class ViewRoutableTest {

    @Rule
    public final RealClock clock = new RealClock();

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        // Runs once before the first test of the class, so all three tests share one backend
        // state.
        TestBackend.fresh();
    }

    private Activity signedInMain() throws Exception {
        // The route test follows links from this signed-in main screen; the http and https tests
        // use Steps.main without signing in.
        return Steps.signedIn(context, Steps.MOBILE, "123456");
    }

    /** Follows the link from the main screen and returns the screen it opened, built as the system would. */
    private Activity follow(Activity main, String link, Class<?> screen) throws Exception {
        // The router must report that it handled the link; the link is the assertion message, so a
        // failing route names itself.
        assertTrue(link, ViewRoutable.viewRoutable(main, link));
        // getNextStartedActivity removes the intent it returns, so each call to follow consumes
        // the start its own link produced.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(link, screen.getName(), intent.getComponent().getClassName());
        // Steps.start builds the activity from the recorded intent, so extras such as Index reach
        // it through getIntent.
        Activity opened = Steps.start(intent);
        Steps.pass(300);
        // After the 300 ms pause the opened screen must still be running, not already closing
        // itself.
        assertFalse(link, opened.isFinishing());
        return opened;
    }

    @Test
    public void eachRouteOpensItsScreen() throws Exception {
        // One main activity is reused for every route below.
        Activity main = signedInMain();
        Object[][] screens = {
                {"invite_reward", ShareInviteActivity.class},
                {"bus_line_list", LinesActivity.class},
                {"customized_line_list", LineCustomActivity.class},
                {"recruit_line_list", LineEnrollActivity.class},
                {"tour_ticket_list", TravelContractListActivity.class},
                {"ticket_history_list", BusContractHistoryActivity.class}};
        for (Object[] route : screens) {
            follow(main, "hollogo://" + route[0], (Class<?>) route[1]);
        }
        // getIntExtra falls back to 0, so this check also passes when bus_ticket_list sets no
        // Index extra at all.
        assertEquals(0, follow(main, "hollogo://bus_ticket_list", ContractListActivity.class).getIntent().getIntExtra("Index", 0));
        // The shuttle route carries a query string and must put Index 1 explicitly; the fallback 0
        // would fail here.
        assertEquals(1, follow(main, "hollogo://shuttle_ticket_list?from=notice", ContractListActivity.class).getIntent().getIntExtra("Index", 0));

        // screens hosting the page the route names
        Object[][] pages = {
                {"shuttle_line_list", MyProfileActivity.class, ShuttleMainFragment.class},
                {"tour_line_list", MyProfileActivity.class, TravelLineListFragment.class},
                {"recharge", MyProfileActivity.class, RechargeCashFragment.class},
                {"wallet", MyProfileActivity.class, MyProfileWalletFragment.class},
                {"mission_reward", MyProfileActivity.class, MyProfileRewardFragment.class},
                {"blance", MyProfileCategoryActivity.class, MyProfileWalletCashFragment.class},
                {"bonus", MyProfileCategoryActivity.class, MyProfileWalletBonusFragment.class},
                {"company_verify", CompanyVerifyActivity.class, CompanyVerifyFragment.class}};
        // Several routes share one host activity, so only the fragment in activity_simple_content
        // tells them apart; each row is route, host class, fragment class.
        for (Object[] route : pages) {
            FragmentActivity host = (FragmentActivity) follow(main, "hollogo://" + route[0], (Class<?>) route[1]);
            // The fragment's class is compared exactly, so a subclass of the expected fragment
            // would fail.
            assertEquals((String) route[0], route[2],
                    host.getSupportFragmentManager().findFragmentById(R.id.activity_simple_content).getClass());
        }
    }

    @Test
    public void httpLinksOpenAWebPageAndUnknownRoutesNothing() throws Exception {
        Activity main = Steps.main(context);
        String page = "http://m.transit.example/notice/ticket.html";
        WebView web = (WebView) follow(main, page, WebviewActivity.class).findViewById(R.id.webpage);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // A route name the router does not know must be refused.
        assertFalse(ViewRoutable.viewRoutable(main, "hollogo://no_such_screen"));
        // Null confirms the refusal started nothing; the web page's intent was already taken by
        // follow, so the queue is empty.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void httpsLinksOpenAWebPageToo() throws Exception {
        String page = "https://m.transit.example/notice/ticket.html";
        WebView web = (WebView) follow(Steps.main(context), page, WebviewActivity.class).findViewById(R.id.webpage);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
    }
}
