/*
 * Shows the departure and destination stations of the shared pre-order and opens a line map
 * positioned at a tapped station. setOrderHolder receives the pre-order over the event bus, stores
 * it and fills the view. selectStation then looks the station up in the stored lists. An RxTimer
 * clears the selecting flag on its tick, so taps before that tick are ignored. detachView ends
 * both the bus registration and the timer.
 */
package cn.com.calvelor.www.booking.seat;

import android.content.Context;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.model.LineBean;
import cn.com.calvelor.www.data.model.PreOrderMulti;
import cn.com.calvelor.www.data.model.StationBean;
import cn.com.calvelor.www.ui.hollobus.activity.BusLineMapActivity;
import cn.com.calvelor.www.util.EventBusUtil;
import cn.com.calvelor.www.util.RxTimer;

import com.google.common.eventbus.Subscribe;

import java.util.List;

import javax.inject.Inject;

/**
 * 站点选择
 */
public class StationSelectPresenter extends RxPresenter
        implements StationSelectContract.Presenter {

    private BusOrderPresenter.PreOrderEvent orderHolder;
    private RxTimer timer;
    /**
     * True from an accepted selection until the timer listener runs; while it is true,
     * selectStation returns at once.
     */
    private boolean selecting;
    private RxTimer.OnRxTimerTickListener timerListener = new RxTimer.OnRxTimerTickListener() {
        @Override
        public void onRxTimerTick() {
            selecting = false;
        }
    };

    @Override
    public void attachView(BaseContractView view, Context context) {
        bindView((StationSelectContract.View) view, context);
    }

    @Inject
    public StationSelectPresenter() {
        // A single timer per presenter, restarted on each accepted selection.
        timer = new RxTimer(1000);
    }

    public void bindView(StationSelectContract.View view, Context context) {
        EventBusUtil.register(this);
        super.attachView(view, context);
    }

    @Override
    public void detachView() {
        EventBusUtil.unregister(this);
        super.detachView();
        // The timer is stopped after detaching, so a pending tick does not clear the flag
        // afterwards.
        timer.stop();
    }

    @Subscribe
    public void setOrderHolder(BusOrderPresenter.PreOrderEvent orderHolder) {
        this.orderHolder = orderHolder;
        // Assumes a non-null event; a null pre-order stores the holder but leaves the view
        // unchanged.
        PreOrderMulti preOrder = orderHolder.getPreOrder();
        if (preOrder != null) {
            LineBean line = preOrder.getLineBean();
            List<StationBean> departures = preOrder.getDeparture();
            List<StationBean> destinations = preOrder.getDestination();
            StationSelectContract.View view = (StationSelectContract.View) mView;
            view.showStations(line, departures, destinations);
        }
    }

    private void openLineMap(StationBean station) {
        if (station == null)
            return;

        if (orderHolder == null)
            return;

        // Relies on the stored pre-order and its departure list being non-null; the holder check
        // above does not cover them.
        PreOrderMulti preOrder = orderHolder.getPreOrder();
        List<StationBean> departures = preOrder.getDeparture();
        int position = -1;
        // Stations match by equal stationId, and departures are searched first, so a station in
        // both lists resolves to its departure index with flag true.
        for (int index = 0; index < departures.size(); ++index) {
            if (departures.get(index).getStationId().equals(station.getStationId())) {
                position = index;
                break;
            }
        }

        boolean flag = true;
        // For example, a station at index 2 of destinations gives position 2 and type 1, while a
        // station in neither list gives position -1 and type 1.
        if (position == -1) {
            List<StationBean> destinations = preOrder.getDestination();
            flag = false;
            for (int index = 0; index < destinations.size(); ++index) {
                if (destinations.get(index).getStationId().equals(station.getStationId())) {
                    position = index;
                    break;
                }
            }
        }

        // The last argument is 0 for a departure match and 1 otherwise.
        BusLineMapActivity.start(mContext, preOrder.getDeparture(), preOrder.getDestination(), position, flag ? 0 : 1);
    }

    @Override
    public void selectStation(StationBean station) {
        // The flag is set even when openLineMap returns early on a null station or holder, so such
        // a tap still blocks further taps until the timer ticks.
        if (selecting) {
            return;
        } else {
            selecting = true;
        }
        openLineMap(station);
        timer.start(timerListener);
    }
}
