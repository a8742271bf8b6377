/*
 * Marks the days that have tickets on a month calendar. loadMonth requests the given month and its
 * two neighbours, making CalendarDay entries for any month not yet loaded. On response it flags
 * the listed days as selected. Days and months are looked up by integer keys of the form yyyyMMdd
 * and yyyyMM, using a zero-based month. A login event clears both caches and asks the view to
 * redraw.
 */
package cn.com.calvelor.www.profile.presenter;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import cn.com.calvelor.www.base.BaseFragment;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.ProfileDataManager;
import cn.com.calvelor.www.data.model.TicketMapBean;
import cn.com.calvelor.www.http.request.GetTicketMapRequest;
import cn.com.calvelor.www.http.response.TicketMapResponse;
import cn.com.calvelor.www.ui.event.DismissEvent;
import cn.com.calvelor.www.ui.event.DismissEventHandler;
import cn.com.calvelor.www.ui.event.LoginEvent;
import cn.com.calvelor.www.ui.event.LoginEventHandler;
import cn.com.calvelor.www.ui.profile.view.CalendarDay;
import cn.com.calvelor.www.util.EventBusUtil;

import java.text.NumberFormat;
import java.util.Calendar;

import javax.inject.Inject;

import rx.functions.Action1;

public class TicketMapPresenter extends RxPresenter<TicketMapContract.View2> implements TicketMapContract.Presenter, DismissEventHandler, LoginEventHandler {

    private ProfileDataManager profileDataManager;

    /**
     * Every month gets 31 day entries, whatever its real length.
     */
    private static final int maxDays = 31;
    /**
     * Keyed yyyyMMdd with a zero-based month, so 5 January 2024 is 20240005.
     */
    private SparseArray<CalendarDay> dayViews = new SparseArray<>();
    /**
     * Keyed yyyyMM with a zero-based month. A value of true means the month has already been
     * requested or loaded.
     */
    private SparseBooleanArray loadedMonths = new SparseBooleanArray();
    private NumberFormat fourDigitFormat = NumberFormat.getInstance(); //4位年数字格式化
    private NumberFormat twoDigitFormat = NumberFormat.getInstance();  //2位月份数字格式化

    @Inject
    TicketMapPresenter(ProfileDataManager profileDataManager) {
        this.profileDataManager = profileDataManager;

        // Grouping is turned off so that 2024 formats as "2024", not "2,024", which
        // Integer.parseInt could not read. The minimum digit counts pad month 3 to "03".
        fourDigitFormat.setGroupingUsed(false);
        twoDigitFormat.setGroupingUsed(false);
        fourDigitFormat.setMinimumIntegerDigits(4);
        twoDigitFormat.setMinimumIntegerDigits(2);

        EventBusUtil.register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBusUtil.unregister(this);
    }

    @Override
    public void loadMonth(final int year, final int month) {
        // The snapshot is taken before addMonthToRequest marks months as loaded, so comparing
        // against it shows which months this call adds.
        final SparseBooleanArray loadedBefore = loadedMonths.clone();
        GetTicketMapRequest request = addMonthToRequest(year, month, new GetTicketMapRequest());

        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based. For loadMonth(2024, 0) the previous month comes out as
        // 2023/11, and after adding 2 the next month is 2024/1.
        calendar.set(year, month, 1);
        calendar.add(Calendar.MONTH, -1);
        int previousYear = calendar.get(Calendar.YEAR);
        int previousMoth = calendar.get(Calendar.MONTH);
        request = addMonthToRequest(previousYear, previousMoth, request);

        calendar.add(Calendar.MONTH, 2);
        int nextYear = calendar.get(Calendar.YEAR);
        int nextMoth = calendar.get(Calendar.MONTH);
        request = addMonthToRequest(nextYear, nextMoth, request);

        // If all three months were already marked loaded, the request is empty and no call is
        // made.
        if (request.hasData()) {
            final SparseBooleanArray requestedMonths = new SparseBooleanArray();
            // Collects the keys that were not marked loaded in the snapshot. This covers every
            // month this call added, so the error handler can unmark them.
            for (int i = 0; i < loadedMonths.size(); i++) {
                if (!loadedBefore.get(loadedMonths.keyAt(i))) {
                    requestedMonths.put(loadedMonths.keyAt(i), true);
                }
            }
            addSubscribe(profileDataManager.getTickerMap(request).subscribe(
                    new Action1<TicketMapResponse>() {
                        @Override
                        public void call(TicketMapResponse response) {
                            for (TicketMapBean ticketMapBean : response.getTicketMap()) {
                                for (Integer day : ticketMapBean.getDays()) {
                                    // The server's month is one-based, hence the minus one: year
                                    // 2024, month 1, day 5 becomes key 20240005. Days with no
                                    // CalendarDay entry are skipped.
                                    CalendarDay calendarDay = dayViews.get(Integer.parseInt(fourDigitFormat.format(ticketMapBean.getYear()) + twoDigitFormat.format(ticketMapBean.getMonth() - 1) + twoDigitFormat.format(day)));
                                    if (calendarDay != null) {
                                        calendarDay.setSelected(true);
                                    }
                                }
                            }
                            if (mView != null) {
                                ((TicketMapContract.View2) mView).onMonthLoaded();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            for (int i = 0; i < requestedMonths.size(); i++) {
                                // Resetting these months to false lets a later loadMonth request
                                // them again.
                                loadedMonths.put(requestedMonths.keyAt(i), false);
                            }
                            handleNetworkThrowable(throwable);
                        }
                    }));
        }
    }

    private GetTicketMapRequest addMonthToRequest(int year, int month, GetTicketMapRequest request) {
        if (!loadedMonths.get(Integer.parseInt(fourDigitFormat.format(year) + twoDigitFormat.format(month)), false)) {   //确认需要加载的月份
            for (int i = 1; i <= maxDays; i++) {   //本月1号到31号
                CalendarDay calendarDay = new CalendarDay(year, month, i);
                int dayViewKey = Integer.parseInt(fourDigitFormat.format(year) + twoDigitFormat.format(month) + twoDigitFormat.format(i));
                dayViews.put(dayViewKey, calendarDay);
            }
            int monthViewKey = Integer.parseInt(fourDigitFormat.format(year) + twoDigitFormat.format(month));
            // A month is marked loaded as soon as it is added to the request, not when the
            // response arrives. Later calls will not ask for it again unless the request fails.
            loadedMonths.put(monthViewKey, true);
            // The request takes a one-based month, so zero-based 11 is sent as 12.
            request.addDate(year, month + 1);  //请求的月份自动加1
        }
        return request;
    }

    @Override
    public CalendarDay getDayView(int year, int month, int day) {
        // Returns null for any day whose month has not been added by loadMonth since the last
        // login event.
        int key = Integer.parseInt(fourDigitFormat.format(year) + twoDigitFormat.format(month) + twoDigitFormat.format(day));
        return dayViews.get(key);
    }

    @Override
    public void onLoginEvent(LoginEvent event) {
        // Both caches are cleared, so the next loadMonth rebuilds the day objects and requests
        // every month again.
        dayViews.clear();
        loadedMonths.clear();
        mView.refreshCalendar();
    }

    @Override
    public void onDismissEvent(DismissEvent event) {
        ((BaseFragment) mView).getActivity().finish();
    }
}
