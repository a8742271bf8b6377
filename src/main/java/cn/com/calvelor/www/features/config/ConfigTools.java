/*
 * Fetches the server's config version and keeps local patch bookkeeping in the "patch_info"
 * SharedPreferences. loadFromServer reads the stored PatchInfo and sends its patch version to the
 * account manager. The response listener stores the ConfigVersion on the application and rewrites
 * PatchInfo with the current app version code, the config version and the patch URL. It then
 * starts a patch download when the URL is non-empty.
 */
package cn.com.calvelor.www.features.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.model.PatchInfo;
import cn.com.calvelor.www.patchs.AppPatchManager;

import com.litesuits.common.utils.PackageUtil;

public class ConfigTools
{

    private Context context;


    /**
     * A null configVersion changes nothing, either on the application or in storage. The error and
     * extra arguments are not read.
     */
    private NormenexRequestListener<ConfigVersion> responseListener = new NormenexRequestListener<ConfigVersion>()
    {

        @Override
        public void onResponse(ConfigVersion configVersion, AttachData extra, NormenexError error)
        {

            handleConfigVersion(configVersion, extra, error);
        }

        public void handleConfigVersion(ConfigVersion configVersion, AttachData extra, NormenexError error)
        {

            if (configVersion != null)
            {
                // The cast relies on context being the application context set in the constructor.
                NormenexApplication application = (NormenexApplication) context;
                application.setConfigVersion(configVersion);


                // The stored record is read and then updated, so patch_name keeps its earlier
                // value. Only the other three fields are overwritten.
                PatchInfo patchInfo = readPatchInfoFromSP(context);
                patchInfo.setMajorVersion(PackageUtil.getAppVersionCode(context));
                patchInfo.setPatchVersion(configVersion.getConfigVersion());
                patchInfo.setPatchUrl(configVersion.getPatch());

                savaPatchInfoToSP(context, patchInfo);

                if (!TextUtils.isEmpty(patchInfo.getPatchUrl()))
                {

                    AppPatchManager.getInstance(context).downloadPath(context, patchInfo.getPatchUrl());

                }

            }


        }
    };

    public ConfigTools(Context context)
    {
        this.context = context.getApplicationContext();

    }

    public void loadFromServer()
    {

        PatchInfo patchInfo = readPatchInfoFromSP(context);
        int appVersionCode = PackageUtil.getAppVersionCode(context);

        // A patch recorded under another app build does not count. For example, a stored major
        // version of 12 with an app version code of 13 sends 0 instead of the stored patch
        // version.
        if (patchInfo.getMajorVersion() != appVersionCode)
        {

            patchInfo.setPatchVersion(0);
        }

        NormenexApplication application = (NormenexApplication) context;

        application.getAccountManager().getConfigVersion(patchInfo.getPatchVersion(), responseListener);

    }

    /**
     * Missing keys give 0 for both versions and null for the URL and name, so a first run reads an
     * all-default record.
     */
    public static PatchInfo readPatchInfoFromSP(Context context)
    {

        SharedPreferences shf = context.getSharedPreferences("patch_info", Context.MODE_PRIVATE);

        PatchInfo model = new PatchInfo();
        model.setMajorVersion(shf.getInt("major_version", 0));
        model.setPatchVersion(shf.getInt("patch_version", 0));
        model.setPatchUrl(shf.getString("patch_url", null));
        model.setPatchName(shf.getString("patch_name", null));

        return model;
    }

    public static void savaPatchInfoToSP(Context context, PatchInfo patchModel)
    {

        SharedPreferences shf = context.getSharedPreferences("patch_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shf.edit();

        editor.putInt("major_version", patchModel.getMajorVersion());
        editor.putInt("patch_version", patchModel.getPatchVersion());
        editor.putString("patch_url", patchModel.getPatchUrl());
        editor.putString("patch_name", patchModel.getPatchName());

        // commit writes synchronously on the calling thread, and its boolean result is not
        // checked.
        editor.commit();

    }
}
