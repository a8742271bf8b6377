/*
 * Startup screen that checks the stored account, stays for at least MIN_SPLASH_MILLIS, then
 * chooses the next screen. It starts banner and advert loading, launches the chosen screen and
 * finishes.
 */
package cn.com.calvelor.www.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.core.SharedPreferencesSetting;
import cn.com.calvelor.www.features.config.ConfigTools;
import cn.com.calvelor.www.model.Account;
import cn.com.calvelor.www.services.LoadAdvertService;
import cn.com.calvelor.www.utils.BannerUtil;

/**
 * 应用初始化，加载必要的系统配置，保持欢迎页面 2s
 *
 */
public class InitActivity extends NormenexActivity {

  private static final int MIN_SPLASH_MILLIS = 2000;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // startInit runs to completion, including the wait and navigation, before the config load
    // below begins.
    startInit();

    new ConfigTools(this).loadFromServer();
  }

  private void startInit() {
    checkAccountAndNavigate();
  }

  private void checkAccountAndNavigate() {
    long timeStart = System.currentTimeMillis();
    Account account = getAccountManager().loadAccount();
    Intent intentNext;
    // With no stored account the account data is cleared. An account whose token is not valid is
    // saved again.
    if (account == null) {
      getAccountManager().clearAccount();
    } else if (!getToken().isTokenValid()) {
      getAccountManager().saveAccount(account);
    }

    // 等待最小时间
    long timeEnd = System.currentTimeMillis();
    long timeCost = timeEnd - timeStart;
    // The wait counts from the start of the account check: if the check took 300 ms, the thread
    // sleeps 1700 ms.
    if (timeCost < MIN_SPLASH_MILLIS) {
      try {
        Thread.sleep(MIN_SPLASH_MILLIS - timeCost);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    // A missing flag counts as first use and leads to VectoringPageActivity. Otherwise stored
    // "data" under "Adverts" leads to AdvertActivity with that text as "Data", and without it the
    // next screen is MainActivity.
    boolean isFirstUseApplication = new SharedPreferencesSetting(this, "SystemStatus").getBoolean("first_use", true);
    if(!isFirstUseApplication){
      SharedPreferences preferences = getSharedPreferences("Adverts", MODE_PRIVATE);
      String advertData = preferences.getString("data", null);
      if(advertData != null){
        intentNext = new Intent(this, AdvertActivity.class );
        intentNext.putExtra("Data", advertData);
      }else {
        intentNext = new Intent(this, MainActivity.class);
      }
    }else{
      intentNext = new Intent(this, VectoringPageActivity.class);
    }

    BannerUtil bannerUtil = new BannerUtil(InitActivity.this);
    bannerUtil.loadNewBanners();


    // 在splash页面调用后台的开屏广告接口
    Intent intentLoadAdvert = new Intent(this, LoadAdvertService.class);
    startService(intentLoadAdvert);

    startActivity(intentNext);
    // Finishing removes this screen, so going back does not return to it.
    finish();
  }
}
