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

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The banners on the home tab (BannerFragment, BannerUtil) from the backend stand-in, and a tap on one. */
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
        context.getSharedPreferences("SystemStatus", Context.MODE_PRIVATE).edit().putBoolean("first_use", false).commit();
        Activity main = Steps.launch(context);
        Steps.pass(1500);
        return main;
    }

    @Test
    public void bannersShowAndATapOpensTheirLink() throws Exception {
        Activity main = home();
        ViewPager pager = (ViewPager) main.findViewById(R.id.banner_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.empty_imgview).getVisibility());

        // the middle page is current, so all three pages are built: tap each
        pager.setCurrentItem(1, false);
        Steps.pass(100);
        Map<String, Intent> opened = new HashMap<String, Intent>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView picture = (ImageView) pager.getChildAt(i).findViewById(R.id.banner_imgview);
            assertNotNull(picture.getDrawable());
            Steps.tap(picture);
            Intent intent = shadowOf(main).getNextStartedActivity();
            opened.put(intent.getStringExtra(WebviewActivity.WEB_URL), intent);
        }
        Intent page = opened.get("http://m.transit.example/notice/recharge.html");
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("充值返现", page.getStringExtra(WebviewActivity.WEB_Title));

        // a hollogo:// link goes to its screen when the page's web view is asked to load it
        Intent route = opened.get("hollogo://invite_reward");
        Activity web = Steps.start(route);
        WebView view = (WebView) web.findViewById(R.id.webpage);
        assertEquals("hollogo://invite_reward", shadowOf(view).getLastLoadedUrl());
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "hollogo://invite_reward"));
        assertEquals(ShareInviteActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutTheirPicturesNoBannerShowsAndThePlaceholderStays() throws Exception {
        String host = System.getProperty("normenex.photo.host");
        System.setProperty("normenex.photo.host", "http://127.0.0.1:9");
        try {
            Activity main = home();
            assertEquals(0, ((ViewPager) main.findViewById(R.id.banner_viewpager)).getAdapter().getCount());
            assertEquals(View.VISIBLE, main.findViewById(R.id.empty_imgview).getVisibility());
        } finally {
            System.setProperty("normenex.photo.host", host);
        }
    }
}
