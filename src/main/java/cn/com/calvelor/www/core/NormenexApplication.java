/*
 * Android Application subclass that sets up the app-wide Dagger graph and exposes the injected
 * managers to the rest of the code. In onCreate, setup runs only for the process named
 * cn.com.calvelor.www, in this order: apply any stored patch, start location, build the
 * ObjectGraph from getModules, inject this object, then start the map SDK. Other code reaches the
 * managers through from(context) and the getters, and can inject itself through inject. The graph
 * and an HTTP header map are held in static fields shared by everything in the process. In a
 * process whose name differs, the graph and every injected field stay null.
 */
package cn.com.calvelor.www.core;

import cn.com.calvelor.www.base.BaseApplication;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.com.calvelor.www.event.UserConflictEvent;
import cn.com.calvelor.www.features.config.ConfigTools;
import cn.com.calvelor.www.features.config.ConfigVersion;
import cn.com.calvelor.www.im.manager.IMManager;
import cn.com.calvelor.www.manager.AccountManager;
import cn.com.calvelor.www.manager.ContractManager;
import cn.com.calvelor.www.manager.FileManager;
import cn.com.calvelor.www.manager.JsonManager;
import cn.com.calvelor.www.manager.LineManager;
import cn.com.calvelor.www.manager.RetryManager;
import cn.com.calvelor.www.manager.SearchManager;
import cn.com.calvelor.www.manager.SupportFeatureManager;
import cn.com.calvelor.www.manager.Token;
import cn.com.calvelor.www.manager.TravelManager;
import cn.com.calvelor.www.manager.UpYunManager;
import cn.com.calvelor.www.model.Account;
import cn.com.calvelor.www.model.PatchInfo;
import cn.com.calvelor.www.modules.ApplicationModule;
import cn.com.calvelor.www.modules.ContextProvider;
import cn.com.calvelor.www.patchs.AppPatchManager;
import cn.normenex.www.baidumap.BaiduLocationManager;

import com.baidu.mapapi.SDKInitializer;
import com.google.common.eventbus.EventBus;
import com.litesuits.common.utils.PackageUtil;
import com.litesuits.common.utils.PhoneUtils;

import dagger.ObjectGraph;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import yolu.tools.log.L;

public class NormenexApplication extends BaseApplication {
    /**
     * Set once in onCreate, and only in the main process; inject throws NullPointerException
     * wherever it is still null.
     */
    private static ObjectGraph objectGraph;
    /**
     * Holds a single entry under the key "http-header", written by putHttpHeader and read by
     * getHttpHeader.
     */
    private static Map<String, Object> httpHeaders = new HashMap<>();
    @Inject
    Token token;
    @Inject
    AccountManager accountManager;
    @Inject
    SharedPreferencesSetting sharedPreferencesSetting;
    @Inject
    EventBus eventBus;
    @Inject
    FileManager fileManager;
    @Inject
    JsonManager jsonManager;
    @Inject
    LineManager lineManager;
    @Inject
    SearchManager searchManager;
    @Inject
    UpYunManager upYunManager;
    @Inject
    ContractManager contractManager;
    @Inject
    RetryManager retryManager;
    @Inject
    IMManager imManager;
    @Inject
    SupportFeatureManager supportFeatureManager;
    @Inject
    TravelManager travelManager;

    private ConfigVersion configVersion = new ConfigVersion();

    public NormenexApplication() {
    }

    /**
     * Casts the application context, so this works only when the manifest application is this
     * class or a subclass; otherwise it throws ClassCastException.
     */
    public static NormenexApplication from(Context context) {
        return (NormenexApplication) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Other processes of the same app also create this Application, and the name check keeps
        // them from repeating the patch, graph and SDK setup.
        String processName = PhoneUtils.getCurProcessName(this);
        if ("cn.com.calvelor.www".equals(processName)) {
            //application Patch
            applyPatch();
            BaiduLocationManager.init(this);
            // The modules come from the overridable getModules, so a subclass can swap the graph's
            // contents, and injecting this object fills all fourteen @Inject fields.
            objectGraph = ObjectGraph.create(getModules().toArray());
            objectGraph.inject(this);
            SDKInitializer.initialize(getApplicationContext());
        }
    }

