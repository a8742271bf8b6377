/*
 * Shows an invite-friends page whose HTML comes from the profile manager, and lets the user share
 * it. loadInvite requests the invite, and inviteListener loads the returned HTML into the WebView.
 * A click on the page's share link is caught by webViewClient, which opens the share screen with
 * the invite's share info. When sharing ends, a broadcast carrying a ShareEvent reaches
 * ShareReceiver, which reports the share type back through callbackListener. shareState ties
 * shareInvite to onResume so the invite is reloaded after the share screen returns, and destroyed
 * stops a late response from touching the views.
 */
package cn.com.calvelor.www.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.InjectView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.features.routable.ViewRoutable;
import cn.com.calvelor.www.models.regularbus.RedPacket;
import cn.com.calvelor.www.model.ShareInvite;
import cn.com.calvelor.www.utils.NormenexActivityUtils;
import cn.com.calvelor.www.utils.NormenexViewUtils;
import cn.normenex.www.share.ShareEvent;

import halo.views.halo.HaloProgressDialog;

import org.json.JSONObject;

import yolu.tools.log.L;
import yolu.tools.utils.DeviceUtils;
import yolu.tools.utils.PackageUtils;

public class ShareInviteActivity extends NormenexActivity {


    /**
     * Created on the first load and then reused; shown while an invite request runs, cancelled
     * when the response arrives, and dismissed in onDestroy.
     */
    private HaloProgressDialog progressDialog;
    /**
     * Holds the last invite response; its share info feeds the share screen, so it must be set
     * before the page's share link can be used.
     */
    private ShareInvite invite;
    @InjectView(R.id.webpage)WebView webView;
    private ShareReceiver shareReceiver;
    /**
     * Is 0 when idle and 1 after the share screen was opened; onResume reloads on 1 and resets to
     * 0, and shareInvite ignores clicks while it is 1.
     */
    private int shareState=0;
    /**
     * Set in onDestroy so inviteListener drops responses that arrive after the activity is gone.
     */
    private boolean destroyed=false;

