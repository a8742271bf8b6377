/*
 * Drives a ticket-booking screen where the user picks travel days on a calendar grid or a single
 * monthly ticket, chooses departure and destination stations, and can lock a seat. The host sets a
 * PreOrderMultiInfo and then calls refurbishView. That has PanelSwitcher rebuild the day grid
 * (DayGridPanel holding DayCell items under a WeekHeaderRow) and the monthly panel, then has
 * SeatSelector load stations and reset any seat lock. Day taps flow from DayGridPanel.onClick
 * through range styling and price totals to SeatSelector.collectSelectedDays, which releases any
 * held lock. Seat locks arrive as LockSeatEvent on the event bus, while totals, buyability and
 * booking type are pushed to the host cast to ReserveTicketActivity.
 */
package cn.com.calvelor.www.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.ChooseSeatActivity;
import cn.com.calvelor.www.activity.ReserveTicketActivity;
import cn.com.calvelor.www.activity.WebviewActivity;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexFragment;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.dialogs.WeelStationChoiceDialog;
import cn.com.calvelor.www.event.LockSeatEvent;
import cn.com.calvelor.www.features.datarecord.StationRecorder;
import cn.com.calvelor.www.features.events.AbolishUnpayContractEvent;
import cn.com.calvelor.www.manager.ContractManager;
import cn.com.calvelor.www.model.ConvertRule;
import cn.com.calvelor.www.model.LineSchedules;
import cn.com.calvelor.www.model.MonthlyPriceRule;
import cn.com.calvelor.www.model.MonthlySchedule;
import cn.com.calvelor.www.model.PreOrderMultiInfo;
import cn.com.calvelor.www.model.ReserveSeatInfo;
import cn.com.calvelor.www.model.Station;
import cn.com.calvelor.www.utils.GeneralUtils;
import cn.com.calvelor.www.utils.NormenexStringUtils;

import com.google.common.eventbus.Subscribe;
import com.litesuits.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The host activity must be a ReserveTicketActivity, because many paths cast getActivity() to it.
 * The seat and station getters read seatSelector directly, so they expect onViewCreated to have
 * run.
 */
public class BookingDateFragment extends NormenexFragment{


    /**
     * Chooses which panel is shown; TYPE_DAY goes with booking type 1 and TYPE_MONTH with booking
     * type 2 on the host activity.
     */
    public enum PanelType{
        TYPE_DAY, TYPE_MONTH
    }

    /**
     * Owns the day/month tab state and both panels; created in onViewCreated.
     */
    private PanelSwitcher panelSwitcher;
    /**
     * Owns station choice, day selection and seat lock state; created in onViewCreated right after
     * panelSwitcher.
     */
    private SeatSelector seatSelector;
    /**
     * Cached in onCreateView and read by every inner class for strings, colors and dimensions, so
     * the inner views must be built after onCreateView.
     */
    private Resources resources;
    /**
     * Order data shared by all inner classes; null until setPreOrderMultiInfo, and most paths
     * return early or do nothing while it is null.
     */
    private PreOrderMultiInfo preOrderInfo;
    /**
     * Remembers the station picked per line; the station dialogs write it and loadStations reads
     * it back as defaults.
     */
    private StationRecorder stationRecorder;

