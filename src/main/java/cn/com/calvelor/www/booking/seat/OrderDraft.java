package cn.com.calvelor.www.booking.seat;

import cn.com.calvelor.www.data.model.BusSchedulesMap;
import cn.com.calvelor.www.data.model.LineFrequencyBean;
import cn.com.calvelor.www.data.model.ScheduleBean;

import java.util.List;

/**
 * Editable state of a ticket order: stations, ticket count, passenger count, price, line name,
 * frequency and schedules.
 */
public abstract interface OrderDraft
{
  /**
   * Status is written here and read back through getStatus2.
   */
  public abstract void setStatus(int paramInt);

  public abstract void setEnabled(boolean paramBoolean);

  public abstract void setTicketNum(int paramInt);

  /**
   * Passenger count is set separately from the ticket count; the two are not tied together here.
   */
  public abstract void setPassengerCount(int paramInt);

  public abstract int getTicketNum();

  public abstract String getStartStation();

  public abstract String getEndStation();

  public abstract void setPrice(float paramFloat);

  public abstract List<ScheduleBean> getSchedules();

  public abstract void setSchedules(List<ScheduleBean> paramList);

  public abstract LineFrequencyBean getFrequency();

  public abstract void setFrequency(LineFrequencyBean paramLineFrequencyBean);

  public abstract int getStatus();

  public abstract void setStartStation(String paramString);

  public abstract List<BusSchedulesMap> getBusSchedules();

  public abstract void setBusSchedules(List<BusSchedulesMap> paramList);

  public abstract void setLineName(String paramString);
}
