package cn.com.calvelor.www.patchs;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.calvelor.www.features.config.ConfigTools;
import cn.com.calvelor.www.model.PatchInfo;
import cn.com.calvelor.www.util.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import yolu.tools.log.L;

/**
 * Hot patches of the installed version. downloadPath fetches the patch file named by the server
 * config into the app's "patch" folder and records its name in the stored PatchInfo; at the next
 * start NormenexApplication adds it and calls patchFix. This build carries no patch runtime that
 * could swap methods in the running code, so patchFix only checks and logs the added patches and
 * forgets a patch whose file is gone.
 */
public class AppPatchManager {

    private static final String PATCH_FOLDER = "patch";
    private static AppPatchManager instance;

    private final Context context;
    private final File patchDir;
    private final List<File> patches = new ArrayList<File>();

    private AppPatchManager(Context context) {
        this.context = context.getApplicationContext();
        this.patchDir = new File(this.context.getFilesDir(), PATCH_FOLDER);
    }

    public static synchronized AppPatchManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppPatchManager(context);
        }
        return instance;
    }

    /**
     * Downloads the patch at url in the background. When the file is saved, its name becomes the
     * stored patch name.
     */
    public void downloadPath(final Context context, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String name = Uri.parse(url).getLastPathSegment();
                if (TextUtils.isEmpty(name) || name.contains("/") || name.equals(".") || name.equals("..")) {
                    L.get().d("patch url has no usable file name: " + url);
                    return;
                }
                try {
                    FileDownloader.download(url, new File(patchDir, name));
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                PatchInfo patchInfo = ConfigTools.readPatchInfoFromSP(context);
                patchInfo.setPatchName(name);
                ConfigTools.savaPatchInfoToSP(context, patchInfo);
            }
        }, "AppPatchDownload").start();
    }

    public void addPatch(String patchName) {
        patches.add(new File(patchDir, patchName));
    }

    public void patchFix() {
        for (File patch : patches) {
            if (patch.isFile()) {
                L.get().d("patch " + patch.getName() + " (" + patch.length() + " bytes) found; no patch runtime to apply it");
            } else {
                L.get().d("patch " + patch.getName() + " is missing");
                PatchInfo patchInfo = ConfigTools.readPatchInfoFromSP(context);
                if (patch.getName().equals(patchInfo.getPatchName())) {
                    patchInfo.setPatchName(null);
                    ConfigTools.savaPatchInfoToSP(context, patchInfo);
                }
            }
        }
        patches.clear();
    }
}
