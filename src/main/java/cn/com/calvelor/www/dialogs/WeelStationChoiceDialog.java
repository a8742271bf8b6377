/*
 * Shows an animated dialog with a wheel of stations, one label per station, and reports the chosen
 * station to a listener. The constructor inflates the layout, binds the views and fills the wheel.
 * When defaultStationId matches a station id, it also moves the wheel to that row. Both buttons
 * start the hide animation, and the end of that animation dismisses the dialog. Confirm also maps
 * the wheel's index back into the stations list and calls the listener.
 */
package cn.com.calvelor.www.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.model.Station;
import cn.com.calvelor.www.view.wheelview.MWheelView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 站点选择
 */
public class WeelStationChoiceDialog extends Dialog implements View.OnClickListener, MWheelView.OnWheelViewListener {

    private List<Station> stations;
    private MWheelView wheelView;

    private Animation showAnimation;
    private Animation hideAnimation;

    @InjectView(R.id.dialog_body)
    View mDialogBody;
    @InjectView(R.id.dialog_cancel_btn)
    TextView mCancelBtn;
    @InjectView(R.id.dialog_confirm_btn)
    TextView mConfirmBtn;

    private OnSelectedListener onSelectedListener;

    /**
     * defaultStationId is compared with each station id. If it is null or nothing matches, the
     * wheel keeps its own default.
     */
    public WeelStationChoiceDialog(Context context, List<Station> stations, String defaultStationId) {
        super(context, R.style.DialogTransparent);
        this.stations = stations;
        setCanceledOnTouchOutside(false);

        View view = View.inflate(context, R.layout.dialog_station_choice_view,null);

        this.setContentView(view);

        // This call sets mCancelBtn and mConfirmBtn, so it must run before the buttons get their
        // click listeners.
        Views.inject(this, view);

        // Found with findViewById, not injected; its rows follow the order of stations.
        wheelView = (MWheelView) view.findViewById(R.id.wheel_view);

        mCancelBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);

        wheelView.setOnWheelViewListener(this);

        showAnimation = AnimationUtils.loadAnimation(context,R.anim.hx_push_bottom_in);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.hx_push_bottom_out);

        showAnimation.setAnimationListener(idleAnimationListener);
        hideAnimation.setAnimationListener(dismissListener);

        List<String> labels = stationLabels(stations);

        wheelView.setItems(labels);

        int index = -1;
        int count = stations.size();
        // Stops at the first station whose id equals defaultStationId; because equals is called on
        // each station's id, those ids must be non-null here.
        if(null != defaultStationId) {
            for (int i = 0; i < count; i++) {
                Station station = stations.get(i);
                if (station.getStationId().equals(defaultStationId)) {
                    index = i;
                    break;
                }
            }

            if (index != -1) {
                wheelView.setSeletion(index);
            }
        }
    }

    /**
     * Each label is the short name, two spaces, then the arrival value in brackets; a short name A
     * with arrival 08:00 gives A  (08:00).
     */
    private List<String> stationLabels(List<Station> stations) {
        ArrayList<String> labels = new ArrayList<String>();
        for(Station station: stations) {
            labels.add(station.getShortName() + "  (" + station.getArrivedAt() + ")");
        }
        return  labels;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.dialog_cancel_btn:
                mDialogBody.startAnimation(hideAnimation);
                break;

            case R.id.dialog_confirm_btn:
                mDialogBody.startAnimation(hideAnimation);

                // The selected wheel index is taken as one past the stations position: index 2
                // reports the station at 1, and an index of 0 or below reports nothing.
                int index = wheelView.getSeletedIndex();
                int realIndex = index - 1;
                if(null != onSelectedListener && realIndex >= 0) {
                    String seletedStationName = wheelView.getSeletedItem();
                    Station station = stations.get(realIndex);
                    // Runs while the hide animation plays, before dismiss.
                    onSelectedListener.onSelected(station, seletedStationName);
                }
                break;
        }
    }

    private Animation.AnimationListener dismissListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            dismiss();
        }
    };

    private Animation.AnimationListener idleAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }
    };

    @Override
    public void show() {
        super.show();
        // Attaches rather than starts the show animation, unlike startAnimation on the hide path.
        mDialogBody.setAnimation(showAnimation);
    }

    public interface  OnSelectedListener {
        void onSelected(Station station, String seletedItem);
    }

    /**
     * Wheel scrolls are ignored here, and nothing in this class disables the confirm button.
     */
    @Override
    public void onSelected(int selectedIndex, String item) {
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }
}
