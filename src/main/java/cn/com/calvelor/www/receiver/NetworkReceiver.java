/*
 * On each broadcast it receives, checks for an active network and, if there is one, starts a
 * ShuttleTicketCheckMission and uploads checked tickets through TicketCheckerTools, both built
 * from the received context.
 */
package cn.com.calvelor.www.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cn.com.calvelor.www.features.TicketCheckerTools;
import cn.com.calvelor.www.missions.ShuttleTicketCheckMission;

//网络变化监听
public class NetworkReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Without an active network the broadcast is ignored.
		if(connMgr.getActiveNetworkInfo() != null){
			new ShuttleTicketCheckMission(context).goMission();
			new TicketCheckerTools(context).uploadCheckedTickets();
		}
	}

}
