/*
 * Declares the reserve-ticket presenter and view pair. The Presenter loads lines and receives a
 * chosen FrequencySelection, while View2 shows the line list, a count and a loading state.
 */
package cn.com.calvelor.www.booking.seat;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.ui.hollobus.FrequencySelection;

import java.util.List;

public abstract interface ReserveTicketContract
{

  public static abstract interface Presenter extends BasePresenter<ReserveTicketContract.View2>
  {
    public abstract void selectLine(FrequencySelection selection);

    public abstract void loadLines();
  }

  public static abstract interface View2 extends BaseContractView
  {
    public abstract void showCount(int count);

    public abstract void showLines(List<FrequencySelection> lines);

    public abstract void setLoading(boolean loading);
  }

  /**
   * Adds no methods to View2 and only gives it a second name.
   */
  public static abstract interface FrequencyView extends ReserveTicketContract.View2
  {
  }
}
