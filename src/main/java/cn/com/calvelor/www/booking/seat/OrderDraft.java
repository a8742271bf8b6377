/*
 * Declares the mutable state of a ticket order being put together: route stations and line name,
 * ticket and passenger counts, price, enabled flag and status, plus the schedule, frequency and
 * bus-schedule selections. Price, passenger count, line name and the enabled flag can only be
 * written through this interface, and the end station can only be read.
 */
package cn.com.calvelor.www.booking.seat;

import cn.com.calvelor.www.data.model.BusSchedulesMap;
import cn.com.calvelor.www.data.model.LineFrequencyBean;
import cn.com.calvelor.www.data.model.ScheduleBean;

import java.util.List;

public abstract interface OrderDraft
{
  /**
   * Status is written here and read back through getStatus.
   */
  public abstract void setStatus(int status);

  public abstract void setEnabled(boolean enabled);

  public abstract void setTicketNum(int ticketNum);

  public abstract void setPassengerCount(int count);

  public abstract int getTicketNum();

  public abstract String getStartStation();

  public abstract String getEndStation();

  public abstract void setPrice(float price);

  public abstract List<ScheduleBean> getSchedules();

  public abstract void setSchedules(List<ScheduleBean> schedules);

  public abstract LineFrequencyBean getFrequency();

  public abstract void setFrequency(LineFrequencyBean frequency);

  public abstract int getStatus();

  public abstract void setStartStation(String startStation);

  public abstract List<BusSchedulesMap> getBusSchedules();

  public abstract void setBusSchedules(List<BusSchedulesMap> schedules);

  public abstract void setLineName(String lineName);
}
