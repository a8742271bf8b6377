package cn.com.calvelor.www.ui.event;

import cn.com.calvelor.www.data.model.OrderInfoBean;

/**
 * A taxi order was rated; the order carries its new rating.
 */
public class EvaluateEvent {

    private OrderInfoBean order;

    public EvaluateEvent(OrderInfoBean order) {
        this.order = order;
    }

    public OrderInfoBean getOrder() {
        return order;
    }
}
