/*
 * Payment event holding a ShuttleLine; the constructor sets nothing, so getShuttleLine returns
 * null until setShuttleLine is called.
 */
package cn.com.calvelor.www.features.events;

import cn.com.calvelor.www.model.ShuttleLine;

/**
 * 支付事件
 */
public class PaymentEvent {
    private ShuttleLine shuttleLine;

    public PaymentEvent() {
    }

    public ShuttleLine getShuttleLine() {
        return shuttleLine;
    }

    public void setShuttleLine(ShuttleLine shuttleLine) {
        this.shuttleLine = shuttleLine;
    }
}
