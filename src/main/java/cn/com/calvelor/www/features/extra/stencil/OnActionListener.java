/*
 * The stencil callback: onAction carries a button's action and target, and onClose asks for plain
 * closing.
 */
package cn.com.calvelor.www.features.extra.stencil;

import cn.com.calvelor.www.features.extra.ExtraData;

public interface OnActionListener {

    void onAction(String action, String jumpUrl, ExtraData extraData);

    void onClose();

}
