/*
 * Declares the line-list presenter and view pair. The Presenter shows lines and loads a pre-order
 * for one chosen line, while View2 only renders the list.
 */
package cn.com.calvelor.www.booking.seat;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.LineBean;

import java.util.List;

public abstract interface LinePresenterView
{

  public static abstract interface Presenter extends BasePresenter<LinePresenterView.View2>
  {
    public abstract void showLines(List<LineBean> lines);

    public abstract void loadPreOrder(LineBean line);
  }

  public static abstract interface View2 extends BaseContractView
  {
    public abstract void showLines(List<LineBean> lines);
  }
}