    protected List<Object> getModules() {
        // ContextProvider receives this application, which makes the application context available
        // to bindings in the graph.
        return Arrays.<Object>asList(new ApplicationModule(), new ContextProvider(this));
    }

    public ObjectGraph getObjectGraph() {
        return objectGraph;
    }

    public void inject(Object object) {
        objectGraph.inject(object);
    }

    public AccountManager getAccountManager() {
        return accountManager;
    }

    public LineManager getLineManager() {
        return lineManager;
    }

    public SearchManager getSearchManager() {
        return searchManager;
    }

    public ContractManager getContractManager() {
        return contractManager;
    }

    public RetryManager getRetryManager() {
        return retryManager;
    }

    public IMManager getImManager() {
        return imManager;
    }

    public SupportFeatureManager getSupportFeatureManager() {
        return supportFeatureManager;
    }

    public TravelManager getTravelManager() {
        return travelManager;
    }

    /**
     * When the token reports itself invalid and an account is stored, that account is saved again
     * through the account manager before the same token object is returned. With no account
     * stored, the token is returned unchanged.
     */
    public Token getToken() {
        if (!token.isTokenValid()) {
            Account account = this.accountManager.getAccount();
            if (account != null)
                this.accountManager.saveAccount(account);
        }
        return this.token;
    }

    public EventBus getEventBus() {
        // A null bus is only logged, not created, so callers still receive null.
        if (this.eventBus == null) {
            L.get().d("eventBus is null");
        }
        return this.eventBus;
    }

    public FileManager getFileManager() {
        return fileManager;
    }

    public JsonManager getJsonManager() {
        return jsonManager;
    }

    public UpYunManager getUpYunManager() {
        return upYunManager;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in the secondary dex files can
        // load before any setup code uses them.
        MultiDex.install(this);

    }

    /**
     * http请求头
     */
    public static void putHttpHeader(Object object) {
        // Each call replaces the previously stored header object.
        httpHeaders.put("http-header", object);
    }

    public static Map<String, String> getHttpHeader() {
        Object object = httpHeaders.get("http-header");
        // Returns null until putHttpHeader has been called; otherwise the stored object is cast to
        // a Map.
        return object == null ? null : (Map<String, String>) object;
    }

    public void setConfigVersion(ConfigVersion configVersion) {
        this.configVersion = configVersion;
    }

    /**
     * Applies the patch named in saved preferences only when the patch's major version equals the
     * installed version code and the name is non-empty. For example, version code 12 with major
     * version 12 and a name applies the patch, while major version 11 is skipped. After a patch is
     * fixed in, its info is saved back to preferences.
     */
    private void applyPatch() {
        PatchInfo patchInfo = ConfigTools.readPatchInfoFromSP(this);
        int version = PackageUtil.getAppVersionCode(this);
        if (patchInfo.getMajorVersion() == version) {
            if (!TextUtils.isEmpty(patchInfo.getPatchName())) {
                AppPatchManager manager = AppPatchManager.getInstance(this);
                manager.addPatch(patchInfo.getPatchName());
                manager.patchFix();
                ConfigTools.savaPatchInfoToSP(this, patchInfo);
            }
        }
    }

    public ConfigVersion getConfigVersion() {
        return configVersion;
    }


    /**
     * 发送消息处理用户冲突信息消息队列
     */
    public void noticeUserConflict(){
        // The account is cleared before posting, so subscribers to UserConflictEvent run after the
        // stored account has been removed.
        this.accountManager.clearAccount();
        this.eventBus.post(new UserConflictEvent());
    }
}
