/*
 * Tests the update check MainActivity runs through CheckUpdateUtil. The backend's offer is
 * switched by the "backend.offer_update" system property, which @After clears so it cannot reach
 * later tests. Starting MainActivity and letting a second pass runs the check, and updateDialog()
 * finds the offer among the shown dialogs by its title. The offer test taps OK and checks the
 * single DownloadManager request. It then performs the download itself, sends the completion
 * broadcast, and checks that the file is deleted and the receiver unregistered.
 */
package cn.com.calvelor.www.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.Steps;
import cn.com.calvelor.www.TestBackend;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The upgrade check MainActivity runs: a newer version is offered and downloaded from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CheckUpdateUtilTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        TestBackend.fresh();
    }

    @Before
    public void deviceClock() {
        // the checks are timed by android.text.format.Time, which reads the host's clock (1970 until set)
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    @After
    public void noOffer() {
        System.clearProperty("backend.offer_update");
    }

    /**
     * Scans every dialog shown so far and returns null when none has the title formatted for
     * "4.5.0". The no-offer test relies on that null.
     */
    private Dialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = (TextView) dialog.findViewById(R.id.title);
            // The title may be null because other dialogs need not contain R.id.title.
            if (title != null && title.getText().toString().equals(context.getString(R.string.update_title, "4.5.0"))) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void newerVersionIsOfferedAndDownloadedFromTheBackend() throws Exception {
        System.setProperty("backend.offer_update", "true");
        Steps.main(context);
        Steps.pass(1000);
        Steps.tap(updateDialog().findViewById(R.id.dlg_ok));
        DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request, so index 0 below is the update's.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(TestBackend.get().url() + "/files/app/normenex-4.5.0.apk",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        // the download as the system does it (a 404 fails it), then its completion: the unsigned file is deleted
        File apk = new File(shadowOf(shadowOf(downloads).getRequest(0)).getDestination().getPath());
        // Copies the served bytes to the request's destination. openStream throws on a 404, which
        // fails the test.
        Files.copy(new URL(shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString()).openStream(), apk.toPath());
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Gives the receiver time to handle the broadcast before the file is checked.
        Steps.pass(100);
        assertFalse(apk.exists());
        // and the update's receiver is gone, so no later download broadcast reaches it
        assertTrue("the update's download receiver is still registered", shadowOf(context).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getBroadcastReceiver() instanceof CheckUpdateUtil.DownloadCompleteReceiver));
    }

    @Test
    public void noNewerVersionNoDialog() throws Exception {
        System.setProperty("backend.offer_update", "false");
        Steps.main(context);
        Steps.pass(1000);
        assertNull(updateDialog());
    }
}
