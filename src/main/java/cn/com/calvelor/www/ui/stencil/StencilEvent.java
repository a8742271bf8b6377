package cn.com.calvelor.www.ui.stencil;

/**
 * <p>
 * 控件通知类
 * </p>
 */

public class StencilEvent {
}
