package cn.com.calvelor.www.model;

/**
 * One entry of the mileage bill list. The amount is in kilometres; createdAt is in seconds.
 */
public class MileageBill {

    private float amount;
    private double createdAt;
    private String subject;
    private int cursorId;

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    /**
     * The amount cut to whole kilometres, as the list shows it: 12.7 gives 12, -3.2 gives -3.
     */
    public int getAmountInteger() {
        return (int) amount;
    }

    public double getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(double createdAt) {
        this.createdAt = createdAt;
    }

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
}
