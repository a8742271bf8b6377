/*
 * Maps three share-result broadcast actions to BroadcastEvent objects on the application EventBus.
 * onReceive compares the intent action with each constant. For a match it builds an event whose
 * action type is that same string, leaves actionData unset, and posts it. Any other action posts
 * nothing.
 */
package cn.com.calvelor.www.features.broadcast_event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.calvelor.www.core.NormenexApplication;

import com.google.common.eventbus.EventBus;

public class EventBroadcastReceiver extends BroadcastReceiver
{

    public static final String ACTION_TYPE_SHARE_SUCCESS = "action.share.success";
    public static final String ACTION_TYPE_SHARE_FAIL = "action.share.fial";

    public static final String ACTION_TYPE_SHARE_QUIT = "action.share.quit";


    @Override
    public void onReceive(Context context, Intent intent)
    {

        String action  = intent.getAction();

        BroadcastEvent event = null;

        if (action.equals(EventBroadcastReceiver.ACTION_TYPE_SHARE_SUCCESS))
        {

            event = new BroadcastEvent();
            event.setActionType(EventBroadcastReceiver.ACTION_TYPE_SHARE_SUCCESS);


        }else if (action.equals(EventBroadcastReceiver.ACTION_TYPE_SHARE_FAIL))
        {

            event = new BroadcastEvent();
            event.setActionType(EventBroadcastReceiver.ACTION_TYPE_SHARE_FAIL);

        }else if (action.equals(EventBroadcastReceiver.ACTION_TYPE_SHARE_QUIT))
        {

            event = new BroadcastEvent();
            event.setActionType(EventBroadcastReceiver.ACTION_TYPE_SHARE_QUIT);

        }


        // The bus comes from the application object, so the receiving context's application must
        // be a NormenexApplication.
        if (event != null)
        {

            EventBus bus = ((NormenexApplication)context.getApplicationContext()).getEventBus();
            bus.post(event);

        }

    }
}
