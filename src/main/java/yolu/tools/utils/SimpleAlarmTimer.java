/*
 * Wraps AlarmManager to deliver a one-shot or repeating broadcast after an interval in
 * milliseconds, then hands it to a listener. The constructor prefixes the action with the package
 * name. start registers an AlarmReceiver for that action and schedules an AlarmManagerTimer; stop
 * unregisters the receiver and cancels the alarm. The receiver strips the prefix before calling
 * the listener, so callers get back the action they passed in.
 */
package yolu.tools.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

public final class SimpleAlarmTimer
{
    private static final String TAG="SimpleAlarmTimer";

    /**
     * Public mutable switch that gates every Log.d call in this class.
     */
    public static boolean DEBUG=true;

    private Context context;
    private String action;
    private boolean oneShot;
    private int interval;
    private Intent intent;

    private AlarmReceiver receiver;
    private AlarmManagerTimer timer;

    private SimpleAlarmTimerListener listener;

    public SimpleAlarmTimer(Context context,String action,boolean oneShot,int interval,SimpleAlarmTimerListener listener)
    {
        this.context=context;
        // With package a.b and action ping this becomes a.b.ping, the exact prefix the receiver
        // later removes.
        this.action=context.getPackageName()+"."+action;
        this.intent=new Intent(this.action);
        this.oneShot=oneShot;
        this.interval=interval;
        this.listener=listener;
    }

    public void start()
    {
        if(DEBUG) Log.d(TAG,"start: "+action+", interval: "+interval);

        // A second start restarts the timer: the old alarm is cancelled and the old receiver
        // unregistered first, so this object keeps at most one receiver registered.
        if(timer!=null)
        {
            timer.cancel();
            timer=null;
        }

        if(receiver!=null)
        {
            context.unregisterReceiver(receiver);
        }
        receiver=new AlarmReceiver();
        // Only the app's own broadcasts may reach it (Android 13 and later; earlier ones have no such flag).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver,new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver,new IntentFilter(action));
        }

        if(oneShot)
        {
            timer=AlarmManagerTimer.createOneShot(context);
        }
        else
        {
            timer=AlarmManagerTimer.createRepeating(context);
        }
        timer.schedule(interval,intent);
    }

    public void stop()
    {
        if(DEBUG) Log.d(TAG,"stop: "+action);

        // unregisterReceiver throws when the receiver is not registered, for example when stop
        // runs before start or runs twice. The exception is caught and printed, so the alarm below
        // is still cancelled.
        try
        {
            context.unregisterReceiver(receiver);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            receiver=null;
        }

        if(timer!=null)
        {
            timer.cancel();
        }
        timer=null;
    }

    public boolean isRunning()
    {
        // A one-shot timer still reads as running after its alarm fires, because active changes
        // only on schedule and cancel.
        return timer!=null&&timer.isActive();
    }

    class AlarmReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context,Intent intent)
        {
            if(listener!=null&&intent.getAction().equals(action))
            {
                if(DEBUG) Log.d(TAG,"receive: "+action);

                // Skips length("a.b")+1 = 4 characters of a.b.ping, leaving ping.
                listener.onSimpleAlarmTimer(action.substring(context.getPackageName().length()+1));
            }
        }
    }

    static class AlarmManagerTimer
    {
        private boolean active=false;
        private AlarmManager alarmManager;
        private PendingIntent pendingIntent;

        private Context context;
        private boolean oneShot;

        private AlarmManagerTimer(Context context,boolean oneShot)
        {
            this.context=context.getApplicationContext();
            this.oneShot=oneShot;
        }

        public static AlarmManagerTimer createOneShot(Context context)
        {
            return new AlarmManagerTimer(context,true);
        }

        public static AlarmManagerTimer createRepeating(Context context)
        {
            return new AlarmManagerTimer(context,false);
        }

        public void schedule(int interval,Intent intentForTimer)
        {
            if(pendingIntent!=null)
            {
                cancel();
            }

            active=true;

            // Uses the clock of time since boot, which ignores wall-clock changes.
            // ELAPSED_REALTIME_WAKEUP also wakes the device when the alarm fires.
            long when=SystemClock.elapsedRealtime()+interval;
            alarmManager=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            // Request code 0 with FLAG_UPDATE_CURRENT makes timers whose intents have the same
            // action share one PendingIntent, so cancelling one also cancels the others.
            pendingIntent=PendingIntent.getBroadcast(context,0,intentForTimer,PendingIntent.FLAG_UPDATE_CURRENT);

            if(oneShot)
            {
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,when,pendingIntent);
            }
            else
            {
                // The first fire comes one interval from now, and later fires repeat every
                // interval.
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,when,interval,pendingIntent);
            }
        }

        public void cancel()
        {
            active=false;

            // Before any schedule call both pendingIntent and alarmManager are null, so there is
            // nothing to cancel.
            if(pendingIntent!=null)
            {
                alarmManager.cancel(pendingIntent);
            }
        }

        public boolean isActive()
        {
            return active;
        }
    }

    public interface SimpleAlarmTimerListener
    {
        public void onSimpleAlarmTimer(String tag);
    }
}