    private WebViewClient webViewClient=new WebViewClient(){

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean ret=false;
            // Only this exact URL is taken over, and returning true keeps the WebView from trying
            // to load it; every other URL loads normally.
            if(url.equals("appgo://share/invite")){
                shareInvite();
                ret=true;
            }
            return ret;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            L.get().d("load url" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            String title;
            // Replaces the title set in onCreate with the page's own title, but keeps the old
            // title when the page has none.
            if(!TextUtils.isEmpty( title = view.getTitle() )){
                setTitle(title);
            }
            super.onPageFinished(view, url);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_webview);
        webView= (WebView) findViewById(R.id.webpage);
        webView.setWebViewClient(webViewClient);
        WebSettings settings= webView.getSettings();
        String agent=settings.getUserAgentString();
        // Appends " AppClient/" followed by the app version to the default user agent, so pages
        // can tell that they run inside the app.
        settings.setUserAgentString(agent + " AppClient/" + PackageUtils.getAppVersion(this));
        ActionBar supportActionBar = getSupportActionBar();

        setTitle(R.string.my_profile_invite_friends);
        if(supportActionBar!=null){
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        // This is the first request; onResume does not repeat it, because shareState is still 0.
        loadInvite();
        // The receiver is registered once per instance and unregistered in onDestroy.
        if(shareReceiver==null){
            shareReceiver=new ShareReceiver();
            IntentFilter filter=new IntentFilter(ShareEvent.class.getName());
            // Only the app's own broadcasts may reach it (Android 13 and later; earlier ones have no such flag).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(shareReceiver, filter, RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(shareReceiver, filter);
            }
        }
    }
    class ShareReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only intents that carry a ShareEvent under SHARE_ACTION are forwarded; the event's
            // type is reported to the profile manager, and the result goes to callbackListener.
            if(intent!=null && intent.hasExtra(ShareEvent.SHARE_ACTION)) {
                ShareEvent event = (ShareEvent) intent.getSerializableExtra(ShareEvent.SHARE_ACTION);
                getToken().getProfileManager().shareInviteCallback(event.getType(), callbackListener);
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set before the dialog is dismissed, so a response that arrives later returns
        // early in handleInvite.
        destroyed=true;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if(shareReceiver!=null){
            unregisterReceiver(shareReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs goBack (an optional route, then finish) and is still passed on to the
        // default handling.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        // This is an optional routable string supplied by the caller; when it is present, that
        // target is opened before this screen finishes.
        String backRoutable = this.getIntent().getStringExtra("back_routable");
        if (backRoutable != null) {
            ViewRoutable.viewRoutable(this, backRoutable);
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the share screen returns, the invite is fetched again so the page shows fresh
        // data; resetting to 0 lets the next click on the share link work.
        if(shareState==1){
            loadInvite();
        }
        shareState=0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_info, menu);
        MenuItem informationItem = menu.findItem(R.id.information);
        // Reuses the shared info menu but gives its item this screen's title.
        if(informationItem!=null) informationItem.setTitle(R.string.my_profile_invite_friends);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                goBack();
                break;
            // Opens the invitation rules page in WebviewActivity, passing its address and title as
            // extras.
            case R.id.information:
                Intent intentWebview = new Intent(this, WebviewActivity.class);
                intentWebview.putExtra("web_url", "http://m.app.example/notice/invitation_action.html");
                intentWebview.putExtra("Title", getString(R.string.invite_friends_notice));
                startActivity(intentWebview);
                break;
        }
        // Returns true for every item, including ones not handled above.
        return true;
    }
    /**
     * 由 webview 中的 url 监听触发
     */
    private void shareInvite() {
        // Guards against repeated clicks, so only the first click after each resume opens the
        // share screen.
        if(shareState==0) {
            this.shareState = 1;
            RedPacket shareInfo = invite.getShareInfo();
            NormenexActivityUtils.goToShareActivity(this, shareInfo.getWechatTitle(), shareInfo.getWechatDesc(), shareInfo.getWechatImg(), shareInfo.getLink());
        }
    }



    private NormenexRequestListener<ShareInvite> inviteListener=new NormenexRequestListener<ShareInvite>() {
        @Override
        public void onResponse(ShareInvite response, AttachData attach, NormenexError error) {
            handleInvite(response,attach,error);
        }


        public void handleInvite(ShareInvite response, AttachData attach, NormenexError error) {
            // Stops here once the activity is destroyed, so neither the dialog nor the WebView is
            // used after onDestroy.
            if (destroyed) {
                return;
            }
            if (progressDialog != null) {
                progressDialog.cancel();
            }
            if (response != null ) {
                invite = response;
                L.get().d(invite.getHtml());
                // The response is stored first because shareInvite later reads its share info; the
                // HTML is then rendered as UTF-8.
                webView.loadData(invite.getHtml(), "text/html; charset=utf-8", "utf-8");
            } else {
                // A null response is treated as a failure, and the error's message is shown.
                NormenexViewUtils.showToast(ShareInviteActivity.this, error.getMessage());
            }
        }
    };

    private NormenexRequestListener<JSONObject> callbackListener=new NormenexRequestListener<JSONObject>() {

        public void handleCallback(JSONObject response, AttachData attach, NormenexError error) {
            // Only failures that carry a message are shown, and not while the activity is
            // finishing; a success gives no feedback.
            if (response == null && error != null && error.getMessage() != null && !isFinishing()) {
                NormenexViewUtils.showToast(ShareInviteActivity.this, error.getMessage());
            }
        }

        @Override
        public void onResponse(JSONObject response, AttachData attach, NormenexError error) {
            handleCallback(response, attach, error);
        }
    };

    private void loadInvite() {
        // Without a network no request is made and the dialog is not shown.
        if (!DeviceUtils.isNetworkAvailable(this)) {
            NormenexViewUtils.showToast(this, getString(R.string.network_isnot_available));
            return;
        }
        if (progressDialog == null) {
            progressDialog = new HaloProgressDialog(this);
        }
        // Shows the dialog only if it is not already visible.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        getToken().getProfileManager().shareInvite(inviteListener);
    }
}
