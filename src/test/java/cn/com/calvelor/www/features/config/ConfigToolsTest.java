/*
 * Robolectric tests that launch the app with the first-use flag off, then read what the launch
 * left behind. That is the remote config held by the application, the patch info saved in shared
 * preferences, and the patch file under files/patch. The backend offers a patch URL before each
 * launch, and the @After resets that offer, so neither test sees the other's patch.
 */
package cn.com.calvelor.www.features.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.activity.Steps;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.model.PatchInfo;

import java.io.File;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The remote config the splash loads (ConfigTools, getVersionConfig) and the hot patch it names (AppPatchManager). */
@RunWith(RobolectricTestRunner.class)
public class ConfigToolsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This is the directory where a downloaded patch file is expected; each test checks it by file
     * name.
     */
    private final File patches = new File(context.getFilesDir(), "patch");

    @BeforeClass
    public static void backend() {
        TestBackend.fresh();
    }

    @After
    public void noPatch() {
        TestBackend.get().store().offerPatch("");
    }

    private void start() throws Exception {
        // commit() writes synchronously, so the flag is stored before the launch that reads it.
        context.getSharedPreferences("SystemStatus", Context.MODE_PRIVATE).edit().putBoolean("first_use", false).commit();
        Steps.launch(context);
        Steps.pass(1500);
    }

    @Test
    public void configIsKeptAndItsPatchDownloaded() throws Exception {
        TestBackend.get().store().offerPatch("{host}/files/patch/hotfix-3.apatch");
        start();

        ConfigVersion config = NormenexApplication.from(context).getConfigVersion();
        assertEquals(3, config.getConfigVersion());
        assertEquals(1, config.getShuttleSwitch());
        assertEquals(5, config.getComplainItems().size());
        assertEquals("司机迟到或早发车", config.getComplainItems().get(0).getContent());

        PatchInfo patch = ConfigTools.readPatchInfoFromSP(context);
        assertEquals(442, patch.getMajorVersion());
        assertEquals(3, patch.getPatchVersion());
        assertEquals("hotfix-3.apatch", patch.getPatchName());
        // A length above zero shows the file was written with content, not merely created.
        assertTrue(new File(patches, "hotfix-3.apatch").length() > 0);
    }

    @Test
    public void aPatchThatCannotBeFetchedIsNotRecorded() throws Exception {
        TestBackend.get().store().offerPatch("{host}/files/patch/hotfix-4.apatch");
        start();

        assertEquals(5, NormenexApplication.from(context).getConfigVersion().getComplainItems().size());
        PatchInfo patch = ConfigTools.readPatchInfoFromSP(context);
        // The offered URL is saved even when the download does not complete; with no name and no
        // file, the patch counts as not fetched.
        assertTrue(patch.getPatchUrl().endsWith("/files/patch/hotfix-4.apatch"));
        assertNull(patch.getPatchName());
        assertFalse(new File(patches, "hotfix-4.apatch").exists());
    }
}
