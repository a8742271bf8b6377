/*
 * Keeps the bus frequency picker for a pre-order in step with the view. Once bound, the presenter
 * is registered on the event bus. Each PreOrderEvent rebuilds frequencyItems from the line's
 * frequencies, picks a default from the schedule list, and shows a window of at most three items
 * through showLines. Picks made through selectLine, or through the full-list dialog opened by
 * loadLines, update or rebuild that window and write the chosen frequency into the event's shared
 * selection. detachView unregisters from the bus and empties both lists, so a later bind starts
 * empty until the next event arrives.
 */
package cn.com.calvelor.www.booking.seat;

import android.content.Context;
import android.text.TextUtils;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.model.LineFrequencyBean;
import cn.com.calvelor.www.data.model.PreOrderMulti;
import cn.com.calvelor.www.data.model.ScheduleBean;
import cn.com.calvelor.www.data.model.StationBean;
import cn.com.calvelor.www.ui.common.dialogs.DisplayFrequencyDialog;
import cn.com.calvelor.www.ui.hollobus.FrequencySelection;
import cn.com.calvelor.www.ui.hollobus.event.FrequencyItemEvent;
import cn.com.calvelor.www.util.EventBusUtil;

import com.google.common.eventbus.Subscribe;

import rx.functions.Action1;
import rx.Observable;
import rx.Subscriber;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

