package cn.com.calvelor.www.ui.event;

/**
 * The taxi order being followed ended outside the app's control (the dialog saying so was closed).
 */
public class OrderStatusEvent {
}
