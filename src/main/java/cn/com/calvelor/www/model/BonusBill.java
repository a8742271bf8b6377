/*
 * Bonus package record with an id, creation and expiry times held as double seconds, a cursor id
 * and a type.
 */
package cn.com.calvelor.www.model;

public class BonusBill {

    private String id;
    private double createdAt;
    private double expiredAt;
    private int cursorId;
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getCreatedAt() {
        return createdAt;
    }

    /**
     * Truncates to whole seconds before scaling, so a createdAt of 1.7 gives 1000, not 1700;
     * getExpireAtMillis works the same way.
     */
    public long getCreateAtMillis() {
        return (long) (createdAt) * 1000;
    }

    public void setCreatedAt(double createdAt) {
        this.createdAt = createdAt;
    }

    public double getExpiredAt() {
        return expiredAt;
    }

    public long getExpireAtMillis() {
        return (long) (expiredAt) * 1000;
    }

    public void setExpiredAt(double expiredAt) {
        this.expiredAt = expiredAt;
    }

    public int getCursorId() {
        return cursorId;
    }

    public void setCursorId(int cursorId) {
        this.cursorId = cursorId;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the same fixed label whatever type holds.
     */
    public String getTypeDescription() {
        return "购票红包";
    }

    public void setType(int type) {
        this.type = type;
    }

}
