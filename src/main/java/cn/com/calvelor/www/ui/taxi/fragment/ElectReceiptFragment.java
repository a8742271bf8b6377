/*
 * Collects the details for an electronic invoice and checks them when the confirm button is
 * tapped. Valid text is handed to the owning ElectReceiptActivity. The checks stop at the first
 * field that fails and show a short toast, so each tap shows at most one message.
 */
package cn.com.calvelor.www.ui.taxi.fragment;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.base.BaseFragment;
import cn.com.calvelor.www.ui.taxi.activity.ElectReceiptActivity;
import cn.com.calvelor.www.utils.NormenexProfileCheckUtils;
import cn.com.calvelor.www.util.ToastUtil;

/**
 * description：电子发票
 */
public class ElectReceiptFragment extends BaseFragment {
    @BindView(R.id.et_receipt_title)
    EditText mEtReceiptTitle;
    @BindView(R.id.layout_line)
    LinearLayout mLayoutLine;
    @BindView(R.id.et_receipt_content)
    EditText mEtReceiptContent;
    @BindView(R.id.et_receipt_amnount)
    EditText mEtReceiptAmnount;
    @BindView(R.id.et_more_info)
    EditText mEtMoreInfo;
    @BindView(R.id.et_email)
    EditText mEtEmail;


    private ElectReceiptActivity activity;

    /**
     * Must be called before the confirm button can be tapped, because onViewClicked calls
     * submitElectReceipt on this reference.
     */
    public void setActivity(ElectReceiptActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void initInject() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_elect_receipt;
    }

    @Override
    protected void initEventAndData() {

    }

    /**
     * Checks run in a fixed order: title, then content, then that an email is present, then its
     * format. The method returns at the first failure, so nothing is submitted until all four
     * pass.
     */
    @OnClick(R.id.bt_confirm)
    public void onViewClicked() {
        if (TextUtils.isEmpty(mEtReceiptTitle.getText())) {
            ToastUtil.shortShow("请填写发票抬头");
            return;
        }
        if (TextUtils.isEmpty(mEtReceiptContent.getText())) {
            ToastUtil.shortShow("请填写发票内容");
            return;
        }
        // 验证邮箱
        if (TextUtils.isEmpty(mEtEmail.getText())) {
            ToastUtil.shortShow("请填联系电子邮箱");
            return;
        } else if (!NormenexProfileCheckUtils.isRightEmail(mEtEmail.getText().toString())) {
            ToastUtil.shortShow("请填写正确的电子邮箱");
            return;
        }
        // The extra-info field is not checked, so it may be passed on as an empty string. The
        // other three values are known to be non-empty here.
        activity.submitElectReceipt(mEtReceiptTitle.getText().toString(), mEtReceiptContent.getText().toString(), mEtMoreInfo.getText().toString(),
                mEtEmail.getText().toString());
    }
}
