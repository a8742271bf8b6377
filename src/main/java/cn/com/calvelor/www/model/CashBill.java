/*
 * Cash ledger entry with an amount, a creation time in seconds, a subject, a cursor id, a reason
 * and a granted bonus amount. grantedCashBill splits that bonus off as a separate entry.
 */
package cn.com.calvelor.www.model;

public class CashBill {

    private float amount;
    private double createdAt;
    private String subject;
    private int cursorId;

    private float grants;

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public double getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(double createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Scales before truncating, so a createdAt of 1.7 gives 1700.
     */
    public long getCreateAtMillis() {
        return (long) (createdAt * 1000);
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getCursorId() {
        return cursorId;
    }

    public void setCursorId(int cursorId) {
        this.cursorId = cursorId;
    }

    public float getGrants() {
        return grants;
    }

    public void setGrants(float grants) {
        this.grants = grants;
    }

    /**
     * The 0.001 margin treats tiny float leftovers as no grant, e.g. a grants value of 0.0005 is
     * not split.
     */
    public boolean couldSplit(){
        return grants > 0.001;
    }


    private String reason;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Returns null when there is nothing to split; otherwise it returns a new entry with this
     * bill's cursor id and time, the grant as its amount, a fixed subject and a null reason.
     */
    public CashBill grantedCashBill(){
        CashBill bill = null;
        if (couldSplit()){
            bill = new CashBill();
            bill.setSubject("充值赠送");
            bill.setCursorId(getCursorId());
            bill.setCreatedAt(getCreatedAt());
            bill.setAmount(getGrants());
        }
        return bill;
    }

}
