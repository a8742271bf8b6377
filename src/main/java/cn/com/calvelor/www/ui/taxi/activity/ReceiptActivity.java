/*
 * Screen where the user requests an invoice for a set of orders, with two swipeable tabs holding
 * an electronic and a paper receipt form. It reads the order ids and a price from the starting
 * intent and hands itself to both form fragments as their callback. Each form's submit method then
 * forwards the entered details, plus those ids and that price, to the presenter's submitReceipt.
 * When the submission succeeds the screen sets RESULT_OK and closes, so a caller that used
 * startActivityForResult can react; the back button returns RESULT_CANCELED.
 */
package cn.com.calvelor.www.ui.taxi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.base.BaseActivity;
import cn.com.calvelor.www.presenters.taxi.ReceiptContract;
import cn.com.calvelor.www.presenters.taxi.ReceiptPresenter;
import cn.com.calvelor.www.ui.common.adapters.TabTitleAdapter;
import cn.com.calvelor.www.ui.taxi.fragment.ElectReceiptFragment;
import cn.com.calvelor.www.ui.taxi.fragment.PaperReceiptFragment;

import com.fenrovio.viewpagerindicator.MagicIndicator;
import com.fenrovio.viewpagerindicator.ViewPagerHelper;
import com.fenrovio.viewpagerindicator.buildins.commonnavigator.CommonNavigator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReceiptActivity extends BaseActivity<ReceiptPresenter> implements ReceiptContract.View, ElectReceiptActivity {
    @BindView(R.id.receipt_tab_magic_indicator)
    MagicIndicator tabMagicIndicator;
    @BindView(R.id.receipt_view_pager)
    ViewPager busLineViewPage;

    /**
     * The order is fixed: index 0 is the electronic form and index 1 the paper form. The pager
     * adapter serves tabs by position straight from this array, so the entries in
     * receipt_tab_names line up with it by index.
     */
    private Fragment[] fragments = new Fragment[2];

    private List<String> orderIds = new ArrayList<>();
    /**
     * Read from PRICE_EXTRA. When the intent lacks it, getFloatExtra yields 0.
     */
    private float price;
    public static final String ORDERS_EXTRA = "orders";
    public static final String PRICE_EXTRA = "price";
    @Override
    protected void initInject() {
        getActivityComponent().inject(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_receipt;
    }

    @Override
    protected void initEventAndData() {
        ElectReceiptFragment electReceiptFragment = new ElectReceiptFragment();
        PaperReceiptFragment paperReceiptFragment = new PaperReceiptFragment();
        electReceiptFragment.setActivity(this);
        paperReceiptFragment.setListener(this);
        fragments[0] = electReceiptFragment;
        fragments[1] = paperReceiptFragment;
        // Both checks are needed, because hasExtra alone would let an extra stored as null reach
        // addAll.
        if (getIntent().hasExtra(ORDERS_EXTRA) && getIntent().getStringArrayListExtra(ORDERS_EXTRA)!=null) {
            orderIds.addAll(getIntent().getStringArrayListExtra(ORDERS_EXTRA));
            price = getIntent().getFloatExtra(PRICE_EXTRA, 0);
        }else {
            finish();
        }

        ReceiptPagerAdapter adapter = new ReceiptPagerAdapter(getSupportFragmentManager());
        busLineViewPage.setAdapter(adapter);

        List<String> titleList = Arrays.asList(getResources().getStringArray(R.array.receipt_tab_names));
        CommonNavigator navigator = new CommonNavigator(mContext);
        navigator.setAdapter(new TabTitleAdapter(busLineViewPage, titleList,null));
        tabMagicIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(tabMagicIndicator, busLineViewPage);
    }

    @OnClick(R.id.receipt_line_back)
    void onBackClick(View view) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void submitElectReceipt(String title, String tax, String reciptEmail, String orderEmail) {
        // The int argument is 0 for the electronic form and 1 for the paper form, and fields a
        // form does not collect are passed as null. The sixth argument carries the receipt email
        // here and the recipient name on the paper path.
        mPresenter.submitReceipt(orderIds,0,title,tax,price,reciptEmail,orderEmail,null,null,null,null);
    }

    @Override
    public void onPaySuccess() {
        // Called after a successful submission. RESULT_OK lets the launching screen close as well,
        // as TakeOrderReceiptActivity does.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void submitPaperReceipt(String title, String tax, String receipient, String phone, String province, String city, String address) {
        mPresenter.submitReceipt(orderIds,1,title,tax,price,receipient,null,phone,province,city,address);
    }

    private class ReceiptPagerAdapter extends FragmentPagerAdapter {

        private ReceiptPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, ReceiptActivity.class);
        context.startActivity(starter);
    }

    /**
     * Only the order ids go into the intent; no PRICE_EXTRA is added, so price reads as 0.
     */
    public static void startWithOrders(Context context, ArrayList<String> orders) {
        Intent starter = new Intent(context, ReceiptActivity.class);
        starter.putStringArrayListExtra(ORDERS_EXTRA,orders);
        context.startActivity(starter);
    }
}
