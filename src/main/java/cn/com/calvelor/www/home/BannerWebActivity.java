/*
 * Shows one banner's web page in a WebView. The banner arrives as a JSON string under
 * BANNER_OBJECT and is decoded with Gson in onCreate. The title, the URL to load and the share
 * data all come from that decoded banner. Links are loaded in the same WebView, except links
 * starting with the recharge scheme. Those open the recharge screen, or the login screen when
 * there is no access token. The Up button goes to the class passed as "ParentActivityClass", or to
 * MainActivity when none was passed.
 */
package cn.com.calvelor.www.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.BaseActionBarActivity;
import cn.com.calvelor.www.activity.MainActivity;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.model.BannerEntity;
import cn.com.calvelor.www.recharge.RechargeActivity;
import cn.com.calvelor.www.share.ShareTool;
import cn.com.calvelor.www.user.UserLoginActivity;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.google.gson.Gson;

public class BannerWebActivity extends BaseActionBarActivity {

    public static final String BANNER_OBJECT = "banner_object";
    /**
     * Matched as a prefix in shouldOverrideUrlLoading, so any URL beginning with this text counts
     * as a recharge link.
     */
    private static final String rechargeUrl = "hollogo://recharge";

    private BannerEntity banner;
    private WebView webView;
    private Class parentActivityClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Optional: it is null when the caller, such as BannerFragment, passes no parent class,
        // and the Up handler then uses MainActivity.
        parentActivityClass = (Class)getIntent().getSerializableExtra("ParentActivityClass");

        String objectStr = getIntent().getExtras().getString(BANNER_OBJECT);
        banner = new Gson().fromJson(objectStr, BannerEntity.class);

        getSupportActionBar().setTitle(banner.getTitle());

        final ProgressBarCircularIndeterminate progressBar = (ProgressBarCircularIndeterminate) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The spinner is hidden only at 100. Any later navigation reports lower progress
                // and shows it again.
                if ( newProgress == 100 )
                    progressBar.setVisibility(View.GONE);
                else
                    progressBar.setVisibility(View.VISIBLE);
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if( url.startsWith(rechargeUrl) ) {
                    Intent intent;
                    // A null token means no signed-in user. The login screen is given
                    // RechargeActivity under the same "ParentActivityClass" key this activity
                    // reads.
                    if (App.get().getAccessToken() == null)
                    {
                        intent  = new Intent(BannerWebActivity.this, UserLoginActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ParentActivityClass", RechargeActivity.class);
                        intent.putExtras(bundle);
                    }
                    else {
                        intent = new Intent(BannerWebActivity.this, RechargeActivity.class);
                    }

                    startActivity(intent);
                }
                else {
                    view.loadUrl(url);
                }
                // Returning true for every URL means the WebView never navigates on its own.
                // Ordinary links are loaded again through loadUrl, and recharge links are not
                // loaded at all.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only the error view is made visible; the WebView and whatever it already shows
                // stay in place.
                findViewById(R.id.error).setVisibility(View.VISIBLE);
            }
        });
        webView.loadUrl(banner.getUrl());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the WebView once the activity is gone. webView is set in onCreate, so it is
        // non-null here.
        webView.destroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean is = true;

        switch (item.getItemId()){
            case android.R.id.home:
                if (parentActivityClass != null){
                    // The target is the parent class given by the launching intent, which lets
                    // screens other than MainActivity receive the Up navigation.
                    NavUtils.navigateUpTo(this, new Intent(this,parentActivityClass));
                }else{
                    NavUtils.navigateUpTo(this,new Intent(this,MainActivity.class));
                }
                break;
            case R.id.action_share:
                shareBanner();
                break;
            default:
                is = super.onOptionsItemSelected(item);
        }

        return is;
    }

    private void shareBanner(){
        ShareTool shareTool = new ShareTool(this);
        shareTool.setLink(banner.getUrl());
        // The share uses the banner's WeChat image rather than the carousel image, and the Sina
        // option is switched off.
        shareTool.setImgUrl(banner.getWechat_image());
        shareTool.setTitle(banner.getTitle());
        shareTool.setDescription(banner.getDescription());
        shareTool.isShowSina(false);
        shareTool.shareTo();
    }
}
