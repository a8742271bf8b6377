/*
 * Shows the bus schedules as either a daily panel or a monthly panel, with a tab bar that slides
 * between them when both exist. Both panels are built in initEventAndData. The fragment's start,
 * stop and view-destroy callbacks are passed on to both panels. showSchedules adds only the panels
 * that have data, then tells the presenter which ticket type is in effect. The inner switcher
 * changes that type on tab taps, restyles the tabs, animates the panels and informs the presenter
 * again.
 */
package cn.com.calvelor.www.ui.hollobus.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.booking.seat.LineInfoPresenter;
import cn.com.calvelor.www.booking.seat.ScheduleContract;
import cn.com.calvelor.www.base.BaseFragment;
import cn.com.calvelor.www.data.model.ScheduleBean;
import cn.com.calvelor.www.data.model.ScheduleMonthlyBean;
import cn.com.calvelor.www.ui.hollobus.TicketType;
import cn.com.calvelor.www.ui.hollobus.views.ReserveTicketDateDayView;
import cn.com.calvelor.www.ui.hollobus.views.ReserveTicketDateMonthlyView;
import cn.com.calvelor.www.util.anim.AnimationListenerImpl;
import cn.com.calvelor.www.util.anim.AnimationUtil;

import java.util.List;

public class ReserveTicketDateFragment extends BaseFragment<LineInfoPresenter> implements ScheduleContract.ScheduleView {

    @BindView(R.id.reserve_ticket_type_choose_bar)
    View typeChooseBar;
    @BindView(R.id.reserve_ticket_day_choose)
    TextView dayChooseBtn;
    @BindView(R.id.reserve_ticket_month_choose)
    TextView monthChooseBtn;
    @BindView(R.id.reserve_ticket_type_container)
    FrameLayout typeContainer;

    private ReserveTicketDateDayView dayView;
    private ReserveTicketDateMonthlyView monthlyView;
    private DateTypeSwitcher typeSwitcher;

    private View dayContentView;
    private View monthContentView;

    /**
     * The panels are started before the fragment's own onStart and stopped before its onStop; both
     * must already exist, so initEventAndData has to have run.
     */
    @Override
    public void onStart() {
        dayView.onStart();
        monthlyView.onStart();

        super.onStart();
    }

    @Override
    public void onStop() {
        dayView.onStop();
        monthlyView.onStop();

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        dayView.onDestroy();
        monthlyView.onDestroy();

        super.onDestroyView();
    }

    @Override
    protected void initInject() {
        getFragmentComponent().inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bus_reserve_ticket_date_layout;
    }

    @Override
    protected void initEventAndData() {
        dayView = new ReserveTicketDateDayView(getContext());
        dayView.onCreate();

        monthlyView = new ReserveTicketDateMonthlyView(getContext());
        monthlyView.onCreate();

        dayContentView = dayView.getView();
        monthContentView = monthlyView.getView();
    }

    @Override
    public void showSchedules(List<ScheduleBean> daily, ScheduleMonthlyBean monthly) {
        // A daily list counts only when it is non-null and non-empty; a monthly bean counts when
        // it is non-null.
        boolean canShowDaily = (daily != null && daily.size() != 0);
        if (canShowDaily) {
            dayView.onUpdate(daily);
            typeContainer.addView(dayView.getView());
        }
        boolean canShowMonthly = (monthly != null);
        if (canShowMonthly) {
            monthlyView.onUpdate(monthly);
            typeContainer.addView(monthlyView.getView());
        }

        // Both panels sit in the same FrameLayout. The monthly one is made INVISIBLE so that the
        // daily one shows first, which matches the switcher's starting DAY tab.
        if (canShowDaily && canShowMonthly) {
            //显示切换
            typeChooseBar.setVisibility(View.VISIBLE);
            //隐藏月票面板
            monthlyView.getView().setVisibility(View.INVISIBLE);
            typeSwitcher = new DateTypeSwitcher();
        }

        // With daily data, DAY is chosen; otherwise MONTH is chosen, even when no monthly data
        // arrived and no panel was added.
        mPresenter.selectSchedule(canShowDaily ? TicketType.TICKET_TYPE_DAY : TicketType.TICKET_TYPE_MONTH);
    }

