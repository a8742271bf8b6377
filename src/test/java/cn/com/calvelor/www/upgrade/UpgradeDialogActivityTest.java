package cn.com.calvelor.www.upgrade;

import static cn.com.calvelor.www.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.activity.RealClock;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/**
 * The older version check (upgrade/AppUpgrade from the server), its dialog (UpgradeDialogActivity)
 * and the download it starts (DownloadReceiver). The older root screen that ran the check is not in
 * the tree; the program's MainActivity holds its place.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final RealClock clock = new RealClock();

    private static Backend backend;

    @BeforeClass
    public static void backend() {
        backend = TestBackend.fresh();
    }

    @After
    public void noOffer() {
        System.clearProperty("backend.offer_update");
    }

    /** The check as the root screen runs it; the dialog it opens, if any. */
    private Activity check(Activity main) throws Exception {
        new AppUpgrade(main, AppUpgrade.FROM_SERVER).startCheckVersion();
        pass(1000);
        return shadowOf(main).peekNextStartedActivity() == null ? null : next(main);
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloadedFromTheStandIn() throws Exception {
        System.setProperty("backend.offer_update", "true");
        Activity main = main(context);
        Activity dialog = check(main);
        assertEquals("版本升级", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.content)).getText().toString().startsWith("1. 新增摆渡车实时位置"));

        tap(dialog, R.id.accept);
        assertTrue(dialog.isFinishing());
        long id = context.getSharedPreferences("Download", Context.MODE_PRIVATE).getLong("DownloadId", -1);
        DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(backend.url() + "/files/app/normenex-4.5.0.apk", shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(backend.url() + "/files/app/normenex-4.5.0.apk").openConnection()).getResponseCode());

        // the download finished: the receiver installs only an APK signed like this app, which the stand-in's file is not
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        new DownloadReceiver().onReceive(context, done);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anIgnoredVersionIsNotOfferedAgainAndNoneWithoutANewerOne() throws Exception {
        Activity main = main(context);
        assertNull(check(main));

        System.setProperty("backend.offer_update", "true");
        Activity dialog = check(main);
        tap(dialog, R.id.cancel);
        assertEquals("已忽略该版本", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isFinishing());
        pass(100);
        assertNull(check(main));
    }
}
