/*
 * Drives a calendar-style seat picker for a line: it turns the line's schedules into week rows of
 * day cells, tracks which cells are checked, and writes the checked schedules back into the shared
 * pre-order selection. Bus events drive the flow. A pre-order update is stored and triggers the
 * weekday header. A line frequency event (selection type 0) builds or reuses the per-date cell map
 * and shows that date's cells. Toggles and stop events restyle the cells and push the selection
 * again. The cell list seatList is shared by most steps, and frequency events are ignored until a
 * pre-order has arrived.
 */
package cn.com.calvelor.www.booking.seat;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.model.LineBean;
import cn.com.calvelor.www.data.model.LineFrequencyBean;
import cn.com.calvelor.www.data.model.PreOrderMulti;
import cn.com.calvelor.www.data.model.ScheduleBean;
import cn.com.calvelor.www.data.model.StationBean;
import cn.com.calvelor.www.ui.event.StopEvent;
import cn.com.calvelor.www.ui.event.StopEventHandler;
import cn.com.calvelor.www.ui.event.ViewItemListEvent;
import cn.com.calvelor.www.ui.hollobus.event.FrequencyItemEvent;
import cn.com.calvelor.www.ui.hollobus.event.LineFrequencyEvent;
import cn.com.calvelor.www.ui.hollobus.views.DateChooseStyle;
import cn.com.calvelor.www.ui.hollobus.views.FrequencyItemView;
import cn.com.calvelor.www.ui.hollobus.views.StationItemView;
import cn.com.calvelor.www.util.DateUtil;
import cn.com.calvelor.www.util.EventBusUtil;

import com.google.common.eventbus.Subscribe;

