/*
 * Holds one voucher row. VoucherDaoImpl maps voucherid to the contract_id column, value to
 * value_str and depart to depart_at. The -1 defaults and a depart of 0 are what VoucherDaoImpl
 * treats as unset when it builds filters.
 */
package cn.com.calvelor.www.providers.vo;

/**
 * 用以存放坐车凭证
 */
public class VoucherVo{

    private long     id;
    private String uid;
    private String voucherid;
    /**
     * Left at -1, category is kept out of VoucherDaoImpl's filters, but fillValues still writes -1
     * to the column.
     */
    private int category = -1;
    private int status = -1;
    private String value;
    /**
     * Used both as the filter value and as the sort key of findVoucher's ascending order.
     */
    private long depart;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getVoucherid() {
        return voucherid;
    }

    public void setVoucherid(String voucherid) {
        this.voucherid = voucherid;
    }

    public long getDepart() {
        return depart;
    }

    public void setDepart(long depart) {
        this.depart = depart;
    }
}
