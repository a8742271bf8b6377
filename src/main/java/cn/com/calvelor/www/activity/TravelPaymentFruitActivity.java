/*
 * Shows the result message of a travel-fee payment, passed in the launching intent under the key
 * "data", and announces the outcome on the event bus. onCreate reads the extra, fills the text
 * view and posts the event. onCreateOptionsMenu adds a share item only when the result carries
 * share info. onOptionsItemSelected then opens the share screen with that info, or closes on the
 * home button.
 */
package cn.com.calvelor.www.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.event.TravelPayEvent;
import cn.com.calvelor.www.models.regularbus.RedPacket;
import cn.com.calvelor.www.model.TravelPayFruitInfo;
import cn.com.calvelor.www.utils.NormenexActivityUtils;

public class TravelPaymentFruitActivity extends NormenexActivity {

    //「行程费用」功能执行后的结果信息
    private TravelPayFruitInfo fruitInfo;

    //结果描述
    @InjectView(R.id.fruit_describe)
    TextView fruitDescribe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_payment_fruit);
        Views.inject(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.travel_fruit_title));
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The intent is expected to carry extras; a missing "data" entry gives null and falls
        // through to the empty text below.
        fruitInfo = (TravelPayFruitInfo) getIntent().getExtras().getSerializable("data");
        if (fruitInfo != null && fruitInfo.getMsg() != null)
            fruitDescribe.setText(fruitInfo.getMsg());
        else
            fruitDescribe.setText("");

        // Posted with true on every onCreate, including recreation after a configuration change.
        getEventBus().post(new TravelPayEvent(true));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(!(fruitInfo == null || fruitInfo.getShareInfo() == null))
            getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean result = true;
        // This item exists only when the share menu was inflated, which required non-null
        // fruitInfo and share info, so both dereferences rely on that check.
        if (id == R.id.share) {
            RedPacket shareInfo = fruitInfo.getShareInfo();
            NormenexActivityUtils.goToShareActivity(this,shareInfo.getTitle(),shareInfo.getDescription(),shareInfo.getWechatImg(),shareInfo.getLink(),1);
        }else if (id == android.R.id.home) {
            finish();
        }else
            result = false;
        return result;
    }
}
