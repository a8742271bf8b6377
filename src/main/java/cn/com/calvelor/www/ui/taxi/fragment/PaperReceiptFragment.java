/*
 * Shows a paper receipt request form and, when the confirm button is tapped, checks the required
 * fields one by one before handing all entered values to a listener. The views come from the
 * layout id returned by getLayoutId and are bound through the annotated fields. setListener must
 * be called before the user can confirm, since the submit step calls the listener directly. No
 * injection or setup work is done here; the form starts empty.
 */
package cn.com.calvelor.www.ui.taxi.fragment;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.base.BaseFragment;
import cn.com.calvelor.www.ui.taxi.activity.PaperReceiptListener;
import cn.com.calvelor.www.utils.NormenexProfileCheckUtils;
import cn.com.calvelor.www.util.ToastUtil;

public class PaperReceiptFragment extends BaseFragment {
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
    @BindView(R.id.et_recipients)
    EditText mEtRecipients;
    @BindView(R.id.et_contract)
    EditText mEtContract;
    @BindView(R.id.et_district)
    EditText mEtDistrict;
    @BindView(R.id.et_address)
    EditText mEtAddress;
    @BindView(R.id.et_email)
    EditText mEtEmail;
    @BindView(R.id.bt_confirm)
    Button mBtConfirm;
    /**
     * The only receiver of the form contents; set from outside through setListener.
     */
    private PaperReceiptListener listener;

    @Override
    protected void initInject() {

    }

    public void setListener(PaperReceiptListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_paper_receipt;
    }

    @Override
    protected void initEventAndData() {

    }

    /**
     * Each check stops at the first failing field with a short toast, so one tap shows at most one
     * message. For example, with a title but no content, only the content message appears and
     * nothing is submitted.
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

        if (TextUtils.isEmpty(mEtRecipients.getText())) {
            ToastUtil.shortShow("请填写收件人");
            return;
        }

        if (TextUtils.isEmpty(mEtContract.getText())) {
            ToastUtil.shortShow("请填联系电话");
            return;
        }
        // Format is checked only after the emptiness check, so an empty number gets the fill-in
        // message rather than the wrong-number message.
        if (!NormenexProfileCheckUtils.isRightPhoneNumber(mEtContract.getText().toString())) {
            ToastUtil.shortShow("请填写正确的电话号码");
            return;
        }

        if (TextUtils.isEmpty(mEtDistrict.getText())) {
            ToastUtil.shortShow("请填写所在区域");
            return;
        }

        if (TextUtils.isEmpty(mEtAddress.getText())) {
            ToastUtil.shortShow("请填写详细地址");
            return;
        }

        // The more-info field has no check and is passed as typed, possibly empty. Argument order
        // is title, content, more info, recipient, phone, district, address.
        listener.submitPaperReceipt(mEtReceiptTitle.getText().toString(), mEtReceiptContent.getText().toString(), mEtMoreInfo.getText()
                .toString(), mEtRecipients.getText().toString(), mEtContract.getText().toString(), mEtDistrict.getText
                ().toString(), mEtAddress.getText().toString());

    }
}