    /**
     * Returns a fresh fragment with no arguments; order data is supplied later through
     * setPreOrderMultiInfo.
     */
    public static BookingDateFragment newInstance() {
        return new BookingDateFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the @Subscribe methods receive LockSeatEvent and
        // AbolishUnpayContractEvent; onDestroy undoes it.
        getEventBus().register(this);
        stationRecorder = new StationRecorder(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root.
        View view = View.inflate(getActivity(), R.layout.fragment_booking_date, null);
        this.resources = getResources();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // PanelSwitcher only wires the tabs and inflates both panel layouts here; the day grid and
        // month panel objects are created on the first refresh.
        panelSwitcher = new PanelSwitcher(view);
        seatSelector = new SeatSelector(view);

    }

    /**
     * @param preOrderInfo 下单信息的整合
     */
    public void setPreOrderMultiInfo(PreOrderMultiInfo preOrderInfo) {
        // Only stores the reference; nothing is redrawn until refurbishView is called.
        this.preOrderInfo = preOrderInfo;
    }

    /**
     * Panels are rebuilt before stations load; loadStations then resets the seat text, releases
     * any held lock and clears the locked schedule set.
     */
    public void refurbishView() {
        panelSwitcher.refresh();
        seatSelector.loadStations();
    }

    // 锁座位的事件
    @Subscribe
    public void onEvent(LockSeatEvent event) {
        // The latest lock result becomes the seat shown and the schedule set that getSchedules can
        // return.
        seatSelector.onLockSeatEvent(event);
    }

    //解锁座位
    public void unLockSeat() {
        // Sends an unlock for the held seat when one is locked; the held event is dropped at once
        // whatever the server later answers.
        seatSelector.releaseLock();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getEventBus().unregister(this);
    }

    @Subscribe
    public void onAbolishUnpayContractEvent(AbolishUnpayContractEvent event) {
        // An abolished unpaid contract clears the seat label and releases any held seat lock.
        seatSelector.resetSeatText();

    }



    //获取Panel选中的前对象的schedules列表
    public List<LineSchedules> getSchedules() {
        // Returns the locked schedule objects when their ids match the current day selection
        // exactly, otherwise the current selection; null only before onViewCreated.
        return seatSelector == null ? null : seatSelector.getChosenSchedules();
    }

    // 获取出发地
    public Station getDepartStationId() {
        // Returns the Station object itself; null until one is chosen in the dialog or defaulted
        // in loadStations.
        return seatSelector.departure == null ? null : seatSelector.departure;
    }

    //获取目的地
    public Station getDestStationId() {
        return seatSelector.destination == null ? null : seatSelector.destination;
    }

    //获取选择的座位号
    public int getChooseSeat() {
        // Gives -1 when no lock event is held. An event that arrived unlocked is still held,
        // because releaseLock only clears locked ones, so its seat is returned.
        return seatSelector.lockEvent == null ? -1 : seatSelector.lockEvent.getSeat();
    }

    //获取选择的座位对应的名字
    public String getChooseSeatSerial() {
        // Same rule as getChooseSeat, with an empty string as the no-lock value.
        return seatSelector.lockEvent == null ? "" : seatSelector.lockEvent.getSeatSerial();
    }

    public boolean isHasChooseable() {
        // True when at least one day cell has an IS_CHOOSE schedule; expects the grid to have been
        // built by refresh.
        return panelSwitcher.hasAvailableDay();
    }

    /**
     * 计算票价
     *
     * @param singlePrice 单程票价
     * @param currentNum  当前已买票数量
     * @param willBuyNum  此单准备买票数量
     * @param rules       规则
     * @return 票价
     */
    private double calculatePrice(double singlePrice, int currentNum, int willBuyNum,
                                  List<ConvertRule> rules) {
        // Prices willBuyNum tickets when currentNum are already bought, using at most two rules.
        // The first rule whose inclusive begin..end range holds currentNum prices the tickets up
        // to its end. All remaining tickets take the rate of the rule holding end + restNum, or
        // full price when none does. Rule values multiply singlePrice. Example: price 10,
        // currentNum 3, buying 5, rules 0..5 at 0.9 and 6..20 at 0.8: step is 2, giving 2*10*0.9 =
        // 18; then 3 tickets with nextNum 8 add 3*10*0.8 = 24, total 42.
        boolean useRules = false;
        double price = 0;
        for (ConvertRule rule : rules) {
            if (currentNum < rule.getBegin() || currentNum > rule.getEnd()) {
                continue;
            }
            useRules = true;
            // Tickets left before this rule's range ends; 0 when currentNum equals end, which
            // sends every ticket to the next-rule lookup.
            final int step = rule.getEnd() - currentNum;
            if (willBuyNum <= step) {
                price = willBuyNum * singlePrice * rule.getValue();
            } else {
                price = step * singlePrice * rule.getValue();
                final int restNum = willBuyNum - step;
                final int nextNum = rule.getEnd() + restNum;
                boolean useNextRule = false;
                // Only the first rule holding nextNum counts, so remaining tickets spanning
                // several ranges still all take this single rate.
                for (ConvertRule nextRule : rules) {
                    if (nextNum < nextRule.getBegin() || nextNum > nextRule.getEnd()) {
                        continue;
                    }
                    useNextRule = true;
                    price += restNum * singlePrice * nextRule.getValue();
                    break;
                }
                if (!useNextRule) {
                    price += restNum * singlePrice;
                }
            }
            // Only the first rule containing currentNum is ever applied.
            break;
        }
        if (!useRules) {
            // No rule holds currentNum, which includes an empty rule list, so every ticket is at
            // full price.
            price = willBuyNum * singlePrice;
        }
        return price;
    }

    /**
     * Tracks departure and destination, the selected day schedules and the current seat lock, and
     * handles taps on the seat, station and rule views. A lock belongs to lockedSchedules, and any
     * change of selected days or tab releases it through releaseLock.
     */
    class SeatSelector implements View.OnClickListener {

        private View chooseSeatView, departureView, destinationView;

        private TextView seatText, departText, destText;

        private TextView ruleButton;

        /**
         * Schedules of the currently selected day cells keyed by line schedule id; rebuilt from
         * the grid on each day tap and cleared on tab change and station load.
         */
        private Map<String, LineSchedules> selectedDaySchedules;

        /**
         * Schedules covered by the current seat lock, keyed by id; copied from the lock event and
         * emptied after a successful day unlock or at the end of loadStations.
         */
        private Map<String, LineSchedules> lockedSchedules;

        /**
         * Latest lock event, unlocked ones included; set to null once a release request is sent.
         */
        private LockSeatEvent lockEvent;

        private Station departure, destination;

        private SeatSelector(View view) {
            chooseSeatView = view.findViewById(R.id.choose_seat_view);
            departureView = view.findViewById(R.id.departure_view);
            destinationView = view.findViewById(R.id.destination_view);
            seatText = (TextView) view.findViewById(R.id.seate_text);
            departText = (TextView) view.findViewById(R.id.depart_text);
            destText = (TextView) view.findViewById(R.id.dest_text);
            ruleButton = (TextView) view.findViewById(R.id.booking_rule_btn);
            selectedDaySchedules = new HashMap<>();
            lockedSchedules = new HashMap<>();
            // Only the rule button is wired here; station and seat views get their listener in
            // loadStations according to the order data.
            ruleButton.setOnClickListener(this);
        }

        /**
         * The event is kept even when not locked. When locked, the seat serial is shown and
         * lockedSchedules is replaced by the event's schedules; a locked event without a schedule
         * list keeps the previous set.
         */
        private void onLockSeatEvent(LockSeatEvent event) {
            lockEvent = event;

            if (event.isLocked()) {
                seatText.setText(event.getSeatSerial());
                //保存锁座位前的schedules
                if (event.getLockedSchedules() != null) {
                    List<LineSchedules> eventSchedules = event.getLockedSchedules();
                    // Cleared first so ids from an earlier lock do not linger in the new set.
                    lockedSchedules.clear();
                    for (LineSchedules s : eventSchedules) {
                        lockedSchedules.put(s.getLineScheduleId(), s);
                    }
                }

            } else {
                seatText.setText(resources.getString(R.string.text_seat_rand));
            }
        }

        private List<LineSchedules> getChosenSchedules() {
            // The key sets decide; when they match, the schedule objects from the lock event are
            // returned rather than those from the grid.
            return isSameSelection(lockedSchedules, selectedDaySchedules)
                    ? toList(lockedSchedules) : toList(selectedDaySchedules);
        }

        /**
         * Used after every change that makes the chosen seat stale: shows the random-seat hint and
         * releases the lock.
         */
        private void resetSeatText() {
            seatText.setText("");
            seatText.setHint(R.string.text_seat_rand);

            releaseLock();
        }

        /**
         * Rebuilds the selection from the grid on every day tap, then drops the seat lock, because
         * a lock covers one exact set of days.
         */
        private void collectSelectedDays() {
            List<DayCell> dayCells = panelSwitcher.dayGrid.cells;
            selectedDaySchedules.clear();
            for (DayCell d : dayCells) {
                if (d.isSelected()) {
                    selectedDaySchedules.put(d.getSchedule().getLineScheduleId(), d.getSchedule());
                }
            }
            resetSeatText();
        }

        /**
         * Releasing the lock and clearing the day selection keeps a seat or days chosen under one
         * tab from carrying over into the other.
         */
        private void onPanelTypeChanged(PanelType type) {
            resetSeatText();
            selectedDaySchedules.clear();
            if (preOrderInfo == null) return;


        }

        /**
         * Sets default stations and wires the station and seat views for the current order data.
         * Recorded stations for the line supply defaults: type 0 counts as departure and any other
         * type as destination, and the last match of each kind wins. With exactly one offered
         * station it is used directly and its row gets no listener here; otherwise the row opens a
         * choice dialog. Without a departure or destination list the earlier choice is kept.
         */
        private void loadStations() {
            selectedDaySchedules.clear();
            if (preOrderInfo != null) {
                Station defaultDf = null;
                Station defaultDt = null;
                if (preOrderInfo.getLine() != null) {
                    final List<Station> stations = stationRecorder.findStations(preOrderInfo.getLine().getLineId(),
                            StationRecorder.Category.STATION_TYPE_BUS);
                    if (stations != null && stations.size() != 0) {
                        for (Station s : stations) {
                            if (s.getType() == 0) {
                                defaultDf = s;
                            } else {
                                defaultDt = s;
                            }
                        }
                    }
                }

                if (preOrderInfo.getDeparture() != null) {
                    if (preOrderInfo.getDeparture().size() == 1) {
                        departure = preOrderInfo.getDeparture().get(0);
                        // Label format is the short name, two spaces, then the getArrivedAt value
                        // in brackets, e.g. "North  (08:10)".
                        departText.setText(departure.getShortName()
                                + "  (" + departure.getArrivedAt() + ")");
                    } else {
                        departureView.setOnClickListener(this);
                        if (defaultDf != null) {
                            departure = defaultDf;
                            departText.setText(departure.getShortName()
                                    + "  (" + departure.getArrivedAt() + ")");

                        }
                    }
                }
                if (preOrderInfo.getDestination() != null) {
                    if (preOrderInfo.getDestination().size() == 1) {
                        destination = preOrderInfo.getDestination().get(0);
                        destText.setText(destination.getShortName()
                                + "  (" + destination.getArrivedAt() + ")");
                    } else {
                        destinationView.setOnClickListener(this);
                        if (defaultDt != null) {
                            destination = defaultDt;
                            destText.setText(destination.getShortName()
                                    + "  (" + destination.getArrivedAt() + ")");

                        }
                    }
                }

                //设置选择座位的可用性
                resetSeatText();
                // The seat view gets a listener only when the line allows seat choice; nothing
                // here removes it, so it stays wired after later loads.
                if (preOrderInfo.getLine() != null
                        && preOrderInfo.getLine().isCanChooseSeat()) {
                    chooseSeatView.setOnClickListener(this);

                }
            }
            // Cleared after resetSeatText because releaseLock builds the day unlock request from
            // lockedSchedules; clearing first would send an empty schedule list.
            lockedSchedules.clear();
        }

        /**
         * Copies the values into a new list, so callers keep it while the map changes; order
         * follows the HashMap, not date order.
         */
        private List<LineSchedules> toList(Map<String, LineSchedules> maps) {
            List<LineSchedules> schedules = new ArrayList<>();
            for (LineSchedules s : maps.values()) {
                schedules.add(s);
            }
            return schedules;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Only the rule link works without order data; every other view needs preOrderInfo.
            if (id == R.id.booking_rule_btn) {
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("web_url", "http://m.shuttle.example/activity/monthly_ticket.html");
                startActivity(intent);
            } else  if (preOrderInfo != null) {
                if (id == R.id.choose_seat_view) {
                    if (preOrderInfo.getLine() != null) {
                        if (panelSwitcher.panelType == PanelType.TYPE_DAY) {
                            final boolean choosable = panelSwitcher.isCurrentChoosable();
                            if (choosable) {//可选
                                if (selectedDaySchedules.size() == 0) {//未下单
                                    ToastUtil.getInstance().showToastLong(getActivity(), R.string.toast_text_1);
                                } else {//已下单，判断所选时间是否改变
                                    // containsAllKeys(locked, selected) is true when a lock exists
                                    // and every selected day is among the locked ones, so a subset
                                    // of the locked days goes straight to seat fetching. With no
                                    // lock at all the fetch also runs directly.
                                    if (lockedSchedules.size() == 0 || lockEvent == null ||
                                            containsAllKeys(lockedSchedules, selectedDaySchedules)) {//时间未变
                                        fetchSeatsForDay(toList(selectedDaySchedules));
                                        ((ReserveTicketActivity) getActivity()).showAbleProccessDialog(true);
                                    } else {//时间改变
                                        // The held seat is first unlocked with the same call
                                        // releaseLock uses; only a response code of 0 clears the
                                        // lock and goes on to fetch seats for the new days. The
                                        // progress dialog is shown after the request is sent and
                                        // hidden by fetchSeatsForDay's callback or the failure
                                        // branch.
                                        getContractManager().setLockSeatsForday(toList(lockedSchedules),
                                                lockEvent.getSeat(), 0, new NormenexRequestListener<String>() {
                                                    public void onResponse(String content, AttachData attachData, NormenexError error) {
                                                        if (attachData.getCode() == 0) {
                                                            lockEvent = null;//重置锁座位信息
                                                            lockedSchedules.clear();
                                                            fetchSeatsForDay(toList(selectedDaySchedules));
                                                        } else {
                                                            ((ReserveTicketActivity) getActivity()).showAbleProccessDialog(false);
                                                            // A failure without an error object hides the dialog
                                                            // but shows no toast.
                                                            if (error != null) {
                                                                ToastUtil.getInstance().showToastLong(getActivity(), R.string.toast_text_1);
                                                            }
                                                        }

                                                    }

                                                });
                                        ((ReserveTicketActivity) getActivity()).showAbleProccessDialog(true);
                                    }
                                }
                            }
                        } else if (preOrderInfo.getMonthlySchedule() != null) {
                            // Month mode, reached when panelType is not TYPE_DAY and a monthly
                            // schedule exists; choosable means its status is 1.
                            final boolean choosable = panelSwitcher.isCurrentChoosable();
                            if (choosable) {//可选

                                final int year = preOrderInfo.getMonthlySchedule().getYear();
                                final int month = preOrderInfo.getMonthlySchedule().getMonth();
                                getLineManager().getSeatsStatusFormonth(year, month, preOrderInfo.getLine().getLineId(),
                                        new NormenexRequestListener<ReserveSeatInfo>() {
                                            public void onResponse(ReserveSeatInfo reserveSeatInfo,
                                                                   AttachData attachData, NormenexError error) {
                                                ((ReserveTicketActivity) getActivity()).showAbleProccessDialog(false);
                                                if (reserveSeatInfo != null) {
                                                    Intent chooseIntent = new Intent(getActivity(), ChooseSeatActivity.class);
                                                    Bundle d = new Bundle();
                                                    d.putSerializable("data", reserveSeatInfo);
                                                    // LockType 2 marks a month lock; releaseLock treats
                                                    // lock type 1 as a day lock and any other value as a
                                                    // month lock, which is keyed by line, year and
                                                    // month.
                                                    d.putInt("LockType", 2);
                                                    d.putString("LineId", preOrderInfo.getLine().getLineId());
                                                    d.putInt("Year", preOrderInfo.getMonthlySchedule().getYear());
                                                    d.putInt("Month", preOrderInfo.getMonthlySchedule().getMonth());
                                                    chooseIntent.putExtras(d);
                                                    startActivity(chooseIntent);
                                                } else if (error != null) {
                                                    ToastUtil.getInstance().showToastLong(getActivity(), error.getMessage());
                                                }

                                            }
                                        });
                                ((ReserveTicketActivity) getActivity()).showAbleProccessDialog(true);


                            } else {
                                // When not choosable, the toast appears only for a bought month;
                                // other statuses give no feedback.
                                if (panelSwitcher.isMonthBought()) {
                                    ToastUtil.getInstance().showToastLong(getActivity(), R.string.toast_text_2);
                                }
                            }
                        }
                    }
                } else if (id == R.id.departure_view) {
                    // In day mode an unchoosable grid makes the tap do nothing; in month mode only
                    // a bought month shows a toast.
                    final boolean choosable = panelSwitcher.isCurrentChoosable();
                    if (!choosable) {
                        if (panelSwitcher.panelType == PanelType.TYPE_MONTH) {
                            if (panelSwitcher.isMonthBought()) {
                                ToastUtil.getInstance().showToastLong(getActivity(), R.string.toast_text_2);
                            }
                        }
                    } else {
                        // The current id lets the dialog preselect the station already chosen.
                        String selected_id = departure != null ?
                                departure.getStationId() : null;
                        WeelStationChoiceDialog choiceDialog = new WeelStationChoiceDialog(getActivity(),
                                preOrderInfo.getDeparture(), selected_id);
                        choiceDialog.setOnSelectedListener(new WeelStationChoiceDialog.OnSelectedListener() {
                            public void onSelected(Station station, String text) {
                                departure = station;
                                departText.setText(text);
                                departText.setError(null);
                                //记录站点
                                if (preOrderInfo.getLine() != null) {
                                    // Saving the pick lets loadStations offer it as this line's
                                    // default next time.
                                    stationRecorder.updateStation(station, preOrderInfo.getLine().getLineId(),
                                            StationRecorder.Category.STATION_TYPE_BUS);
                                }
                            }
                        });
                        choiceDialog.show();
                    }

                } else if (id == R.id.destination_view) {
                    // Mirrors the departure branch for the destination row and its recorded
                    // default.
                    final boolean choosable = panelSwitcher.isCurrentChoosable();
                    if (!choosable) {
                        if (panelSwitcher.panelType == PanelType.TYPE_MONTH) {
                            if (panelSwitcher.isMonthBought()) {
                                ToastUtil.getInstance().showToastLong(getActivity(), R.string.toast_text_2);
                            }
                        }
                    } else {
                        String selected_id = destination != null ?
                                destination.getStationId() : null;
                        WeelStationChoiceDialog choiceDialog = new WeelStationChoiceDialog(getActivity(),
                                preOrderInfo.getDestination(), selected_id);
                        choiceDialog.setOnSelectedListener(new WeelStationChoiceDialog.OnSelectedListener() {
                            public void onSelected(Station station, String text) {
                                destination = station;
                                destText.setText(text);
                                destText.setError(null);
                                //纪录站点
                                if (preOrderInfo.getLine() != null) {
                                    stationRecorder.updateStation(station, preOrderInfo.getLine().getLineId(),
                                            StationRecorder.Category.STATION_TYPE_BUS);
                                }
                            }
                        });
                        choiceDialog.show();
                    }
                }
            }
        }

        /**
         * Equal sizes plus every key of a in b; since map keys are unique this is set equality,
         * e.g. {A,B} against {B,A} gives true and {A,B} against {A,C} gives false.
         */
        private boolean isSameSelection(Map<String, LineSchedules> a, Map<String, LineSchedules> b) {
            if (a.size() != b.size()) {
                return false;
            } else {
                for (String id : a.keySet()) {
                    if (!b.containsKey(id)) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * A one-way subset test, unlike isSameSelection: true when a is non-empty and holds every
         * key of b. Example: a = {A,B}, b = {A} gives true; b = {A,C} gives false; an empty a
         * always gives false, while an empty b with a non-empty a gives true.
         */
        private boolean containsAllKeys(Map<String, LineSchedules> a, Map<String, LineSchedules> b) {
            Set<String> keysB = b.keySet();
            if (a.size() != 0) {
                for (String s : keysB) {
                    if (!a.containsKey(s)) {
                        return false;
                    }
                }
            } else {
                return false;
            }
            return true;
        }

        /**
         * Asks for the seat status of the given schedules; the callback hides the progress dialog
         * first, then opens ChooseSeatActivity with the result and LockType 1, or shows the error
         * message.
         */
        private void fetchSeatsForDay(List<LineSchedules> schedulesList) {
            getLineManager().getSeatsStatusForday(schedulesList, new NormenexRequestListener<ReserveSeatInfo>() {
                public void onResponse(ReserveSeatInfo reserveSeatInfo, AttachData attachData, NormenexError error) {
                    ((ReserveTicketActivity) getActivity()).showAbleProccessDialog(false);
                    if (reserveSeatInfo != null) {
                        Intent chooseIntent = new Intent(getActivity(), ChooseSeatActivity.class);
                        Bundle d = new Bundle();
                        d.putSerializable("data", reserveSeatInfo);
                        d.putInt("LockType", 1);
                        chooseIntent.putExtras(d);
                        startActivity(chooseIntent);
                    } else if (error != null) {
                        ToastUtil.getInstance().showToastLong(getActivity(), error.getMessage());
                    }

                }
            });
        }

        /**
         * Does nothing unless the held event is locked, so repeated calls send at most one unlock
         * per event.
         */
        private void releaseLock() {
            if (lockEvent != null && lockEvent.isLocked()) {
                ContractManager contractManager = getContractManager();


                if (lockEvent.getLockType() == 1) {
                    contractManager.setLockSeatsForday(toList(lockedSchedules),lockEvent.getSeat(), 0, new NormenexRequestListener<String>() {
                        @Override
                        public void onResponse(String response, AttachData attachData, NormenexError error) {
                            // lockedSchedules is emptied only on a successful response; on failure
                            // it keeps the old ids until a new lock event or loadStations replaces
                            // them.
                            if (error == null && attachData.getCode() == 0) {
                                lockedSchedules.clear();//解锁完成，清空上批锁过的数据。
                            }
                        }
                    });
                    // Nulled right away rather than in the callback, so getChooseSeat returns -1
                    // at once even if the server later fails.
                    lockEvent = null;
                } else {
                    // Month unlocks are keyed by line id and the monthly schedule's year and
                    // month, so they need preOrderInfo with a line and a monthly schedule.
                    final int year = preOrderInfo.getMonthlySchedule().getYear();
                    final int month = preOrderInfo.getMonthlySchedule().getMonth();
                    contractManager.setLockSeatsFormonth(preOrderInfo.getLine().getLineId(),
                            year, month, lockEvent.getSeat(), 0, new NormenexRequestListener<String>() {
                                public void onResponse(String s, AttachData attachData, NormenexError error) {
                                    if (attachData.getCode() == 0) {

                                    }
                                }
                            });
                    lockEvent = null;
                }
            }
        }

    }

    /**
     * 切换面板，展示TYPE_DAY或TYPE_MONTH的面板view
     */
    class PanelSwitcher implements View.OnClickListener {

        /**
         * Id of the active tab button; starts as the day tab and makes taps on the active tab
         * no-ops.
         */
        private int selectedButtonId;

        //panel
        private View panelContainer;
        private LinearLayout buttonContainer;
        private Button dayButton, monthButton;
        private LinearLayout dayLayout, monthLayout;
        /**
         * Null until the first refresh; isCurrentChoosable treats null like TYPE_MONTH.
         */
        private PanelType panelType;

        /**
         * Created lazily by refresh and reused across later refreshes.
         */
        private DayGridPanel dayGrid;
        private MonthTicketPanel monthPanel;

        private PanelSwitcher(View view) {
            panelContainer = view.findViewById(R.id.panel_container);
            buttonContainer = (LinearLayout) view.findViewById(R.id.button_container);
            dayButton = (Button) view.findViewById(R.id.day_ticket_panel_btn);
            monthButton = (Button) view.findViewById(R.id.month_ticket_panel_btn);
            dayButton.setOnClickListener(this);
            monthButton.setOnClickListener(this);
            // Starting on the day tab makes the first refresh's onClick(dayButton) a no-op, which
            // matters because dayGrid does not exist yet then.
            selectedButtonId = R.id.day_ticket_panel_btn;

            FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.frame_layout);
            View panelView = View.inflate(getActivity(), R.layout.select_day_panel, null);
            dayLayout = (LinearLayout) panelView.findViewById(R.id.select_day_container);

            View monthView = View.inflate(getActivity(), R.layout.month_ticket_view, null);
            monthLayout = (LinearLayout) monthView.findViewById(R.id.month_container);

            // Both panels sit in one FrameLayout and visibility decides which shows; the month
            // panel starts hidden.
            monthLayout.setVisibility(View.GONE);
            frameLayout.addView(panelView);
            frameLayout.addView(monthView);

        }

        @Override
        public void onClick(View v) {
            final int id = v.getId();
            // A tap on the active tab is ignored, so selections and locks are not reset for
            // nothing.
            if (selectedButtonId != id) {
                if (id == R.id.day_ticket_panel_btn) {
                    selectedButtonId = R.id.day_ticket_panel_btn;
                    dayButton.setBackgroundResource(R.drawable.btn_booking_left_blue);
                    monthButton.setBackgroundResource(R.drawable.btn_booking_right_white);
                    dayButton.setTextColor(resources.getColor(R.color.white));
                    monthButton.setTextColor(resources.getColor(R.color.text5));
                    monthLayout.setVisibility(View.GONE);
                    dayLayout.setVisibility(View.VISIBLE);

                    // Deselecting also marks the order buyable again; the choosability check at
                    // the end may turn that back off.
                    dayGrid.resetSelection();
                    panelType = PanelType.TYPE_DAY;
                    ((ReserveTicketActivity) getActivity()).setBookingType(1);

                    // Releases any seat lock and clears the selected days, since they belonged to
                    // the other tab.
                    seatSelector.onPanelTypeChanged(PanelType.TYPE_DAY);
                    ((ReserveTicketActivity) getActivity()).resetFeatureSubmit();

                } else if (id == R.id.month_ticket_panel_btn) {
                    selectedButtonId = R.id.month_ticket_panel_btn;
                    dayButton.setBackgroundResource(R.drawable.btn_booking_left_white);
                    monthButton.setBackgroundResource(R.drawable.btn_booking_right_blue);
                    dayButton.setTextColor(resources.getColor(R.color.text5));
                    monthButton.setTextColor(resources.getColor(R.color.white));
                    monthLayout.setVisibility(View.VISIBLE);
                    dayLayout.setVisibility(View.GONE);
                    panelType = PanelType.TYPE_MONTH;
                    ((ReserveTicketActivity) getActivity()).setBookingType(2);
                    seatSelector.onPanelTypeChanged(PanelType.TYPE_MONTH);

                    // Shows the monthly price with a count of 1 and sets buyability from the
                    // monthly status.
                    monthPanel.updateTotals();

                }
                //设置是否可选
                final boolean able = isCurrentChoosable();
                // Only ever switches buyability off; switching it on is left to resetSelection or
                // updateTotals in the branches above.
                if (!able) {
                    ((ReserveTicketActivity) getActivity()).setBuyable(false);
                }
            }
        }

        private boolean hasAvailableDay() {
            return dayGrid.hasAvailableSchedule();
        }

        // 判断界面是否可选
        private boolean isCurrentChoosable() {
            // Day mode needs at least one cell whose schedule has status IS_CHOOSE. Month mode
            // needs a monthly schedule with status 1. A null preOrderInfo or monthly schedule gives
            // false.
            if (panelType == PanelType.TYPE_DAY) {
                List<DayCell> items = dayGrid.cells;
                for (DayCell d : items) {
                    LineSchedules s = d.getSchedule();
                    if (s != null && s.getLineScheduleStatus() == ChooseDayControl.IS_CHOOSE) {
                        return true;
                    }
                }
            } else {
                if (preOrderInfo == null || preOrderInfo.getMonthlySchedule() == null) {
                    return false;
                }
                return preOrderInfo.getMonthlySchedule().getStatus() == 1;
            }

            return false;
        }


        private boolean isMonthBought() {
            return monthPanel.isBought();
        }

        /**
         * Rebuilds the panels from preOrderInfo. With both day schedules and a monthly schedule,
         * both panels are built, the tabs shown and panelType set to TYPE_DAY. With only one kind,
         * the tabs are hidden and that panel alone is shown with its booking type. With neither,
         * only the tabs are hidden.
         */
        private void refresh() {
            // 先切回按天面板
            onClick(dayButton);
            // The onClick(dayButton) above only acts when the month tab was active, clearing day
            // selections and the seat lock before the grid is rebuilt.
            if (preOrderInfo != null) {
                boolean dayAvailable = preOrderInfo.getLine() != null
                        && preOrderInfo.getLine().getLineSchedules() != null
                        && preOrderInfo.getLine().getLineSchedules().size() != 0;

                boolean monthAvailable = preOrderInfo.getMonthlySchedule() != null;
                if (dayAvailable && monthAvailable) {
                    panelContainer.setVisibility(View.VISIBLE);
                    panelType = PanelType.TYPE_DAY;
                    buttonContainer.setVisibility(View.VISIBLE);
                    // Each panel is created once and rebuilt in place on later refreshes.
                    if (dayGrid == null) {
                        dayGrid = new DayGridPanel(dayLayout);
                    }
                    if (monthPanel == null) {
                        monthPanel = new MonthTicketPanel(monthLayout);
                    }
                    // rebuild discards the old cells, so any earlier day selection is lost.
                    dayGrid.rebuild();
                    monthPanel.refresh();
                } else {//不可同时支持（或者仅支持一个）

                    buttonContainer.setVisibility(View.GONE);

                    if (dayAvailable) {
                        panelContainer.setVisibility(View.VISIBLE);
                        panelType = PanelType.TYPE_DAY;
                        dayLayout.setVisibility(View.VISIBLE);
                        if (dayGrid == null) {
                            dayGrid = new DayGridPanel(dayLayout);
                        }
                        dayGrid.rebuild();
                        ((ReserveTicketActivity) getActivity()).setBookingType(1);
                    }
                    // In this branch at most one of dayAvailable and monthAvailable is true.
                    if (monthAvailable) {
                        panelContainer.setVisibility(View.VISIBLE);
                        panelType = PanelType.TYPE_MONTH;
                        dayLayout.setVisibility(View.GONE);
                        monthLayout.setVisibility(View.VISIBLE);
                        if (monthPanel == null) {
                            monthPanel = new MonthTicketPanel(monthLayout);
                        }
                        monthPanel.refresh();
                        ((ReserveTicketActivity) getActivity()).setBookingType(2);
                    }
                }
                //设置是否可选
                final boolean able = isCurrentChoosable();
                if (!able) {
                    ((ReserveTicketActivity) getActivity()).setBuyable(false);
                }

            }
        }

        private List<LineSchedules> getSelectedSchedules() {
            // Null before the grid exists; otherwise the schedules of selected cells in grid
            // order.
            return dayGrid == null ? null : dayGrid.getSelectedSchedules();
        }

    }

    /**
     * 按月票面板
     */
    class MonthTicketPanel implements View.OnClickListener {
        private View monthView, chooseContainer, lineView;
        private TextView monthText, typeText, daysText, priceText,
                originalPriceText, remarkText, chooseButton, closingDateText;

        private int whiteColor, accentColor;
        private View rootView;

        /**
         * Whether the monthly ticket counts toward the totals; starts true and is flipped by
         * onClick.
         */
        private boolean selected = true;

        /**
         * Construction calls applyStyle, which reads the monthly schedule's status, so the panel
         * must only be built when preOrderInfo has a monthly schedule, as refresh ensures.
         */
        private MonthTicketPanel(View view) {
            this.rootView = view;
            monthView = view.findViewById(R.id.month_view);
            monthText = (TextView) view.findViewById(R.id.booking_month_text);
            typeText = (TextView) view.findViewById(R.id.booking_type_text);
            daysText = (TextView) view.findViewById(R.id.days_of_month);
            priceText = (TextView) view.findViewById(R.id.booking_price);
            originalPriceText = (TextView) view.findViewById(R.id.original_price);
            remarkText = (TextView) view.findViewById(R.id.remark_text);
            chooseButton = (TextView) view.findViewById(R.id.choose_btn);
            closingDateText = (TextView) view.findViewById(R.id.closing_date);
            chooseContainer = view.findViewById(R.id.choose_view_container);
            lineView = view.findViewById(R.id.line_view);

            // The strike-through marks the original price as superseded by the shown price.
            originalPriceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            accentColor = resources.getColor(R.color.text8);
            whiteColor = resources.getColor(R.color.white);

            applyStyle();
        }

        @Override
        public void onClick(View v) {
            // Toggling flips the totals between the monthly price with the month's day count and
            // zero.
            if (preOrderInfo == null) return;
            selected = !selected;
            applyStyle();

            ReserveTicketActivity activity = (ReserveTicketActivity) getActivity();
            if (selected) {
                activity.setTotalPrice(preOrderInfo.getMonthlySchedule().getPrice());
                activity.setTotalCount(preOrderInfo.getMonthlySchedule().getDays());
            } else {
                activity.setTotalPrice(0);
                activity.setTotalCount(0);
            }
        }

        private void refresh() {
            if (preOrderInfo == null || preOrderInfo.getMonthlySchedule() == null) return;
            final MonthlySchedule schedule = preOrderInfo.getMonthlySchedule();
            monthText.setText(resources.getString(R.string.month_text, schedule.getMonth()));
            daysText.setText(resources.getString(R.string.day_text_2, schedule.getDays()));
            priceText.setText(NormenexStringUtils.formatPrice(getActivity(),
                    R.string.travel_price_yuan_pattern, schedule.getPrice()));

            originalPriceText.setText(NormenexStringUtils.formatPrice(getActivity(),
                    R.string.original_price, schedule.getOriginPrice()));
            remarkText.setText(schedule.getDesc());
            closingDateText.setText(schedule.getDeadline());

            //如果选择状态,更新价格和张数(选择状态该默认为true)
            if (selected) {
                // The later setTotalCount call leaves the count at 1, the same total updateTotals
                // sets.
                ReserveTicketActivity activity = (ReserveTicketActivity) getActivity();
                activity.setTotalPrice(preOrderInfo.getMonthlySchedule().getPrice());
                activity.setTotalCount(preOrderInfo.getMonthlySchedule().getDays());
                activity.setTotalCount(1);
            }

            applyStyle();
        }

        //判断是否可以买
        private boolean isBookable() {
            // Bookable means status 1, the same test isCurrentChoosable applies in month mode.
            if (preOrderInfo == null || preOrderInfo.getMonthlySchedule() == null) {
                return false;
            } else {
                if (preOrderInfo.getMonthlySchedule().getStatus()
                        == 1) {
                    return true;
                } else {
                    return false;
                }
            }

        }

        /**
         * Status 2 is the one checked before the already-bought toasts in SeatSelector.
         */
        boolean isBought() {
            return preOrderInfo != null && preOrderInfo.getMonthlySchedule() != null
                    && preOrderInfo.getMonthlySchedule().getStatus() == 2;

        }

        /**
         * Needs a monthly schedule although only preOrderInfo is checked; it is called when
         * switching to the month tab, which exists only when both kinds are available.
         */
        private void updateTotals() {
            if (preOrderInfo == null) return;
            applyStyle();
            ReserveTicketActivity activity = (ReserveTicketActivity) getActivity();
            activity.setTotalPrice(preOrderInfo.getMonthlySchedule().getPrice());
            activity.setTotalCount(1);
            activity.setBuyable(isBookable());
        }

        /**
         * Colors are identical on every call whatever selected is; only the button text follows
         * the status, and a status other than 1, 2 or 3 keeps whatever text the button had.
         */
        private void applyStyle() {
            monthView.setBackgroundResource(R.drawable.bg_monthly_orange);
            chooseContainer.setBackgroundResource(R.drawable.bg_monly_right_white);
            monthText.setTextColor(whiteColor);
            monthText.setBackgroundResource(R.drawable.bg_text_white_multi_line);
            typeText.setTextColor(accentColor);
            typeText.setBackgroundResource(R.drawable.bg_text_month_white);
            daysText.setTextColor(whiteColor);
            daysText.setBackgroundResource(R.drawable.bg_text_white_multi_line);
            priceText.setTextColor(whiteColor);
            originalPriceText.setTextColor(whiteColor);

            lineView.setBackgroundColor(whiteColor);
            remarkText.setTextColor(whiteColor);
            chooseButton.setTextColor(whiteColor);
            chooseButton.setBackgroundResource(R.drawable.bg_orange_oval);

            final MonthlySchedule schedule = preOrderInfo.getMonthlySchedule();
            if (schedule.getStatus() == 1) {
                chooseButton.setText(resources.getString(R.string.bookinged_ticket));
            } else if (schedule.getStatus() == 2) {
                chooseButton.setText(resources.getString(R.string.bought_ticket_));
            } else if (schedule.getStatus() == 3) {
                chooseButton.setText(resources.getString(R.string.sold_finish_ticket));
            }

            closingDateText.setTextColor(accentColor);

        }
    }

    /**
     * 按天面板
     */
    class DayGridPanel implements View.OnClickListener {

        private LinearLayout container;
        private WeekHeaderRow weekHeader;
        /**
         * Every grid cell in row-major order, seven per week from Sunday; a cell's index in this
         * list equals its view tag, which onClick uses to find it.
         */
        private List<DayCell> cells;

        /**
         * Selected-range drawables: index 0 starts a run, 1 is the middle, 2 ends it and 3 is a
         * lone day.
         */
        private int[] backgrounds;


        private DayGridPanel(LinearLayout container) {
            cells = new ArrayList<DayCell>();
            this.container = container;
            weekHeader = new WeekHeaderRow();

            backgrounds = new int[]{R.drawable.bg_day_choose_blue_left_arc,
                    R.drawable.bg_day_choose_blue_rect, R.drawable.bg_day_choose_blue_right_arc,
                    R.drawable.bg_day_choose_blue_arc};
        }

        /**
         * True when any cell carries an IS_CHOOSE schedule, the same test isCurrentChoosable uses
         * in day mode.
         */
        private boolean hasAvailableSchedule() {
            for (DayCell d : cells) {
                if (d.getSchedule() != null) {
                    if (d.getSchedule().getLineScheduleStatus() == ChooseDayControl.IS_CHOOSE) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Clears every selected cell without restyling neighbours, since all become unselected.
         */
        private void resetSelection() {
            for (DayCell d : cells) {
                if (d.isSelected()) {
                    d.deselect();
                }
            }

            ((ReserveTicketActivity) getActivity()).setBuyable(true);
        }

        private List<LineSchedules> getSelectedSchedules() {
            List<LineSchedules> schedules = new ArrayList<>();
            for (DayCell c : cells) {
                if (c.isSelected()) {
                    schedules.add(c.getSchedule());
                }
            }
            return schedules;
        }


        /**
         * 根据线路判断，需要显示几行子布局
         */
        private int countWeekRows() {
            int count = 0;
            if (preOrderInfo == null) {
                return count;
            }
            // getLine() is used without a check; rebuild is only reached from refresh when the
            // line has schedules.
            ArrayList<LineSchedules> schedules = preOrderInfo.getLine().getLineSchedules();
            if (schedules == null || schedules.size() == 0) {
                return count;
            } else if (schedules.size() == 1) {
                count = 1;
            } else {
                // The first and last schedules are taken as the earliest and latest dates, so the
                // list is expected in ascending date order. Dates are in seconds since the epoch.
                // dayOfWeek is 0 for Sunday because DAY_OF_WEEK starts at 1. Adding it pads the
                // span back to the Sunday that opens the first row, and one more counts the last
                // day itself. Example: the first date is a Wednesday (3) and the last is 10 days
                // later. That gives 10 + 3 + 1 = 14 days, and 14 / 7 = 2 with no remainder, so 2
                // rows.
                Calendar cal = Calendar.getInstance();
                long d1 = schedules.get(0).getLineScheduleDate();// 起始日
                long d2 = schedules.get(schedules.size() - 1).getLineScheduleDate();
                cal.setTimeInMillis(d1 * 1000);
                int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
                // 日期以秒为单位，86400秒为一天
                int totalDays = (int) ((d2 - d1) / 86400L) + dayOfWeek + 1;
                count = totalDays / 7 + (totalDays % 7 == 0 ? 0 : 1);
            }
            return count;
        }

        /**
         * Adds one horizontal row of seven equally weighted cells per week; each cell's index is
         * the list size before it is added, so indices run 0, 1, 2 with no gaps.
         */
        private void addWeekRows() {
            final int rows = countWeekRows();
            for (int i = 0; i < rows; i++) {
                LinearLayout layout = new LinearLayout(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                // One LayoutParams object serves every cell of the row, giving each the same
                // weight and top gap.
                params.setMargins(0, resources.getDimensionPixelSize(R.dimen.gap_height), 0, 0);
                for (int j = 0; j < 7; j++) {
                    DayCell itemCell = new DayCell(cells.size());
                    layout.addView(itemCell.getRoot(), params);
                    cells.add(itemCell);
                }
                container.addView(layout);
            }
        }

        /**
         * Labels each cell with a date, starting at the Sunday on or before the first schedule
         * date and advancing one day per cell. Example: a first schedule on Wednesday the 10th
         * gives dayOfWeek 3, so the first cell is Sunday the 7th.
         */
        private void bindDates() {
            if (preOrderInfo == null) return;
            ArrayList<LineSchedules> schedules = preOrderInfo.getLine().getLineSchedules();
            if (schedules == null || schedules.size() == 0) {
                return;
            }
            final long seconds = schedules.get(0).getLineScheduleDate();
            long d1 = seconds * 1000;
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(d1);
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
            // Calendar.add rolls over month and year boundaries, so one grid can span two months.
            cal.add(Calendar.DAY_OF_MONTH, -dayOfWeek);

            for (int i = 0, n = cells.size(); i < n; i++) {
                DayCell item = cells.get(i);
                item.setDayNumber(cal.get(Calendar.DAY_OF_MONTH));
                item.setYear(cal.get(Calendar.YEAR));
                // Stored as Calendar.MONTH, which is 0-based; bindSchedules, updateTotals and
                // isToday compare the same field.
                item.setMonth(cal.get(Calendar.MONTH));
                // Runs before bindSchedules, so a bought or full schedule on today later removes
                // the flag.
                item.markToday();

                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
        }

        /**
         * Places each schedule on the cell with the same local year, month and day; the first
         * matching cell takes it, and a schedule outside the grid is skipped.
         */
        private void bindSchedules() {
            if (preOrderInfo == null) return;
            ArrayList<LineSchedules> schedules = preOrderInfo.getLine().getLineSchedules();
            if (schedules == null || schedules.size() == 0) {
                return;
            }
            Calendar cal = Calendar.getInstance();

            for (LineSchedules d : schedules) {
                // Seconds become milliseconds; the device time zone decides which day a schedule
                // lands on.
                cal.setTimeInMillis(d.getLineScheduleDate() * 1000L);
                final int year = cal.get(Calendar.YEAR);
                final int month = cal.get(Calendar.MONTH);
                final int day = cal.get(Calendar.DAY_OF_MONTH);

                for (DayCell itemCell : cells) {
                    if (year == itemCell.getYear() && month == itemCell.getMonth()
                            && day == itemCell.getDay()) {
                        itemCell.bindSchedule(d);
                        // Only schedules with status IS_CHOOSE make their cell clickable. Every
                        // other cell ignores taps, so a selected cell always carries a schedule.
                        if (d.getLineScheduleStatus() == ChooseDayControl.IS_CHOOSE) {
                            itemCell.setClickListener(this);
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Order matters: cells need their dates before schedules can be matched to them.
         * removeAllViews detaches the header row, so the same instance can be added again.
         */
        private void rebuild() {
            cells.clear();
            container.removeAllViews();
            container.addView(weekHeader.getRow());
            addWeekRows();
            bindDates();
            bindSchedules();
        }

        @Override
        public void onClick(View v) {
            // The tag holds the cell's index into cells, set in DayCell's constructor.
            final int n = (int) v.getTag();
            DayCell item = cells.get(n);
            if (item.isSelected()) {
                // reset is what deselect calls, so toggling off clears background, text and
                // selected flag the same way.
                item.reset();
            } else {
                item.select();
            }
            applyRangeBackgrounds();
            updateTotals();
            // Runs last because collecting the days also drops the seat lock held for the old
            // selection.
            seatSelector.collectSelectedDays();
        }

        // 更新背景颜色
        private void applyRangeBackgrounds() {
            // Styles each run of consecutive selected cells inside a week row; cnt restarts per
            // row, so runs never cross rows. A run is restyled as it grows and the call with its
            // full length wins. Example: cells 0 to 2 selected, cell 3 not: after 0 it is a lone
            // day, after 1 start plus end, after 2 start, middle, end, and cell 3 repeats that
            // final styling. Unselected cells are untouched here; reset already cleared them.
            int weeks = cells.size() / 7;
            for (int i = 0; i < weeks; i++) {
                int cnt = 0;
                // 每一行的7天
                for (int p = i * 7; p < i * 7 + 7; p++) {
                    if (cells.get(p).isSelected()) {
                        cnt += 1;

                    } else {
                        if (cnt > 0) {
                            applyRangeBackground(cnt, p - 1);
                            cnt = 0;
                        }
                    }
                    if (cnt > 0) {
                        applyRangeBackground(cnt, p);
                    }
                }
            }
        }

        // 更新选中状态下框框背景
        private void applyRangeBackground(int cnt, int p) {
            // p is the run's last cell and cnt its length, so the run covers p - cnt + 1 to p;
            // e.g. cnt 4 at p 5 styles cell 2 as start, 3 and 4 as middle, 5 as end.
            if (cnt == 1) {
                cells.get(p).setBackgroundRes(backgrounds[3]);
            } else if (cnt == 2) {
                cells.get(p).setBackgroundRes(backgrounds[2]);
                cells.get(p - 1).setBackgroundRes(backgrounds[0]);
            } else if (cnt > 2) {
                cells.get(p).setBackgroundRes(backgrounds[2]);
                cells.get(p - cnt + 1).setBackgroundRes(backgrounds[0]);
                for (int i = p - cnt + 2; i < p; i++) {
                    cells.get(i).setBackgroundRes(backgrounds[1]);
                }
            }
        }

        /**
         * Splits selected days into the current month, taken as the month of the first grid cell
         * (the Sunday opening the grid), and every other month counted as next. Example: no price
         * rule, price 10, two selected days in the first cell's month and one later gives
         * currentPrice 20, nextPrice 10 and a count of 3.
         */
        private void updateTotals() {
            if (preOrderInfo == null) return;
            int year = cells.get(0).getYear();
            int month = cells.get(0).getMonth();
            int currentNum = 0;
            int nextNum = 0;
            for (DayCell item : cells) {
                if (item.isSelected()) {
                    if (year == item.getYear() && month == item.getMonth()) {
                        currentNum++;
                    } else {
                        nextNum++;
                    }
                }
            }
            double currentPrice = 0;
            double nextPrice = 0;
            // One per-ticket price serves both months.
            double price = preOrderInfo.getLine().getDiscountPriceNum();

            if (currentNum != 0) {
                if (preOrderInfo.getPriceRule() == null || !preOrderInfo.isApplyMonthlyPriceRule()) {
                    currentPrice = currentNum * price;
                } else {
                    // Tickets already paid this month set where calculatePrice starts in the rule
                    // ranges; 0 when no paid-ticket record exists.
                    int num = preOrderInfo.getPaidTicket() == null
                            ? 0 : preOrderInfo.getPaidTicket().getCurrent();
                    MonthlyPriceRule priceRule = preOrderInfo.getPriceRule();
                    currentPrice = calculatePrice(price, num, currentNum,
                            priceRule.getCurrent());
                }
            }
            if (nextNum != 0) {
                if (preOrderInfo.getPriceRule() == null || !preOrderInfo.isApplyMonthlyPriceRule()) {
                    nextPrice = nextNum * price;
                } else {
                    MonthlyPriceRule priceRule = preOrderInfo.getPriceRule();
                    int num = preOrderInfo.getPaidTicket() == null
                            ? 0 : preOrderInfo.getPaidTicket().getNext();
                    // Next month uses its own paid count and its own rule list.
                    nextPrice = calculatePrice(price, num, nextNum, priceRule.getNext());
                }
            }

            double totalPrice = currentPrice + nextPrice;
            int totalCount = currentNum + nextNum;

            // At or below 0.01 per ticket the rule-based total is bypassed and price times count
            // is sent as a float; otherwise the total goes through GeneralUtils.priceCeilFloat.
            if (price <= 0.01) {
                ((ReserveTicketActivity) getActivity()).setTotalPrice((float) (price * totalCount));
            } else {
                ((ReserveTicketActivity) getActivity()).setTotalPrice(GeneralUtils.priceCeilFloat(totalPrice));
            }
            ((ReserveTicketActivity) getActivity()).setTotalCount(totalCount);
        }

    }

    /**
     * 按天处理
     */
    class DayCell {

        private View rootView;

        private TextView titleText, stateText;

        /**
         * Position in DayGridPanel.cells and the view tag; header cells reuse 0 to 6 but never
         * enter that list.
         */
        private int index;

        /**
         * Calendar fields of the date shown; month is 0-based as returned by Calendar.MONTH.
         */
        private int year, month, day;

        /**
         * Null until bindSchedule; a cell without one stays gray and has no click listener.
         */
        private LineSchedules schedule;

        private boolean selected;

        private DayCell(int index) {
            this.index = index;
            this.rootView = View.inflate(getActivity(), R.layout.panel_item_view, null);
            rootView.setTag(this.index);
            titleText = (TextView) rootView.findViewById(R.id.name_text);
            stateText = (TextView) rootView.findViewById(R.id.state_text);
            // Gray until a schedule is bound, which switches the title to text1.
            titleText.setTextColor(resources.getColor(R.color.text4));
            stateText.setText("");
        }

        private void setClickListener(View.OnClickListener listener) {
            rootView.setOnClickListener(listener);
        }

        private View getRoot() {
            return rootView;
        }

        private void setTitle(String title) {
            titleText.setText(title);
        }

        private void setState(String state) {
            stateText.setText(state);
        }

        private void setTitleColor(int color) {
            titleText.setTextColor(color);
        }

        private void setStateColor(int color) {
            stateText.setTextColor(color);
        }

        private void setBackgroundRes(int res) {
            rootView.setBackgroundResource(res);
        }

        private void setDayNumber(int n) {
            day = n;
            titleText.setText(day + "");
        }

        private void setYear(int n) {
            year = n;
        }

        private void setMonth(int n) {
            month = n;
        }

        private LineSchedules getSchedule() {
            return schedule;
        }


        /**
         * 根据班次状态设置状态文字
         */
        private void bindSchedule(LineSchedules schedule) {
            // IS_BUY and IS_FULL also remove the today flag drawable; any other status keeps the
            // flag and clears the text.
            this.schedule = schedule;
            int state = schedule.getLineScheduleStatus();
            titleText.setTextColor(resources.getColor(R.color.text1));
            if (state == ChooseDayControl.IS_BUY) {
                stateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                stateText.setText(resources.getString(R.string.bought_text));
                stateText.setTextColor(resources.getColor(R.color.text9));
            } else if (state == ChooseDayControl.IS_FULL) {
                stateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                stateText.setText(resources.getString(R.string.full_text));
                stateText.setTextColor(resources.getColor(R.color.text8));
            } else {
                stateText.setText("");
            }
        }

        private void markToday() {
            if (isToday()) {
                stateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_today_flag, 0, 0, 0);
            }
        }

        /**
         * Only IS_CHOOSE cells are clickable, and bindSchedule leaves their state text empty, so
         * clearing it here loses nothing. The today flag is restored because select removed it.
         */
        private void reset() {
            rootView.setBackgroundResource(0);
            titleText.setTextColor(resources.getColor(R.color.text1));
            selected = false;
            stateText.setText("");
            if (isToday()) {
                stateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_today_flag, 0, 0, 0);
            }
        }

        /**
         * Compares with the device's current date on each call, so the answer changes if the
         * screen stays open past midnight.
         */
        private boolean isToday() {
            Calendar now = Calendar.getInstance();
            int y1 = now.get(Calendar.YEAR);
            int m1 = now.get(Calendar.MONTH);
            int d1 = now.get(Calendar.DAY_OF_MONTH);
            return y1 == year && m1 == month && d1 == day;
        }

        private void setPlainBackground(int drawable) {
            rootView.setBackgroundResource(drawable);
        }

        /**
         * The range background is applied afterwards by applyRangeBackgrounds, not here; the today
         * flag is removed while selected.
         */
        private void select() {
            selected = true;
            titleText.setTextColor(resources.getColor(R.color.white));
            stateText.setTextColor(resources.getColor(R.color.white));
            stateText.setText(resources.getString(R.string.choosed_text));
            stateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        private void deselect() {
            reset();
        }

        private boolean isSelected() {
            return selected;
        }

        private int getYear() {
            return year;
        }

        private int getMonth() {
            return month;
        }

        private int getDay() {
            return day;
        }
    }

    /**
     * Builds the weekday header from seven DayCell views with no schedule and no listener; column
     * 0 lines up with the Sunday that bindDates places first.
     */
    class WeekHeaderRow {

        private LinearLayout row;

        private WeekHeaderRow() {
            // Needs at least seven names; entry 0 labels the first column.
            String[] weeks = resources.getStringArray(R.array.week_names);

            int grayColor = resources.getColor(R.color.text4);
            int dayColor = resources.getColor(R.color.text1);

            row = new LinearLayout(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            for (int i = 0; i < 7; i++) {
                DayCell cell = new DayCell(i);
                cell.setTitle(weeks[i]);
                // The first and last columns, Sunday and Saturday given the grid's Sunday start,
                // are drawn gray.
                if (i == 0 || i == 6) {
                    cell.setTitleColor(grayColor);
                } else {
                    cell.setTitleColor(dayColor);
                }
                row.addView(cell.getRoot(), params);
            }
        }

        private View getRow() {
            return row;
        }
    }

}
