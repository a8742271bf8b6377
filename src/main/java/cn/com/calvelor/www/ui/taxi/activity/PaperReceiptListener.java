package cn.com.calvelor.www.ui.taxi.activity;

/**
 * Takes the filled-in paper receipt form.
 */
public interface PaperReceiptListener {

    void submitPaperReceipt(String title, String tax, String receipient, String phone, String province,
                            String city, String address);
}
