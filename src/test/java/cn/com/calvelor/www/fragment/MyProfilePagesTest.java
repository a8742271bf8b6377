/*
 * Opens the my tab's about and business entries and checks the URL and title each web view page
 * gets. It also starts the debug host switch directly, since the my tab hides its entry. The host
 * switch test checks that the shown host, a newly built request URL and the signed-in account all
 * change after one tap. After each test, TestBackend.get is called again.
 */
package cn.com.calvelor.www.fragment;

import static cn.com.calvelor.www.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.activity.MyProfileActivity;
import cn.com.calvelor.www.activity.WebviewActivity;
import cn.com.calvelor.www.core.NormenexApplication;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.HeartRequest;

/** The my tab's about and business pages (shown in the web view), and the hidden host switch. */
@RunWith(RobolectricTestRunner.class)
public class MyProfilePagesTest {

    /**
     * The application context. It is used to open the my tab and to read string resources and the
     * account manager.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        // Runs once for the class, so all three tests share one server.
        TestBackend.fresh();
    }

    @After
    public void backToTheStandIn() {
        // Runs after every test, including the host switch that points requests at another host.
        // The returned value is not used.
        TestBackend.get();
    }

    /**
     * Checks three things: the screen is a WebviewActivity, the URL last loaded into its WebView
     * is the given one, and the title sits in its intent under WEB_Title.
     */
    private static void assertWebPage(Activity web, String url, String title) {
        assertEquals(WebviewActivity.class, web.getClass());
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webpage)).getLastLoadedUrl());
        assertEquals(title, web.getIntent().getStringExtra(WebviewActivity.WEB_Title));
    }

    @Test
    public void aboutShowsTheVersionAndEachEntryOpensThePageItNames() throws Exception {
        Activity main = myTab(context);
        tap(main, R.id.my_profile_about_normenex);
        Activity about = next(main);
        assertTrue(describe(about), describe(about).contains("V4.4.2"));
        // Each pair is the label to tap and the page path. The label is also expected as the
        // page's title.
        String[][] pages = {{"用户协议", "about/eula"}, {"公告", "notice/recharge"}, {"版权信息", "about/copyright"}, {"使用指南", "about/usage"}};
        for (String[] page : pages) {
            tap(about, page[0]);
            Activity web = next(about);
            // The expected URL is the fixed host, plus the pair's path, plus ".html".
            assertWebPage(web, "http://m.shuttle.example/" + page[1] + ".html", page[0]);
            // Each web page is closed so the next label is tapped on the about screen.
            web.finish();
        }
    }

    @Test
    public void businessEntryOpensTheBusinessPage() throws Exception {
        Activity main = myTab(context);
        tap(main, R.id.my_profile_business_cooperation);
        // The business page's expected title is the same string resource the entry uses.
        assertWebPage(next(main), "http://m.shuttle.example/about/business.html", context.getString(R.string.my_profile_business_cooperation));
    }

    /** The my tab always hides its debug entry, so the screen is opened through its host as that entry would. */
    @Test
    public void hostSwitchPointsTheRequestsAtTheNewHostAndSignsOut() throws Exception {
        // Signed in first, so that the switch's sign-out can be seen afterwards.
        Activity main = signedIn(context, "13800000000", "123456");
        assertEquals(View.GONE, main.findViewById(R.id.my_profile_debug_container).getVisibility());
        // Starts MyProfileActivity the same way the hidden entry would, by naming the debug
        // fragment in the "fragment_intent" extra.
        Intent intent = new Intent(main, MyProfileActivity.class).putExtra("fragment_intent", MyProfileDebugFragment.class.getName());
        Activity debug = start(intent);
        TextView current = (TextView) debug.findViewById(R.id.current_host);
        // Before the switch, the screen shows the test server's URL as the current host.
        assertEquals(TestBackend.get().url(), current.getText().toString());

        tap(debug, R.id.debug_host_release);
        assertEquals("http://api.shuttle.example", current.getText().toString());
        // A HeartRequest built after the switch takes the new host, so request URLs follow the
        // current host when a request is made.
        assertEquals("http://api.shuttle.example/heart", new HeartRequest().getUrl());
        // A null account shows that switching the host also signed the user out.
        assertNull(((NormenexApplication) context).getAccountManager().getAccount());
    }
}
