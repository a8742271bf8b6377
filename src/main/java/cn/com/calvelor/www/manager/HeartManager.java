/*
 * Runs a repeating alarm timer that sends a heartbeat request while the app is in the foreground
 * and has network, and listens on the shared Guava EventBus for HeartBeatEvent. Each event
 * replaces the stored heartbeat and is forwarded to the badge manager. It may also trigger a
 * basic-info refresh that posts a profile-change event back on the same bus. start registers the
 * subscriber and starts the timer, and stop undoes both. stop should follow a start, because
 * Guava's EventBus throws when asked to unregister an object it does not hold.
 */
package cn.com.calvelor.www.manager;

import android.content.Context;

import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexApi;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.event.HeartBeatEvent;
import cn.com.calvelor.www.event.MyProfileEvent;
import cn.com.calvelor.www.model.Account;
import cn.com.calvelor.www.model.BasicInfo;
import cn.com.calvelor.www.model.HeartBeat;
import cn.com.calvelor.www.view.badge.BadgeManager;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import org.json.JSONObject;

import yolu.tools.log.L;
import yolu.tools.utils.AssetProperties;
import yolu.tools.utils.DeviceUtils;
import yolu.tools.utils.SimpleAlarmTimer;
import yolu.tools.volley.Request;

/**
 * 发心跳包、处理心跳包
 */
public class HeartManager implements SimpleAlarmTimer.SimpleAlarmTimerListener {

    /**
     * Null before the first start. Reset to an empty HeartBeat on start and stop, so
     * getLastHeartBeat returns a fresh object until the next event arrives.
     */
    private HeartBeat heartBeat;
    private L logger = L.get("heart");
    private long lastBeatTime = 0;
    private Context context;
    private EventBus eventBus;
    private SimpleAlarmTimer alarmTimer;
    private NormenexApi api;
    private Account account;
    private static final String timerName = "NormenexHeartMessage";

    public HeartManager(Context context, NormenexApi api, EventBus eventBus, Account account) {
        this.context = context;
        this.eventBus = eventBus;
        this.api = api;
        this.account = account;

        // Interval in milliseconds: 30 s by default, or the asset property's value in seconds, so
        // a setting of 10 gives 10000.
        int interval = 30 * 1000;
        if (AssetProperties.getsInstance(context).has("debug.heart.interval")) {
            interval = AssetProperties.getsInstance(context).getInt("debug.heart.interval") * 1000;
        }
        alarmTimer = new SimpleAlarmTimer(context, timerName, false, interval, this);
    }

    public void start() {
        // A second start while the timer runs is ignored, so the handler is not registered twice
        // and the stored heartbeat is kept.
        if (!alarmTimer.isRunning()) {
            alarmTimer.start();
            eventBus.register(this);
            heartBeat = new HeartBeat();
            logger.d("simpleTimer start");
        } else {
            logger.d("simpleTimer is running");
        }
    }

    public void stop() {
        eventBus.unregister(this);
        heartBeat = new HeartBeat();
        alarmTimer.stop();
        logger.d("simpleTimer stop");
    }

    @Override
    public void onSimpleAlarmTimer(String name) {
        logger.d("heart");
        // Ticks that fire while the app is in the background or offline are dropped, not queued
        // for later.
        if (!DeviceUtils.isAppAtBackground(context)) {
            if (DeviceUtils.isNetworkAvailable(context)) {
                sendHeartRequest();
            }
        }
    }

    @Subscribe
    public void onEventMainThread(HeartBeatEvent event) {
        heartBeat = event.getHeartBeat();
        refreshBasicInfoIfNeeded(heartBeat);
        BadgeManager.getInstance(context).sendHeartBeat(event.getHeartBeat());
    }

    public HeartBeat getLastHeartBeat() {
        return heartBeat;
    }

    private Request sendHeartRequest() {
        // The first send seeds lastBeatTime, so the logged interval reads 0. After that it shows
        // the gap since the previous send, about 30000 with the default timer.
        if (lastBeatTime == 0) {
            lastBeatTime = System.currentTimeMillis();
        }
        L.get().d("heart beat time:" + lastBeatTime + ",interval:" + (System.currentTimeMillis() - lastBeatTime));
        lastBeatTime = System.currentTimeMillis();

        // The response is cast to JSONObject before it reaches handleHeartResponse.
        return api.getHeart(new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData d, NormenexError error) {
                handleHeartResponse((JSONObject) response, d, error);
            }

            public void handleHeartResponse(JSONObject response, AttachData d, NormenexError error) {

            }
        });
    }

    private void refreshBasicInfoIfNeeded(HeartBeat heartBeat) {
        // Refreshes only when the company-profile flag or the rank flag equals 1. A heartbeat with
        // flags 0 and 1 triggers a refresh; one with 0 and 0 does not.
        if (heartBeat != null && (heartBeat.getProfileCompanyFlag() == 1 || heartBeat.getRankFlag() == 1)) {
            ((NormenexApplication) context.getApplicationContext()).getAccountManager().getBasicInfo(
                    new NormenexRequestListener() {
                        @Override
                        public void onResponse(Object response, AttachData d, NormenexError error) {
                            handleBasicInfoResponse((BasicInfo) response, d, error);
                        }

                        public void handleBasicInfoResponse(BasicInfo response, AttachData d, NormenexError error) {
                            // A returned BasicInfo posts an infoChange profile event on the bus.
                            // If there is neither a response nor an error, nothing happens.
                            if (response != null) {
                                eventBus.post(new MyProfileEvent(MyProfileEvent.ProfileEventType.infoChange));
                            } else if (error != null) {
                                error.printStackTrace();
                            }
                        }
                    });
        }
    }

}
