/*
 * Counts down on a Handler: start() fires onStart, then this Runnable reposts itself every
 * interval and reports the seconds left until the count reaches zero and fires onEnd. stop()
 * cancels the count early and also fires onEnd. The running flag keeps start() from scheduling a
 * second chain and keeps stop() from firing onEnd after a natural end.
 */
package cn.com.calvelor.www.user;

import android.os.Handler;

public class CountDownTool implements Runnable {

    public static interface OnCountDownListener {

        void onStart();
        void onCountDown(int seconds);
        void onEnd();
    }

    private OnCountDownListener countDownListener;
    private Handler handler;
    private boolean running;
    private int remainingSeconds;
    private int intervalMillis = 1000;
    private int totalSeconds = 60;

    public CountDownTool(OnCountDownListener countDownListener) {
        this.countDownListener = countDownListener;
        // The no-argument Handler binds to the Looper of the thread that builds this object, so
        // every listener callback runs on that thread.
        this.handler = new Handler();
    }

    public void start() {
        if(!running) {
            if (countDownListener != null) {
                countDownListener.onStart();
            }
            running = true;
            remainingSeconds = totalSeconds;
            handler.postDelayed(this, 0);
        }
    }

    public void stop() {
        if(running) {
            running = false;
            handler.removeCallbacks(this);
            if (countDownListener != null) {
                countDownListener.onEnd();
            }
        }
    }
    @Override
    public void run() {
        // The value drops before it is reported. With 60 total seconds the first tick reports 59,
        // ticks 58 to 1 follow one interval apart, and the tick that reaches 0 ends instead of
        // reporting.
        remainingSeconds--;
        if(remainingSeconds == 0) {
            running = false;
            handler.removeCallbacks(this);
            if (countDownListener != null) {
                countDownListener.onEnd();
            }
        } else {
            if (countDownListener != null) {
                countDownListener.onCountDown(remainingSeconds);
            }
            handler.postDelayed(this, intervalMillis);
        }
    }
}