import rx.Observable;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class ReserveTicketPresenter extends RxPresenter implements FrequencyListContract.FrequencyListPresenter
    , StopEventHandler {

  /**
   * Values for firstDayOfWeek; they decide whether week rows start on Sunday or Monday and which
   * header string array is loaded.
   */
  private static final int DAY_TYPE_SUNDAY = 0;
  private static final int DAY_TYPE_MONDAY = 1;
  /**
   * Turns the gap between two schedule timestamps, which are in seconds, into whole days.
   */
  private static final int SECONDS_PER_DAY = 86400;

  /**
   * Static, so the week start is shared by every instance; fillCalendarGaps and loadWeekTitles
   * both branch on it.
   */
  private static int firstDayOfWeek = DAY_TYPE_MONDAY;

  /**
   * Cells currently shown. fillCalendarGaps also uses it as scratch space, so loadFrequencySeats
   * clears it right after the map is built.
   */
  private List<StationItemView> seatList = new LinkedList<>();

  /**
   * Cells per frequency date, each list padded to whole weeks. It is built on the first
   * loadFrequencySeats call that finds schedule data and then reused for later frequencies, so
   * checked states persist across dates.
   */
  private Map<String, List<StationItemView>> seatsByDate;

  @Inject
  public ReserveTicketPresenter() {
  }

  @Override
  public void attachView(BaseContractView view, Context context) {
    // The view must be a FrequencyListView; any other view type fails the cast.
    bindView((FrequencyListContract.FrequencyListView) view, context);
  }

  public void bindView(FrequencyListContract.FrequencyListView view, Context context) {
    EventBusUtil.register(this);
    super.attachView(view, context);
  }

  @Override
  public void detachView() {
    // Unregistering first stops bus handlers, which call into mView, from running once the view is
    // released.
    EventBusUtil.unregister(this);

    super.detachView();

  }

  /**
   * Latest pre-order event; null until onPreOrderUpdated runs, and the frequency handlers return
   * early while it or its selection is missing.
   */
  private BusOrderPresenter.PreOrderEvent preOrder;

  @Subscribe
  public void onPreOrderUpdated(BusOrderPresenter.PreOrderEvent multiOrderEvent) {
    preOrder = multiOrderEvent;

    // The weekday header only depends on firstDayOfWeek, but it is reloaded on each pre-order
    // update.
    loadWeekTitles();
  }


  @Override
  public void selectFrequencyIndex(final int selectedIndex) {
    // toggleSeat returns null for an index outside seatList, so the view is left unchanged.
    List<StationItemView> finalList = toggleSeat(selectedIndex);

    if (finalList == null || finalList.size() == 0) {
      return;
    }

    ((FrequencyListContract.FrequencyListView) mView).showStations(finalList);
  }

  @Override
  public void onStopEvent(final StopEvent event) {
    // Resets the checked cells and picks one default on an io thread, then shows the list and
    // pushes the selection on the main thread.
    Observable.create(new Observable.OnSubscribe<List<StationItemView>>() {
      @Override
      public void call(rx.Subscriber<? super List<StationItemView>> subscriber) {
        emitSeats(subscriber);
      }

      public void emitSeats(rx.Subscriber<? super List<StationItemView>> subscriber) {

        if (seatList.size() != 0) {
          for (StationItemView stationItemView : seatList) {
            if (stationItemView.isChecked()) {
              stationItemView.setChecked(false);
              stationItemView.setStyle(DateChooseStyle.STYLE_NONE);
            }
          }
          //only select the first bookable item
          for (int i = 0; i < seatList.size(); i++) {
            StationItemView item = seatList.get(i);
            // Placeholder cells added by fillCalendarGaps carry no schedule, so they can never
            // become the default.
            if (item.isAvailable() && item.getSchedule() != null) {
              if (item.getSchedule().getLineScheduleStatus() == 0) {
                item.setChecked(true);
                // A single checked cell is a one-cell run, so STYLE_FULL is what applyRowStyles
                // would also assign.
                item.setStyle(DateChooseStyle.STYLE_FULL);
                break;
              }
            }
          }
        }
        // The list is emitted even when empty, so the view still refreshes.
        subscriber.onNext(seatList);

        subscriber.onCompleted();
      }

    })
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribeOn(rx.schedulers.Schedulers.io())
        .subscribe(new rx.functions.Action1<List<StationItemView>>() {
          @Override
          public void call(List<StationItemView> views) {
            onSeatsLoaded(views);
          }

          public void onSeatsLoaded(List<StationItemView> stationItemViews) {

            ((FrequencyListContract.FrequencyListView) mView).showStations(stationItemViews);

            // Writes the new single default into the pre-order selection.
            pushSelectedSchedules();
          }
        }, new rx.functions.Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            onError(throwable);
          }

          public void onError(Throwable e) {
            if (e != null) {
              e.printStackTrace();
            }
          }
        });
  }


  @Subscribe
  public void onLineFrequencyEvent(LineFrequencyEvent event) {

    if (event.getFrequency() == null || preOrder == null || preOrder.getSelection() == null) {
      return;
    }
    this.selectedFrequency = event.getFrequency();

    // Only selection type 0 uses the seat calendar; other types just record the frequency.
    if (preOrder.getSelection().getType() == 0) {

      loadFrequencySeats(event.getFrequency());
    }
  }

  private LineFrequencyBean selectedFrequency;

  @Subscribe
  public void onFrequencyItemEvent(FrequencyItemEvent event) {

    if (preOrder == null || preOrder.getSelection() == null) {
      return;
    }

    if (preOrder.getSelection().getType() == 0) {
      pushSelectedSchedules();

      // The event is handed seatList itself, the same list the view was given.
      EventBusUtil.post(new ViewItemListEvent(seatList));
    }

  }

  /**
   * Groups schedules under each frequency date. A schedule belongs to a date when its
   * departure-time string equals the frequency date string. LinkedHashMap keeps the frequencies'
   * order. An empty or null input gives an empty map, which loadFrequencySeats treats as nothing
   * to show.
   */
  private Map<String, List<StationItemView>> buildSeatMap(List<ScheduleBean> scheduleBeen,
      List<LineFrequencyBean> lineFrequencyBeen) {
    Map<String, List<StationItemView>> map = new LinkedHashMap<>();

    if (scheduleBeen == null || scheduleBeen.size() == 0
        || lineFrequencyBeen == null || lineFrequencyBeen.size() == 0
        ) {
      return map;
    }

    List<StationItemView> list;

    for (LineFrequencyBean frequencyBean : lineFrequencyBeen) {

      final String date = frequencyBean.getLineFrequencyDate();
      // Frequencies that share a date reuse one list.
      list = map.get(date);
      if (list == null) {
        list = new LinkedList<>();
        map.put(date, list);
      }
      //fill data for this day

      for (ScheduleBean bean : scheduleBeen) {
        if (date.equals(bean.getDeptTime())) {
          // Cells built here always carry a schedule, which sortBySchedule and the date lookups in
          // fillCalendarGaps rely on.
          StationItemView stationItemView = new StationItemView(true);
          stationItemView.setSchedule(bean);

          // Schedule dates are in seconds; multiplying by 1000 gives milliseconds.
          stationItemView.setToday(DateUtil.isToday(bean.getLineScheduleDate() * 1000));
          list.add(stationItemView);
        }
      }
    }

    fillCalendarGaps(map);

    return map;
  }

  /**
   * Rebuilds each date's list in place into whole calendar weeks. It sorts the cells, steps back
   * from the earliest schedule to the first day of its week, and walks day by day past the latest
   * one to the end of that week. For each day it reuses the scheduled cell on that date, or else
   * inserts an empty placeholder.
   */
  private void fillCalendarGaps(Map<String, List<StationItemView>> originMap) {

    if (originMap == null || originMap.size() == 0) {
      return;
    }
    for (List<StationItemView> list : originMap.values()) {
      if (list.isEmpty()) {
        continue;
      }

      //must be sorted ascending by schedule date first
      sortBySchedule(list);

      Calendar calendar = Calendar.getInstance();
      // After sorting, index 0 holds the earliest schedule and the last index the latest.
      long startTime = list.get(0).getSchedule().getLineScheduleDate();

      calendar.setTimeInMillis(1000 * startTime);
      //days back to the first day of the week (sunday or monday based)

      int startDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

      // Converts Calendar's 1..7 (Sunday is 1) into days since the row's first day. With a Monday
      // start, Wednesday (4) gives 2 and Sunday gives 6; with a Sunday start, Wednesday gives 3.
      if (firstDayOfWeek == DAY_TYPE_SUNDAY) {
        startDayOfWeek = startDayOfWeek - 1;
      } else if (firstDayOfWeek == DAY_TYPE_MONDAY) {
        if (startDayOfWeek == Calendar.SUNDAY) {
          startDayOfWeek = 6;
        } else {
          startDayOfWeek = startDayOfWeek - 2;

        }
      }
      long endTime = list.get(list.size() - 1).getSchedule().getLineScheduleDate();
      // Whole days from the first to the last schedule; integer division truncates any partial
      // day.
      int interval = (int) (endTime - startTime) / SECONDS_PER_DAY;

      Calendar calendar2 = Calendar.getInstance();
      calendar2.setTimeInMillis(1000 * endTime);

      int endDayOfWeek = calendar2.get(Calendar.DAY_OF_WEEK);

      // Days left until the row's last day. With a Monday start, Tuesday (3) gives 8-3=5 and
      // Sunday gives 0; with a Sunday start, Saturday (7) gives 0.
      if (firstDayOfWeek == DAY_TYPE_SUNDAY) {
        endDayOfWeek = 7 - endDayOfWeek;
      } else if (firstDayOfWeek == DAY_TYPE_MONDAY) {
        if (endDayOfWeek == Calendar.SUNDAY) {
          endDayOfWeek = 0;
        } else {
          endDayOfWeek = 7 - endDayOfWeek + 1;
        }
      }
      //ensure all rows are the same.
      int span = endDayOfWeek + startDayOfWeek + interval + 1;
      // span always fills whole rows: start Wednesday and end the next Tuesday gives 2 + 6 + 1 + 5
      // = 14 cells, two rows of seven. Moving the calendar back startDayOfWeek days puts it on the
      // first cell of the first row.
      calendar.add(Calendar.DAY_OF_MONTH, -startDayOfWeek);

      // The sorted cells are parked in seatList so list can be refilled in calendar order, and
      // findSeat looks them up there; afterwards seatList holds the last date's scheduled cells.
      seatList.clear();
      seatList.addAll(list);
      list.clear();

      for (int i = 0; i < span; i++) {

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        StationItemView stationItemView = findSeat(seatList, year, month, day);
        // Days with no schedule get a placeholder built with false.
        if (stationItemView == null) {
          stationItemView = new StationItemView(false);
        }
        // Every cell, kept or new, gets its calendar date; findTodaySeat compares against these
        // fields.
        stationItemView.setYear(year);
        stationItemView.setMonth(month);
        stationItemView.setDay(day);

        list.add(stationItemView);
        //increase interval days
        calendar.add(Calendar.DAY_OF_MONTH, 1);
      }
      //find today's seat
      StationItemView todaySeat = findTodaySeat(list);
      // Marks the cell for the current date, including placeholders that setToday in buildSeatMap
      // never saw.
      if (todaySeat != null) {
        todaySeat.setToday(true);
      }

    }
  }

  /**
   * Returns the first cell whose schedule date falls on the given year, zero-based month and day
   * in the default time zone. Cells without a schedule are skipped, and null means no match.
   */
  StationItemView findSeat(List<StationItemView> list, int year, int month, int day) {
    if (list == null || list.size() == 0) {
      return null;
    }
    StationItemView result = null;
    Calendar calendar = Calendar.getInstance();
    for (Iterator<StationItemView> iterator = list.iterator(); iterator.hasNext(); ) {
      StationItemView seat = iterator.next();
      if (seat.getSchedule() == null) {
        continue;
      }
      calendar.setTimeInMillis(seat.getSchedule().getLineScheduleDate() * 1000);

      int defaultYear = calendar.get(Calendar.YEAR);
      int defaultMonth = calendar.get(Calendar.MONTH);
      int defaultDay = calendar.get(Calendar.DAY_OF_MONTH);

      if (year == defaultYear
          && month == defaultMonth
          && day == defaultDay
          ) {
        result = seat;
        break;
      }
    }
    return result;
  }

  /**
   * Sorts ascending by schedule timestamp; every cell must carry a schedule, since a null one
   * throws inside compareSchedules.
   */
  private void sortBySchedule(List<StationItemView> list) {
    Collections.sort(list, new Comparator() {
      @Override
      public int compare(Object o1, Object o2) {
        return compareSchedules((StationItemView) o1, (StationItemView) o2);
      }

      public int compareSchedules(StationItemView o1, StationItemView o2) {
        long schedule1 = o1.getSchedule().getLineScheduleDate();
        long schedule2 = o2.getSchedule().getLineScheduleDate();
        // A three-way comparison avoids casting the long difference to an int, which could
        // overflow.
        return schedule1 > schedule2 ? 1 : schedule1 < schedule2 ? -1 : 0;

      }

    });
  }

  /**
   * Matches the year, month and day fields set in fillCalendarGaps against the current date,
   * returning the first hit or null.
   */
  private StationItemView findTodaySeat(List<StationItemView> list) {
    StationItemView result = null;
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(System.currentTimeMillis());

    int defaultYear = calendar.get(Calendar.YEAR);
    int defaultMonth = calendar.get(Calendar.MONTH);
    int defaultDay = calendar.get(Calendar.DAY_OF_MONTH);
    for (Iterator<StationItemView> iterator = list.iterator(); iterator.hasNext(); ) {
      StationItemView seat = iterator.next();
      if (defaultYear == seat.getYear()
          && defaultMonth == seat.getMonth()
          && defaultDay == seat.getDay()
          ) {
        result = seat;
        break;
      }
    }
    return result;
  }

  /**
   * Builds the weekday header cells from the string array chosen by firstDayOfWeek, all in the
   * text1 color, on an io thread, and hands them to the view on the main thread.
   */
  private void loadWeekTitles() {

    Observable.create(new Observable.OnSubscribe<List<FrequencyItemView>>() {
      @Override
      public void call(rx.Subscriber<? super List<FrequencyItemView>> subscriber) {
        emitWeekTitles(subscriber);
      }

      public void emitWeekTitles(rx.Subscriber<? super List<FrequencyItemView>> subscriber) {
        List<FrequencyItemView> dates = new ArrayList<>();

        // mContext must already be set by attachView before this runs.
        Resources resources = mContext.getResources();
        //设置textColor
        int textColor = ContextCompat.getColor(mContext, R.color.text1);
        int textColorWeekend = ContextCompat.getColor(mContext, R.color.text4);

        if (firstDayOfWeek == DAY_TYPE_SUNDAY) {

          String[] dateStrings = resources.getStringArray(R.array.hollobus_reserve_ticket_day_titles_sundy);

          for (int i = 0; i < dateStrings.length; i++) {

            FrequencyItemView item = new FrequencyItemView(dateStrings[i], textColor);
            dates.add(item);
          }
        } else if (firstDayOfWeek == DAY_TYPE_MONDAY) {
          String[] dateStrings = resources.getStringArray(R.array.hollobus_reserve_ticket_day_titles_monday);

          for (int i = 0; i < dateStrings.length; i++) {

            FrequencyItemView item = new FrequencyItemView(dateStrings[i], textColor);
            dates.add(item);
          }
        }

        subscriber.onNext(dates);
        subscriber.onCompleted();
      }
    })
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribeOn(rx.schedulers.Schedulers.io())
        .subscribe(new rx.functions.Action1<List<FrequencyItemView>>() {
          @Override
          public void call(List<FrequencyItemView> views) {
            showTitles(views);
          }

          public void showTitles(List<FrequencyItemView> itemViews) {

            ((FrequencyListContract.FrequencyListView) mView).showFrequencies(itemViews);
          }
        }, new rx.functions.Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            onError(throwable);
          }

          public void onError(Throwable e) {
            if (e != null) {
              e.printStackTrace();
            }
          }
        });
  }

  /**
   * Returns without emitting when the pre-order, its line, or the line's frequency or schedule
   * lists are missing, so the view keeps its previous cells. Otherwise it copies the frequency
   * date's cells into seatList, carries over selections, picks a default, styles the rows, shows
   * them and pushes the selection. Unlike the other pipelines, it runs entirely on the main
   * thread.
   */
  public void loadFrequencySeats(
      final LineFrequencyBean frequency) {


    Observable.create(new Observable.OnSubscribe<List<StationItemView>>() {
      @Override
      public void call(rx.Subscriber<? super List<StationItemView>> t) {
        emitFrequencySeats(t);
      }

      public void emitFrequencySeats(rx.Subscriber<? super List<StationItemView>> subscriber) {

        if (preOrder == null || preOrder.getPreOrder() == null
            ) {
          return;
        }
        PreOrderMulti preOrder = ReserveTicketPresenter.this.preOrder.getPreOrder();
        if (preOrder.getLineBean() == null) {

          return;
        }
        LineBean lineBean = preOrder.getLineBean();

        if (lineBean.getLineFrequencyBeanList() == null || lineBean.getLineFrequencyBeanList().size() == 0
            || lineBean.getLineScheduleBeanList() == null || lineBean.getLineScheduleBeanList().size() == 0) {

          return;
        }

        // Built once; later pre-orders reuse the same map.
        if (seatsByDate == null) {

          seatsByDate =
              buildSeatMap(lineBean.getLineScheduleBeanList(), lineBean.getLineFrequencyBeanList());

        }

        if (seatsByDate == null || seatsByDate.size() == 0) {

          return;
        }

        // Cleared before the lookup so the scratch contents left by fillCalendarGaps are dropped.
        seatList.clear();

        List<StationItemView> seats = seatsByDate.get(frequency.getLineFrequencyDate());

        // A date with no cells emits the empty list without onCompleted; the view then shows
        // nothing and pushSelectedSchedules clears the schedules.
        if (seats == null || seats.size() == 0) {
          subscriber.onNext(seatList);

          return;
        }

        seatList.addAll(seats);
        //同步到其它天
        syncSameSeatSelection(seatsByDate, seatList, frequency);

        // Order matters: selections carried over from other dates are applied first, a default is
        // picked only if none survived, and styling runs last so it sees the final checked set.
        selectFirstAvailable(seatList);
        applyRowStyles(seatList);

        subscriber.onNext(seatList);

        subscriber.onCompleted();
      }

    })
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new rx.functions.Action1<List<StationItemView>>() {
          @Override
          public void call(List<StationItemView> views) {
            onFrequencySeatsLoaded(views);
          }

          public void onFrequencySeatsLoaded(List<StationItemView> stationItemViews) {

            ((FrequencyListContract.FrequencyListView) mView).showStations(stationItemViews);

            pushSelectedSchedules();

            // Posted after the push, so listeners see a selection that matches the cells.
            EventBusUtil.post(new ViewItemListEvent(seatList));
          }

        }, new rx.functions.Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            onError(throwable);
          }

          public void onError(Throwable e) {
            if (e != null) {
              e.printStackTrace();
            }
          }
        });


  }

  /**
   * Leaves the list alone if any cell is already checked; otherwise it checks the first cell whose
   * schedule has status 0. It sets no style, so applyRowStyles must follow.
   */
  private void selectFirstAvailable(List<StationItemView> seatItemViews) {
    if (seatItemViews == null || seatItemViews.size() == 0) {
      return;
    }

    for (StationItemView item : seatItemViews) {
      if (item.isChecked()) {
        return;
      }
    }

    for (StationItemView item : seatItemViews) {

      if (item.getSchedule() == null) {
        continue;
      }

      if (item.getSchedule().getLineScheduleStatus() == 0) {
        item.setChecked(true);

        break;
      }
    }
  }

  /**
   * Moves checked states from other dates onto equal cells in seatList, as judged by
   * StationItemView.equals. Every checked cell in the map is collected, and if there are none
   * nothing changes. Otherwise available cells in seatList are unchecked. Each collected cell that
   * equals a different cell in seatList hands its check over and is unchecked itself, and the
   * receiving cell's passed flag is recomputed against this frequency's stop times.
   */
  private void syncSameSeatSelection(Map<String, List<StationItemView>> seatsByDateMap
      , List<StationItemView> seatList
      , LineFrequencyBean frequency) {


    List<StationItemView> invalidSeats = new ArrayList<>();
    for (List<StationItemView> list : seatsByDateMap.values()) {
      for (StationItemView seat : list) {
        if (seat.isChecked()) {
          invalidSeats.add(seat);
        }
      }
    }
    if (invalidSeats.size() == 0) {
      return;
    }

    for (StationItemView item : seatList) {
      if (item.isAvailable()) {
        item.setChecked(false);
      }
    }

    for (StationItemView seat : invalidSeats) {

      for (StationItemView item : seatList) {

        // The identity check keeps a cell from matching itself.
        if (seat == item) {
          continue;
        }
        if (seat.equals(item)) {

          item.setChecked(true);

          if (item.getSchedule() != null) {
            //check
            List<StationBean> stations = buildStationTimes(frequency);
            // Stop times are rebuilt for each matched cell; buildStationTimes also writes
            // arrivedAt into the station beans that hasPassed reads.
            item.setPassed(hasPassed(item.getSchedule().getLineScheduleDate(), stations));
          }

          seat.setChecked(false);
        }
      }
    }
    invalidSeats.clear();
  }

  /**
   * Returns true as soon as one station's H:M arrival time is at or before the schedule's hour and
   * minute in local time. Example: a schedule at 8:10 with stations at 7:50 and 8:30 gives true on
   * the first station. Stations with an empty time or no colon are skipped, and no stations gives
   * false.
   */
  private boolean hasPassed(long time, List<StationBean> stations) {
    if (stations == null || stations.size() == 0) {
      return false;
    }

    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(time * 1000);

    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    int minute = calendar.get(Calendar.MINUTE);

    for (StationBean bean : stations) {
      if (TextUtils.isEmpty(bean.getArrivedAt()) || !bean.getArrivedAt().contains(":")) {
        continue;
      }

      String[] time2 = bean.getArrivedAt().split(":");

      int hour2 = Integer.valueOf(time2[0]);
      int minute2 = Integer.valueOf(time2[1]);

      if (hour > hour2) {
        return true;
      }
      if (hour == hour2 && minute >= minute2) {

        return true;
      }
    }
    return false;
  }

  /**
   * @param frequency 班次
   * @return 包含离开时间列表
   */
  private List<StationBean> buildStationTimes(LineFrequencyBean frequency) {


    // Returns null without a pre-order. Without a line, or when getAllStationCanDepart() is 0, the
    // departure list is returned unfiltered and without computed times. Otherwise departures, then
    // destinations, with non-empty station ids are joined, and the stretch from the frequency's
    // begin station to its end station gets clock times.
    List<StationBean> list = null;
    if (preOrder == null || preOrder.getPreOrder() == null) {
      return list;
    }
    PreOrderMulti preOrder2 = preOrder.getPreOrder();

    List<StationBean> list1 = preOrder2.getDeparture();
    List<StationBean> list2 = preOrder2.getDestination();

    List<StationBean> list3 = new ArrayList<>();
    if (list1 != null) {
      for (Iterator<StationBean> iterator = list1.iterator(); iterator.hasNext(); ) {
        StationBean station = iterator.next();

        if (TextUtils.isEmpty(station.getStationId())) {
          continue;
        }
        list3.add(station);
      }
    }

    if (preOrder2.getLineBean() == null) {
      return list1;
    }
    LineBean lineBean = preOrder2.getLineBean();

    if (lineBean.getAllStationCanDepart() == 0) {
      return list1;
    }

    List<StationBean> list4 = new ArrayList<>();
    List<StationBean> tempList = new ArrayList<>();
    if (list2 != null) {

      for (Iterator<StationBean> iterator = list2.iterator(); iterator.hasNext(); ) {
        StationBean station = iterator.next();
        if (TextUtils.isEmpty(station.getStationId())) {
          continue;
        }
        list4.add(station);
      }
    }
    tempList.addAll(list3);
    tempList.addAll(list4);

    if (tempList.size() == 0) {
      return list;
    }


    int startHour = frequency.getHour();
    int startMinute = frequency.getMinute();

    int startIndex = 0;
    int endIndex = tempList.size() - 1;

    String beginStationId = frequency.getBeginStationId();
    String endStationId = frequency.getEndStationId();


    // Later matches win, and a station matching both ids counts as the begin. Ids not found leave
    // the whole list in range; if the end comes before the begin, the result is empty.
    for (int i = 0; i < tempList.size(); i++) {
      StationBean bean = tempList.get(i);
      if (bean.getStationId().equals(beginStationId)) {
        startIndex = i;
      } else if (bean.getStationId().equals(endStationId)) {

        endIndex = i;
      }
    }

    List<StationBean> stationBeans = new ArrayList<>();
    for (int i = startIndex; i <= endIndex; i++) {
      StationBean bean = tempList.get(i);

      if (i == startIndex) {
        // The first station is the frequency's start, so its gap is zeroed on the bean itself.
        bean.setTimeGap(0);
      }

      // timeGap, the minutes from the previous stop, is added to a running clock that starts at
      // the frequency's time. Example: start 7:50 with gaps 0 and 15 gives 7:50 and 8:05. The
      // hour is not wrapped at 24.
      int minute = startMinute + bean.getTimeGap();
      startHour += minute / 60;

      minute = minute % 60;
      startMinute = minute;

      // Minutes are padded to two digits, so the hour part stays unpadded while 5 becomes 05.
      NumberFormat formatter = NumberFormat.getInstance();

      formatter.setMinimumIntegerDigits(2);

      String minute2 = formatter.format(minute);
      // arrivedAt is stored on the bean, which hasPassed later parses.
      bean.setArrivedAt(startHour + ":" + minute2);

      stationBeans.add(bean);
    }
    return stationBeans;
  }

  /**
   * Compares the calendar date of today, given in seconds, with the current date. A later date is
   * bookable and an earlier one is not. On the same day it stays bookable until the current time
   * passes the frequency's hour and minute: for a frequency at 8:30 it is true at 8:30 and false
   * at 8:31.
   */
  private boolean isBookable(LineFrequencyBean frequency, long today) {
    //select schedule depart date

    long currentTime = System.currentTimeMillis();

    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(currentTime);

    int year1 = calendar.get(Calendar.YEAR);
    int month1 = calendar.get(Calendar.MONTH);
    int day1 = calendar.get(Calendar.DAY_OF_MONTH);

    int hour1 = calendar.get(Calendar.HOUR_OF_DAY);
    int minute1 = calendar.get(Calendar.MINUTE);

    calendar.setTimeInMillis(1000 * today);

    int year2 = calendar.get(Calendar.YEAR);
    int month2 = calendar.get(Calendar.MONTH);
    int day2 = calendar.get(Calendar.DAY_OF_MONTH);

    if (year2 > year1) {
      return true;
    }
    if (year2 == year1 && month2 > month1) {

      return true;
    }
    if (year2 == year1 && month2 == month1 && day2 > day1) {

      return true;
    }

    if (year2 == year1 && month2 == month1 && day2 == day1) {
      if (hour1 > frequency.getHour()) {
        return false;
      }
      if (hour1 == frequency.getHour() && minute1 > frequency.getMinute()) {
        return false;
      }
      return true;
    }
    return false;
  }

  /**
   * Flips one cell, restyles all rows and pushes the selection. It returns seatList, or null for
   * an out-of-range position.
   */
  private List<StationItemView> toggleSeat(int position) {


    List<StationItemView> finalList = null;
    if (position >= 0 && position < seatList.size()) {
      StationItemView seat = seatList.get(position);
      seat.setChecked(!seat.isChecked());

      applyRowStyles(seatList);

      pushSelectedSchedules();

      finalList = seatList;
    }
    return finalList;
  }

  /**
   * 对选中的样式进行调整
   *
   * @param seatItemViews 日期集合
   */
  private void applyRowStyles(List<StationItemView> seatItemViews) {

    // Only full rows of seven are styled, which fits the whole weeks built by fillCalendarGaps;
    // any extra trailing cells keep their old style.
    int rows = seatItemViews.size() / 7;

    List<StationItemView> rowList = new ArrayList<>();
    for (int i = 0; i < rows; i++) {
      int startIndex = i * 7;
      rowList.clear();
      for (int j = startIndex; j < (startIndex + 7); j++) {
        StationItemView schedule = seatItemViews.get(j);
        schedule.setStyle(DateChooseStyle.STYLE_NONE);
        rowList.add(schedule);
      }
      int count = 0;
      boolean styleEnd2 = false;
      // Scans the row for runs of consecutive checked cells. A run closes at the first unchecked
      // cell, ending at j-1, or at the row's last cell, ending at j. One cell gets FULL, two get
      // LEFT and RIGHT, and longer runs get LEFT, MIDDLE and RIGHT. Example: with cells 1 to 3
      // checked, the run closes at j=4 with count 3, giving 1 LEFT, 2 MIDDLE and 3 RIGHT.
      for (int j = 0; j < rowList.size(); j++) {

        boolean isChecked = rowList.get(j).isChecked();
        if (isChecked) {
          count++;
          if (j != rowList.size() - 1) {
            continue;
          }
          styleEnd2 = true;
        }
        int frequencyIndex = styleEnd2 ? j : j - 1;

        if (count == 1) {
          rowList.get(frequencyIndex).setStyle(DateChooseStyle.STYLE_FULL);
        } else if (count == 2) {
          rowList.get(frequencyIndex).setStyle(DateChooseStyle.STYLE_RIGHT);

          rowList.get(frequencyIndex - 1).setStyle(DateChooseStyle.STYLE_LEFT);
        } else if (count > 2) {
          rowList.get(frequencyIndex).setStyle(DateChooseStyle.STYLE_RIGHT);

          rowList.get(frequencyIndex - count + 1).setStyle(DateChooseStyle.STYLE_LEFT);
          for (int k = frequencyIndex - count + 2; k < frequencyIndex; k++) {
            rowList.get(k).setStyle(DateChooseStyle.STYLE_MIDDLE);
          }
        }
        // Reset at every unchecked cell, so the next run counts from zero.
        count = 0;
      }
    }

  }

  /**
   * 排序和过滤选中项
   */
  private void pushSelectedSchedules() {
    // An empty seatList clears the pre-order's schedules whatever the selection type.
    if (seatList == null || seatList.size() == 0) {
      preOrder.getSelection().setSchedules(null);

      return;
    }
    List<StationItemView> selectedList = new ArrayList<>();
    //collect the selected schedules
    for (Iterator<StationItemView> iterator = seatList.iterator(); iterator.hasNext(); ) {
      StationItemView seat = iterator.next();
      if (seat.isChecked() && seat.getSchedule() != null) {
        selectedList.add(seat);
      }
    }

    // Only selection type 0 is written; other types keep the schedules they had.
    if (preOrder.getSelection().getType() == 0) {
      if (selectedList.size() == 0) {

        preOrder.getSelection().setSchedules(null);
      } else {
        //sorting the list at the last time
        sortBySchedule(selectedList);
        // Checked cells whose status is not 0 are dropped here, so the stored list can be shorter
        // than the checked set, and it can be empty rather than null.
        List<ScheduleBean> scheduleBeen = new ArrayList<>();

        for (StationItemView item : selectedList) {
          if (item.getSchedule().getLineScheduleStatus() == 0) {
            scheduleBeen.add(item.getSchedule());
          }
        }

        preOrder.getSelection().setSchedules(scheduleBeen);
      }
    }

  }

}
