/*
 * The contract ExtraWindow drives: take the view, attach the listener, then show the ExtraData.
 */
package cn.com.calvelor.www.features.extra.stencil;

import android.view.View;

import cn.com.calvelor.www.features.extra.ExtraData;

public interface IStencil {

    public View getView();

    public void setOnActionListener(OnActionListener actionListener);

    public void show(ExtraData extraData);

}
