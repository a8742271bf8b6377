package cn.com.calvelor.www.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.RealClock;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.activity.Steps;
import cn.com.calvelor.www.activity.ShareInviteActivity;
import cn.com.calvelor.www.activity.WebviewActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The banners on the home tab (BannerFragment, BannerUtil) from the backend stand-in, a tap on one, and a link in its page. */
@RunWith(RobolectricTestRunner.class)
public class BannerFragmentTest {

    @Rule
    public final RealClock clock = new RealClock();

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        TestBackend.fresh();
    }

    private Activity home() throws Exception {
        // commit writes synchronously, so first_use is already false on disk when the launch reads
        // it.
        context.getSharedPreferences("SystemStatus", Context.MODE_PRIVATE).edit().putBoolean("first_use", false).commit();
        Activity main = Steps.launch(context);
        // 1.5 s lets the banner list and its pictures arrive before the pager is inspected.
        Steps.pass(1500);
        return main;
    }

    @Test
    public void bannersShowAndATapOpensTheirLink() throws Exception {
        Activity main = home();
        ViewPager pager = (ViewPager) main.findViewById(R.id.banner_viewpager);
        // The backend serves exactly three banners, each of which must become a pager page.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.empty_imgview).getVisibility());

        // each page turned to, as a finger swipes, and its picture tapped
        Map<String, Intent> opened = new HashMap<String, Intent>();
        for (int page = 0; page < 3; page++) {
            // false jumps without smooth scrolling, so the page is in place after a short pass.
            pager.setCurrentItem(page, false);
            Steps.pass(100);
            View shown = null;
            // The pager also keeps neighbouring pages as children. The shown one is the child
            // whose left edge equals the scroll offset: on page 1 with width w, scrollX is w, so
            // the child laid out at left w is picked.
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                    shown = pager.getChildAt(i);
                }
            }
            ImageView picture = (ImageView) shown.findViewById(R.id.banner_imgview);
            assertNotNull(picture.getDrawable());
            Steps.tap(picture);
            Intent intent = shadowOf(main).getNextStartedActivity();
            // Intents are keyed by their WEB_URL extra, so the checks below do not depend on
            // banner order.
            opened.put(intent.getStringExtra(WebviewActivity.WEB_URL), intent);
        }
        // Banner pages are served from the backend's files/pages path.
        String pages = TestBackend.get().url() + "/files/pages/";
        Intent page = opened.get(pages + "recharge.html");
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("充值返现", page.getStringExtra(WebviewActivity.WEB_Title));

        // the invite banner's page carries a hollogo:// link; tapped, the web view asks its client, which opens the screen
        Activity web = Steps.start(opened.get(pages + "invite.html"));
        WebView view = (WebView) web.findViewById(R.id.webpage);
        assertEquals(pages + "invite.html", shadowOf(view).getLastLoadedUrl());
        // The pattern captures the href value up to its closing quote; find takes the first
        // hollogo link in the page.
        Matcher link = Pattern.compile("href=\"(hollogo://[^\"]+)\"").matcher(load(shadowOf(view).getLastLoadedUrl()));
        assertTrue(link.find());
        // true means the client handled the URL itself instead of letting the web view load it.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link.group(1)));
        assertEquals(ShareInviteActivity.class, Steps.next(web).getClass());
    }

    /** The page at url, as the web view loads it. */
    private static String load(String url) throws Exception {
        // try-with-resources closes the stream; readAllBytes reads the whole page before it is
        // decoded as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void withoutTheirPicturesNoBannerShowsAndThePlaceholderStays() throws Exception {
        // The current value is kept so the finally block can put it back for later tests.
        String host = System.getProperty("normenex.photo.host");
        System.setProperty("normenex.photo.host", "http://127.0.0.1:9");
        try {
            Activity main = home();
            // With no pictures fetched, no banner is added to the adapter, leaving a count of 0.
            assertEquals(0, ((ViewPager) main.findViewById(R.id.banner_viewpager)).getAdapter().getCount());
            assertEquals(View.VISIBLE, main.findViewById(R.id.empty_imgview).getVisibility());
        } finally {
            System.setProperty("normenex.photo.host", host);
        }
    }
}