public class NormenexBusFrequencyPresenter
        extends RxPresenter
        implements ReserveTicketContract.Presenter {

    /**
     * Width of the visible window. onPreOrderEvent also sends it to the view with showCount, and
     * turns loading on only when the list is longer than this.
     */
    private static final int visibleCount = 3;
    /**
     * Every frequency of the current line, in the order the line lists them. It is rebuilt on each
     * PreOrderEvent, and the window logic indexes into it by position.
     */
    private List<FrequencySelection> frequencyItems = new ArrayList<>();

    /**
     * Set from the pre-order's valid stations on each event; isInService slices it per frequency.
     */
    private List<StationBean> stations; //站点信息

    /**
     * The window currently shown: at most visibleCount items, in list order. Its items are the
     * same objects as in frequencyItems, so selected flags set here show in both lists.
     */
    private List<FrequencySelection> selectedItems = new ArrayList<>();

    /**
     * Last event received. Its selection object is where every pick is recorded, so the methods
     * that write to it need an event to have arrived first.
     */
    private BusOrderPresenter.PreOrderEvent preOrderEvent;

    /**
     * Casts to View2, so the view must implement that interface.
     */
    @Override
    public void attachView(BaseContractView view, Context context) {
        bindView((ReserveTicketContract.View2) view, context);
    }

    @Inject
    public NormenexBusFrequencyPresenter() {

    }

    /**
     * Registers for PreOrderEvent delivery, then hands the view and context to the base presenter.
     */
    public void bindView(ReserveTicketContract.View2 view, Context context) {
        EventBusUtil.register(this);
        super.attachView(view, context);
    }

    /**
     * Clearing both lists drops the last event's frequency wrappers; preOrderEvent and stations
     * are kept.
     */
    @Override
    public void detachView() {
        EventBusUtil.unregister(this);
        super.detachView();
        frequencyItems.clear();
        selectedItems.clear();
    }

    /**
     * Delegates to applySelection, which leaves the window's contents unchanged and only moves the
     * selected flag.
     */
    @Override
    public void selectLine(FrequencySelection f) {
        applySelection(f);
    }

    /**
     * Returns null when the line has no frequencies. Otherwise the choice is driven by the
     * schedule list, not by the clock.
     */
    private FrequencySelection pickDefaultFrequency() {
        if (frequencyItems.size() == 0) {
            return null;
        }
        //通过日期，寻找合适的Frequency
        return findMatchingFrequency(frequencyItems);
    }


    /**
     * - 如果路线没有站点, 那么返回 false
     * - 如果现在的时间早于该班次的发车时间, 那么返回 false
     * - 如果现在的时间晚于该班次到达终点站的时间, 那么返回 false
     */
    private boolean isInService(LineFrequencyBean lineFrequencyBean) {
        // Times are minutes since midnight in the device's time zone. Example: a departure at 8:30
        // gives beg 510; with two later stations whose gaps are 10 and 15, the terminus is reached
        // at 535. So at 8:40 (520) the frequency counts as in service, and at 9:00 (540) it does
        // not.
        if (stations == null || stations.size() == 0) return false;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY); //小时
        int minute = calendar.get(Calendar.MINUTE); //分钟
        int now = hour * 60 + minute;
        int beg = lineFrequencyBean.getHour() * 60 + lineFrequencyBean.getMinute();
        if (now < beg) return false;
        List<StationBean> list = sliceStations(lineFrequencyBean, stations);
        // Fewer than two stations leaves no leg to add up, so the frequency is treated as not
        // running.
        if (list == null || list.size() < 2) return false;
        // The first station's gap is skipped, since the departure time already covers it.
        for (int j = 1; j < list.size(); j++) {
            beg += list.get(j).getTimeGap();
        }
        if (now > beg) return false;
        return true;
    }

    /**
     * Picks the frequency whose time string equals the departure time of the earliest-dated
     * schedule with status 0, falling back to the first frequency when none matches. Returns null
     * when the event, pre-order, line or schedule list is missing or empty, which leaves the
     * window unbuilt.
     */
    private FrequencySelection findMatchingFrequency(List<FrequencySelection> items) {
        FrequencySelection ret = null;
        if (preOrderEvent == null
                || preOrderEvent.getPreOrder() == null
                || preOrderEvent.getPreOrder().getLineBean() == null) {
            return null;
        }
        List<ScheduleBean> scheduleList = preOrderEvent.getPreOrder().getLineBean().getLineScheduleBeanList();
        if (scheduleList == null || scheduleList.size() == 0) {
            return null;
        }
        // Sorts the pre-order's own list in place, so later readers also see it ordered by date.
        // The earliest date matters because the first status-0 entry wins.
        sortSchedules(scheduleList);
        ScheduleBean scheduleBeanA = null;
        for (ScheduleBean scheduleBean : scheduleList) {
            if (scheduleBean.getLineScheduleStatus() == 0) {
                scheduleBeanA = scheduleBean;
                break;
            }
        }
        if (scheduleBeanA != null) {
            for (FrequencySelection frequency : items) {
                if (scheduleBeanA.getDeptTime()
                        .equals(frequency.getLineFrequency().getLineFrequencyDate())) {
                    ret = frequency;
                    break;
                }
            }
        }
        if (ret == null) {
            // items is non-empty here, because pickDefaultFrequency returns before calling with an
            // empty list.
            ret = items.get(0);
        }
        return ret;
    }

    /**
     * Orders schedules by lineScheduleDate, ascending.
     */
    private void sortSchedules(List<ScheduleBean> scheduleList) {
        if (scheduleList == null || scheduleList.size() == 0) {
            return;
        }
        Collections.sort(scheduleList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareScheduleDate((ScheduleBean) o1, (ScheduleBean) o2);
            }

            public int compareScheduleDate(ScheduleBean o1, ScheduleBean o2) {
                // Dates are widened to long and compared with less-than and equality rather than
                // subtraction. Equal dates keep their relative order because Collections.sort is
                // stable.
                long d1 = (long) o1.getLineScheduleDate();
                long d2 = (long) o2.getLineScheduleDate();
                return d1 < d2 ? -1 : (d1 == d2 ? 0 : 1);
            }
        });
    }


    /**
     * Needs preOrderEvent and its pre-order to be non-null, which onPreOrderEvent checks before
     * calling. A missing line or frequency list returns early and leaves the previous items in
     * place. Otherwise the list is rebuilt with one wrapper per frequency, in the line's order.
     */
    private void loadFrequencies() {
        PreOrderMulti preOrderMulti = preOrderEvent.getPreOrder();
        if (preOrderMulti.getLineBean() == null || preOrderMulti.getLineBean().getLineFrequencyBeanList() == null) {
            return;
        }
        List<LineFrequencyBean> lfs = preOrderMulti.getLineBean().getLineFrequencyBeanList();
        frequencyItems.clear();
        for (LineFrequencyBean lf : lfs) {
            FrequencySelection p = new FrequencySelection();
            p.setLineFrequency(lf);
            frequencyItems.add(p);
        }
    }

    /**
     * Walks frequencies in list order and returns the first whose departure is not earlier than
     * now and that has a status-0 schedule dated today, or the first frequency if none qualifies.
     * Example: at 14:10 (850), a 14:05 frequency (845) is skipped, and a 14:30 one (870) is taken
     * if today's schedule for it has status 0.
     */
    private FrequencySelection findNextFrequency() {
        if (frequencyItems.size() == 0) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY); //小时
        int minute = calendar.get(Calendar.MINUTE); //分钟
        int now = hour * 60 + minute;
        FrequencySelection ret = null;
        for (FrequencySelection frequencySelection : frequencyItems) {
            LineFrequencyBean lineFrequencyBean = frequencySelection.getLineFrequency();
            // b holds only the hour in minutes; e adds the minute to give the departure time.
            int b = lineFrequencyBean.getHour() * 60;
            int e = b + lineFrequencyBean.getMinute();
            if (e < now) continue;
            if (!hasTodaySchedule(frequencySelection)) continue;
            ret = frequencySelection;
            break;
        }
        if (ret == null) {
            ret = frequencyItems.get(0);
        }
        return ret;
    }

    /**
     * Returns the departure list as given, without filtering, when the line is missing or
     * allStationCanDepart is 0. Otherwise it joins the departure and destination stations that
     * have an id, cuts the run from the frequency's begin station to its end station, and stamps
     * each station with its arrival time.
     */
    private List<StationBean> buildRouteStations(LineFrequencyBean lineFrequencyBean) {
        if (preOrderEvent == null || preOrderEvent.getPreOrder() == null) {
            return null;
        }
        PreOrderMulti preOrder = preOrderEvent.getPreOrder();
        List<StationBean> departure = preOrder.getDeparture();
        List<StationBean> destination = preOrder.getDestination();
        List<StationBean> allowedStations = new ArrayList<>();
        if (departure != null) {
            for (StationBean stationBean : departure) {
                if (!TextUtils.isEmpty(stationBean.getStationId())) {
                    allowedStations.add(stationBean);
                }
            }
        }
        //判断是否所有站点都可以出发
        if (preOrder.getLineBean() == null || preOrder.getLineBean().getAllStationCanDepart() == 0) {
            return departure;
        }
        List<StationBean> destinationStations = new ArrayList<>();
        List<StationBean> routeStations = new ArrayList<>();
        if (destination != null) {
            for (StationBean stationBean : destination) {
                if (!TextUtils.isEmpty(stationBean.getStationId())) {
                    destinationStations.add(stationBean);
                }
            }
        }
        routeStations.addAll(allowedStations);
        routeStations.addAll(destinationStations);
        if (routeStations.size() == 0) return null;
        int beginHour = lineFrequencyBean.getHour();
        int beginMinute = lineFrequencyBean.getMinute();
        int beginIndex = 0;
        int endIndex = routeStations.size() - 1;

        String beginStationId = lineFrequencyBean.getBeginStationId();
        String endStationId = lineFrequencyBean.getEndStationId();
        // The loop does not stop at a match, so with repeated ids the last occurrence wins, and a
        // station matching the begin id is never checked against the end id. When an id isn't
        // found, the range stays at the first or last station.
        for (int i = 0; i < routeStations.size(); i++) {
            StationBean s = routeStations.get(i);
            if (s.getStationId().equals(beginStationId)) {
                beginIndex = i;
            } else if (s.getStationId().equals(endStationId)) {
                endIndex = i;
            }
        }
        // allowedStations is reused as the result list. The beans are the same objects as in the
        // pre-order, so setTimeGap and setArrivedAt change them there too.
        allowedStations.clear();
        for (int i = beginIndex; i <= endIndex; i++) {
            StationBean s = routeStations.get(i);
            if (i == beginIndex) {
                // The first station's gap is forced to 0, so its arrival time equals the departure
                // time.
                s.setTimeGap(0);
            }
            // Minutes carry into the hour. From 7:50, a gap of 15 gives 65, so the hour becomes 8
            // and the minute 5, written as 8:05; the hour is not padded.
            int minuteGap = beginMinute + s.getTimeGap();
            beginHour += (minuteGap / 60);
            beginMinute = minuteGap % 60;
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMinimumIntegerDigits(2);
            String minuteExt = numberFormat.format(beginMinute);
            String hourExt = String.valueOf(beginHour);
            String ext = hourExt + ":" + minuteExt;
            s.setArrivedAt(ext);
            allowedStations.add(s);
        }
        return allowedStations;
    }

    /**
     * - 截取从班次起点站到终点站(含两端)的站点
     */
    private List<StationBean> sliceStations(LineFrequencyBean f, List<StationBean> allStations) {
        // Starts at the first station whose id equals the frequency's begin id and copies stations
        // up to and including the one matching the end id. The list is empty when no station
        // matches the begin id. Both the begin and the end ids must be non-null.
        List<StationBean> slice = new ArrayList<>();
        for (int i = 0; i < allStations.size(); i++) {
            StationBean s = allStations.get(i);
            if (f.getBeginStationId().equals(s.getStationId())) {
                for (int j = i; j < allStations.size(); j++) {
                    StationBean t = allStations.get(j);
                    slice.add(t);
                    if (f.getEndStationId().equals(t.getStationId())) {
                        return slice;
                    }
                }
            }
        }
        return slice;
    }

    /**
     * True only when a schedule dated today in the device's calendar has a departure time equal to
     * this frequency's time string and status 0. False when there is no event, pre-order or
     * schedule.
     */
    private boolean hasTodaySchedule(FrequencySelection frequencySelection) {
        boolean ret = false;
        if (preOrderEvent != null && preOrderEvent.getPreOrder() != null) {
            List<ScheduleBean> scheduleList = preOrderEvent.getPreOrder().getLineBean().getLineScheduleBeanList();
            if (scheduleList == null || scheduleList.size() == 0) {
                return false;
            }

            //当前日期
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int nowYear = calendar.get(Calendar.YEAR);
            int nowMonth = calendar.get(Calendar.MONTH);
            int nowDay = calendar.get(Calendar.DAY_OF_MONTH);

            //今日的班次
            List<ScheduleBean> schedules = new ArrayList<>();
            for (ScheduleBean bean : scheduleList) {
                // lineScheduleDate is in seconds, hence the factor of 1000 to get milliseconds.
                // Reusing the calendar is fine, because today's fields were already read above.
                calendar.setTimeInMillis(((long) bean.getLineScheduleDate()) * 1000L);
                int scheduleYear = calendar.get(Calendar.YEAR);
                int scheduleMonth = calendar.get(Calendar.MONTH);
                int scheduleDay = calendar.get(Calendar.DAY_OF_MONTH);
                if (nowYear == scheduleYear
                        && nowMonth == scheduleMonth
                        && nowDay == scheduleDay) {
                    schedules.add(bean);
                }
            }
            String freq = frequencySelection.getLineFrequency().getLineFrequencyDate();
            //寻找 时间与当前日期匹配的班次
            for (ScheduleBean bean : schedules) {
                if (freq.equals(bean.getDeptTime())) {
                    int status = bean.getLineScheduleStatus();
                    if (status == 0) {
                        ret = true;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Marks f as selected and fills the visible items:
     * - f is the last item: f, f-1, f-2
     * - f is the second to last item: f-1, f, f+1
     * - otherwise: f, f+1, f+2
     */
    private void refreshWindow(FrequencySelection f) {
        // Also records f in the event's selection, so preOrderEvent must be set. Other items keep
        // whatever selected flag they had.
        if (frequencyItems == null
                || frequencyItems.size() == 0
                || f == null) return;
        f.setSelected(true);
        preOrderEvent.getSelection().setLineFrequency(f.getLineFrequency());
        selectedItems.clear();
        if (frequencyItems.size() > visibleCount) {
            int index = 0;
            int l = frequencyItems.size();
            for (int i = 0; i < l; i++) {
                FrequencySelection f2 = frequencyItems.get(i);
                // Identity compare: f must be one of the objects in frequencyItems. If it is not
                // found, index stays 0 and the window starts at the first item.
                if (f == f2) {
                    index = i;
                    break;
                }
            }
            // With five items and f at index 3 (second to last), the window is items 2, 3, 4. At
            // index 4 it is 4, 3, 2, newest first.
            if (index == l - 1) {
                selectedItems.add(frequencyItems.get(index));
                selectedItems.add(frequencyItems.get(index - 1));
                selectedItems.add(frequencyItems.get(index - 2));
            } else if (index == l - 2) {
                selectedItems.add(frequencyItems.get(index));
                selectedItems.add(frequencyItems.get(index + 1));
                selectedItems.add(0, frequencyItems.get(index - 1));
            } else {
                selectedItems.add(frequencyItems.get(index));
                selectedItems.add(frequencyItems.get(index + 1));
                selectedItems.add(frequencyItems.get(index + 2));
            }
        } else {
            // With three or fewer frequencies, all of them are shown and no position search is
            // needed.
            selectedItems.addAll(frequencyItems);
        }
        ((ReserveTicketContract.View2) mView).showLines(selectedItems);
    }

    /**
     * Does nothing when f's frequency is already the recorded selection, compared as the same
     * object. Otherwise it marks f selected, clears the flag on the other visible items, redraws
     * the window and then records the choice.
     */
    private void applySelection(FrequencySelection f) {
        LineFrequencyBean b = preOrderEvent.getSelection().getLineFrequency();
        if (b == null || b != f.getLineFrequency()) {
            f.setSelected(true);
            for (FrequencySelection x : selectedItems) {
                if (f != x) {
                    x.setSelected(false);
                }
            }
            ((ReserveTicketContract.View2) mView).showLines(selectedItems);
            preOrderEvent.getSelection().setLineFrequency(f.getLineFrequency());
        }
    }

    @Subscribe
    public void onPreOrderEvent(BusOrderPresenter.PreOrderEvent preOrderEvent) {
        this.preOrderEvent = preOrderEvent;
        if (this.preOrderEvent.getPreOrder() == null) return;
        this.stations = this.preOrderEvent.getPreOrder().getAllValidStations();
        ((ReserveTicketContract.View2) mView).showCount(visibleCount);
        loadFrequencies();
        FrequencySelection f;
        f = pickDefaultFrequency();
        refreshWindow(f);
        if (frequencyItems.size() > visibleCount) {
            ((ReserveTicketContract.View2) mView).setLoading(true);
        } else {
            ((ReserveTicketContract.View2) mView).setLoading(false);
        }
    }

    @Subscribe
    public void onFrequencyItemEvent(FrequencyItemEvent frequencyItemEvent) {

    }


    /**
     * A new list holding the same item objects. The dialog can't change the presenter's list, but
     * selected flags are shared.
     */
    private List<FrequencySelection> copyFrequencies() {
        List<FrequencySelection> items = new ArrayList<>();
        items.addAll(frequencyItems);
        return items;
    }

    /**
     * pos must be itemRef's index in frequencyItems. The dialog gets a copy in the same order, so
     * its positions line up. Without a scheduler, the work runs on the subscribing thread when
     * subscribe is called.
     */
    private Observable<List<FrequencySelection>> loadFrequencyWindow(final FrequencySelection itemRef,
                                                              final int pos) {
        return Observable.create(new Observable.OnSubscribe<List<FrequencySelection>>() {
            @Override
            public void call(Subscriber<? super List<FrequencySelection>> subscriber) {
                emitFrequencyWindow(subscriber);
            }

            public void emitFrequencyWindow(Subscriber<? super List<FrequencySelection>> subscriber) {
                //当前选中的 可见的
                selectedItems.clear();
                itemRef.setSelected(true);
                selectedItems.add(itemRef);
                //如果你是第一个元素
                if (pos == 0) {
                    for (int i = 1; i < visibleCount; i++) {
                        if (i < frequencyItems.size()) {
                            FrequencySelection ref = frequencyItems.get(i);
                            ref.setSelected(false);
                            selectedItems.add(ref);
                        }
                    }
                } else if (pos == frequencyItems.size() - 1) {//如果你是最后一个元素
                    int count = visibleCount - 1;
                    int index = frequencyItems.size() - 1;
                    index -= 1;
                    while (index >= 0 && count > 0) {
                        FrequencySelection ref = frequencyItems.get(index);
                        ref.setSelected(false);
                        selectedItems.add(0, ref);
                        index--;
                        count--;
                    }
                } else {
                    // Middle item: the next items are taken first, and any unused slots are filled
                    // with earlier items at the front. With five items and pos 3, item 4 is added,
                    // then item 2 goes in front, giving 2, 3, 4.
                    int count = visibleCount - 1;
                    int index = pos + 1;
                    while (index < frequencyItems.size() && count > 0) {
                        FrequencySelection ref = frequencyItems.get(index);
                        ref.setSelected(false);
                        selectedItems.add(ref);
                        index++;
                        count--;
                    }
                    index = pos - 1;
                    if (count > 0) {
                        while (index >= 0 && count > 0) {
                            FrequencySelection ref = frequencyItems.get(index);
                            ref.setSelected(false);
                            selectedItems.add(0, ref);
                            index--;
                            count--;
                        }
                    }
                }
                // Records the choice in the event's selection before emitting the window.
                preOrderEvent.getSelection().setLineFrequency(itemRef.getLineFrequency());
                subscriber.onNext(selectedItems);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public void loadLines() {
        List<FrequencySelection> items = copyFrequencies();
        if (items == null || items.size() == 0) return;
        DisplayFrequencyDialog.show(mContext, items, new DisplayFrequencyDialog.OnFrequencyClickListener() {
            @Override
            public void onFrequencyClick(FrequencySelection f, int pos) {
                loadFrequencyWindow(f, pos).subscribe(new Action1() {
                    @Override
                    public void call(Object param) {
                        onFrequenciesLoaded((List<FrequencySelection>) param);
                    }

                    public void onFrequenciesLoaded(List<FrequencySelection> frequencySelections) {
                        ((ReserveTicketContract.View2) mView).showLines(frequencySelections);
                    }
                });
            }
        });
    }
}
