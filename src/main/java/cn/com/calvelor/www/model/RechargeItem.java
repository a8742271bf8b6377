package cn.com.calvelor.www.model;

/**
 * One recharge amount offered, in yuan; its id is what the recharge signature is asked for.
 */
public class RechargeItem {

    private int id;
    private float faceValue;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getFaceValue() {
        return faceValue;
    }

    public void setFaceValue(float faceValue) {
        this.faceValue = faceValue;
    }
}
