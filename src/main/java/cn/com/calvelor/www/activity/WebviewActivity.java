package cn.com.calvelor.www.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.features.routable.ViewRoutable;
import cn.com.calvelor.www.utils.NormenexActivityUtils;
import cn.com.calvelor.www.utils.NormenexViewUtils;
import cn.normenex.www.share.ShareEntity;

import halo.views.halo.HaloProgressDialog;

import yolu.tools.utils.PackageUtils;

public class WebviewActivity extends NormenexActivity {

    /**
     * Intent extra key under which callers pass the page address that onCreate loads.
     */
    public static final String WEB_URL = "web_url";
    public static final String WEB_Title = "Title";
    /**
     * Links with this prefix are handed to ViewRoutable instead of being loaded by the WebView.
     */
    private static final String HOLLOGO_SCHEME = "hollogo://";

    /**
     * Filled by Views.inject in onCreate, so it is null before setContentView and injection have
     * run.
     */
    @InjectView(R.id.webpage)
    WebView webView;

    private String currentUrl;
    HaloProgressDialog progressDialog;
    /**
     * Created with the activity, so it posts to the looper of the thread constructing the
     * activity, which is the main thread.
     */
    private Handler handler = new Handler();
    /**
     * True from a share tap until resetShareRunnable runs 2000 ms later; taps in between are
     * consumed without effect.
     */
    private boolean shareInProgress;
    private Runnable resetShareRunnable = new Runnable() {
        public void run() {
            shareInProgress = false;
            handler.removeCallbacks(this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Injection must follow setContentView, because the finder looks up R.id.webpage in the
        // layout that call inflates.
        Views.inject(this);
        Intent intent = getIntent();

        /* title在onPageFinished回调中设置 */
        setTitle("");

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Created before the clients are set, because both the progress callback and
        // shouldOverrideUrlLoading use it.
        progressDialog = new HaloProgressDialog(this);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only the final progress value dismisses the dialog. Exceptions from dismiss are
                // caught and printed, so a late callback cannot crash the activity.
                if (newProgress == 100) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
                                     @Override
                                     public boolean shouldOverrideUrlLoading(WebView view, String url) {

                                         boolean handled = false;

                                         // ACTION_DIAL only opens the dialer with the number
                                         // filled in, so no call is placed from here.
                                         if (url.startsWith("tel:")) {
                                             Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                                             startActivity(intent);

                                             handled = true;
                                         } else if ((url.startsWith(HOLLOGO_SCHEME))) {
                                             ViewRoutable.viewRoutable(WebviewActivity.this, url);
                                             handled = true;
                                         } else {
                                             currentUrl = url;
                                             progressDialog.show();
                                             // The default WebViewClient returns false, so the
                                             // WebView loads the URL itself and the dialog shown
                                             // above stays up until progress reaches 100.
                                             handled = super.shouldOverrideUrlLoading(view, url);
                                         }
                                         return handled;
                                     }

                                     @Override
                                     public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                         NormenexViewUtils.showToast(WebviewActivity.this, description);
                                     }

                                     @Override
                                     public void onPageFinished(WebView view, String url) {
                                         // Pages without a title keep whatever title was last set,
                                         // which is the empty one from onCreate if none has been
                                         // set yet.
                                         if (!TextUtils.isEmpty(view.getTitle())) {
                                             setTitle(view.getTitle());
                                         }
                                         super.onPageFinished(view, url);
                                     }
                                 }
        );

        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Pages are always fetched from the network, never from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        /** 设置UA **/
        String ua = webSettings.getUserAgentString();
        String appVersion = PackageUtils.getAppVersion(this);
        // The stock agent string is kept, and a space, the app token and the installed version are
        // appended after it.
        webSettings.setUserAgentString(ua + " Normenex/" + appVersion);
        webSettings.setJavaScriptEnabled(true);

        String url = intent.getStringExtra(WEB_URL);
        // The "Header" extra defaults to true, so callers that omit it get the headers from
        // NormenexApplication.getHttpHeader().
        boolean isHeader = intent.getBooleanExtra("Header", true);
        // With no URL extra nothing is loaded and the dialog is never shown.
        if (url != null) {
            if (isHeader)
                webView.loadUrl(url, NormenexApplication.getHttpHeader());
            else
                webView.loadUrl(url);
            progressDialog.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // The up arrow behaves like the back key in onKeyDown: it steps back in page history
            // and only closes the activity at the first page.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            handled = true;
        } else if (itemId == R.id.share) {
            if (shareInProgress) {
                handled = true;
            } else {
                // The reset is posted before the flag is set. Example: a tap at 0 ms opens the
                // share screen, a tap at 1500 ms is swallowed, and a tap after 2000 ms opens it
                // again.
                handler.postDelayed(resetShareRunnable, 2000);
                shareInProgress = true;
                // getExtras is not null-checked here; the share item only exists when
                // onCreateOptionsMenu found a "ShareEntity" key in the extras.
                NormenexActivityUtils.goToShareActivity(WebviewActivity.this,
                        (ShareEntity) getIntent().getExtras().getSerializable("ShareEntity"));
                handled = true;
            }
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Bundle bundle = getIntent().getExtras();
        boolean handled = false;
        // The share menu is inflated only when the intent extras exist and contain a "ShareEntity"
        // key; otherwise the parent builds the menu.
        if (bundle != null && bundle.containsKey("ShareEntity")) {
            getMenuInflater().inflate(R.menu.menu_share, menu);
            handled = true;
        } else {
            handled = super.onCreateOptionsMenu(menu);
        }
        return handled;
    }
}
