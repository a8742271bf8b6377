/*
 * Shows a horizontal strip of time slots for bus departures and passes the slot the user taps to
 * the presenter. The presenter first calls showCount to build a fixed number of slot views. It
 * then calls showLines to fill them. A "more" control asks the presenter to load lines, and its
 * visibility follows the loading flag.
 */
package cn.com.calvelor.www.ui.hollobus.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.booking.seat.NormenexBusFrequencyPresenter;
import cn.com.calvelor.www.booking.seat.ReserveTicketContract;
import cn.com.calvelor.www.base.BaseFragment;
import cn.com.calvelor.www.ui.hollobus.FrequencySelection;
import cn.com.calvelor.www.ui.hollobus.views.TimeItemView;

import com.fenrovio.uiview.ViewClickListener;

import java.util.List;

public class ReserveFrequencyFragment extends BaseFragment<NormenexBusFrequencyPresenter> implements ReserveTicketContract.FrequencyView {

    @BindView(R.id.reserve_ticket_shift_horizon_list)
    LinearLayout frequencyContainer;
    @BindView(R.id.reserve_ticket_shift_more)
    TextView shiftMore;

    /**
     * Created by showCount; showLines depends on it and must not run before showCount.
     */
    private TimeItemView frequencyViews[];

    @Override
    protected void initInject() {
        getFragmentComponent().inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bus_reserve_ticket_frequency;
    }

    @Override
    protected void initEventAndData() {
        shiftMore.setOnClickListener(moreClickListener);
    }

    @Override
    public void showCount(int count) {
        frequencyViews = new TimeItemView[count];

        // A zero width with weight 1 splits the container's width equally among all slots.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        for (int i = 0; i < count; i++) {
            frequencyViews[i] = new TimeItemView(mContext);
            frequencyContainer.addView(frequencyViews[i].getView(), params);
        }
    }

    @Override
    public void showLines(List<FrequencySelection> data) {
        if (data == null) {
            return;
        }

        // Every slot is hidden first, and only the first data.size() slots are filled again. For
        // example, with four slots and two items, slots 0 and 1 get items, only slot 0 shows its
        // separator line, and slots 2 and 3 stay hidden. An empty list leaves every slot hidden.
        for (int i = 0; i < frequencyViews.length; i++) {
            frequencyViews[i].hide();

            if (data.size() == 0) {
                continue;
            }

            if (i < data.size()) {
                frequencyViews[i].setItem(data.get(i));
                frequencyViews[i].setOnClickListener(itemClickListener);
                if (i != data.size() - 1)
                    frequencyViews[i].setLineVisible(true);
            }
        }
    }

    private ViewClickListener itemClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            //getTag 这个方法来拿到对象
            FrequencySelection data = (FrequencySelection) v.getTag();
            mPresenter.selectLine(data);
        }
    };

    @Override
    public void setLoading(boolean loading) {
        shiftMore.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    private ViewClickListener moreClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            mPresenter.loadLines();
        }
    };
}