    private class DateTypeSwitcher implements View.OnClickListener {
        /**
         * Starts as DAY, matching the panel that showSchedules leaves visible.
         */
        private TicketType ticketType = TicketType.TICKET_TYPE_DAY;
        private int checkedId;
        /**
         * shownView and hiddenView are kept as fields because the animation listeners read them
         * after animateSwitch returns.
         */
        private View shownView;
        private View hiddenView;
        private AnimationUtil animUtil;

        private DateTypeSwitcher() {
            typeChooseBar.setVisibility(View.VISIBLE);
            dayChooseBtn.setOnClickListener(this);
            monthChooseBtn.setOnClickListener(this);
            checkedId = R.id.reserve_ticket_day_choose;
            animUtil = new AnimationUtil(getContext());
        }

        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            // A tap on the tab that is already selected does nothing, so neither the animation nor
            // the presenter call repeats.
            if (checkedId != viewId) {
                if (viewId == R.id.reserve_ticket_day_choose) {
                    ticketType = TicketType.TICKET_TYPE_DAY;
                } else if (viewId == R.id.reserve_ticket_month_choose) {
                    ticketType = TicketType.TICKET_TYPE_MONTH;
                }
                checkedId = view.getId();
                updateTextColors();
                animateSwitch();

                //update presenter
                mPresenter.selectSchedule(ticketType);
            }
        }

        private void updateTextColors() {
            // The active tab gets the text3 color and a dark background, and the other tab gets
            // the primary color on white.
            if (ticketType == TicketType.TICKET_TYPE_DAY) {
                dayChooseBtn.setTextColor(getResources().getColor(R.color.text3));
                dayChooseBtn.setBackgroundResource(R.drawable.bg_reserve_ticket_type_choose_left_dark);
                monthChooseBtn.setTextColor(getResources().getColor(R.color.skinColorPrimary));
                monthChooseBtn.setBackgroundResource(R.drawable.bg_reserve_ticket_type_choose_right_white);
            } else {
                dayChooseBtn.setTextColor(getResources().getColor(R.color.skinColorPrimary));
                dayChooseBtn.setBackgroundResource(R.drawable.bg_reserve_ticket_type_choose_left_white);
                monthChooseBtn.setTextColor(getResources().getColor(R.color.text3));
                monthChooseBtn.setBackgroundResource(R.drawable.bg_reserve_ticket_type_choose_right_dark);
            }
        }

        private void animateSwitch() {
            // DAY slides the day panel in from the left and the month panel out to the right;
            // MONTH does the mirror image.
            if (ticketType == TicketType.TICKET_TYPE_DAY) {
                shownView = dayContentView;
                hiddenView = monthContentView;
                animUtil.animLeftIn(shownView, showAnimListener);
                animUtil.animRightOut(hiddenView, hideAnimListener);
            } else {
                shownView = monthContentView;
                hiddenView = dayContentView;
                animUtil.animRightIn(shownView, showAnimListener);
                animUtil.animLeftOut(hiddenView, hideAnimListener);
            }
        }

        private Animation.AnimationListener showAnimListener = new AnimationListenerImpl() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The incoming panel is made visible when its animation starts, so it can be seen
                // while it slides in.
                shownView.setVisibility(View.VISIBLE);
            }
        };

        private Animation.AnimationListener hideAnimListener = new AnimationListenerImpl() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The outgoing panel stays visible until its slide-out ends and is only then
                // hidden, so it does not vanish mid-animation.
                hiddenView.setVisibility(View.INVISIBLE);
            }
        };
    }
}
