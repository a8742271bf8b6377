/*
 * Mutable flag reporting whether a travel payment succeeded. It can be changed through setSuccess
 * after construction.
 */
package cn.com.calvelor.www.event;

/**
 * 团游支付成功的事件.
 */
public class TravelPayEvent {

    private boolean success;

    public TravelPayEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
