package cn.com.calvelor.www.event;

/**
 * 手机支付信息通知.
 */
public class ShuttlePayInfoEvent {
}
