/*
 * Adds a float fee, which is 0 when absent, to the fields inherited through OrderStatusExecute.
 */
package cn.com.calvelor.www.data.model;

@SuppressWarnings("unused")
public class OrderStatusFinish extends OrderStatusExecute
{
    private float fee;

    public float getFee() {
        return fee;
    }

    public void setFee(float fee) {
        this.fee = fee;
    }
}
