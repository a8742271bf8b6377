package cn.com.calvelor.www.ui.taxi.activity;

/**
 * The receipt screen as its form tabs see it: it takes the electronic and the paper receipt form.
 */
public interface ElectReceiptActivity extends PaperReceiptListener {

    void submitElectReceipt(String title, String tax, String reciptEmail, String orderEmail);
}
