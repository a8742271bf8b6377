/*
 * Sets up a receipt-list screen. It has a refreshable auto-loading list, an empty-state container,
 * a select-all radio button and a confirm button, all bound by id. It uses its own layout and
 * blanks the title bar. initInject injects nothing, so no presenter dependencies are provided
 * here.
 */
package cn.com.calvelor.www.ui.taxi.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.BindView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.base.BaseActivity;
import cn.com.calvelor.www.ui.common.fragments.TitleBarFragment;
import cn.com.calvelor.www.ui.taxi.adapter.UnTreatReceiptAdapter;

import com.fenrovio.uiview.recycleview.AutoLoadRecyclerView;

public class UnTreatReceiptActivity extends BaseActivity {



    @BindView(R.id.recyclerView)
    AutoLoadRecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.empty_container)
    LinearLayout mEmptyContainer;
    @BindView(R.id.rb_select_all)
    RadioButton mRbSelectAll;
    @BindView(R.id.bt_confirm)
    Button mBtConfirm;

    private UnTreatReceiptAdapter adapter;private TitleBarFragment titleBarFragment;


    @Override
    protected void initInject() {
    }

    @Override
    protected int getLayout() {
        return R.layout.acticity_untreat_receipt;
    }

    @Override
    protected void initEventAndData() {
        // The title bar is a fragment declared in the layout, found by id and cast to
        // TitleBarFragment.
        titleBarFragment = (TitleBarFragment) getSupportFragmentManager()
                .findFragmentById(R.id.title_bar_fragment);
        titleBarFragment.setTitle("");

    }
}
