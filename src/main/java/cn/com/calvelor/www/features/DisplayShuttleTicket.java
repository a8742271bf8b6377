/*
 * Shows a shuttle ticket in a DialogWindow activity and relays ticket-used events from the
 * application event bus to an optional listener. The constructor registers the instance on the
 * bus, so destroy must be called once it is no longer needed; otherwise the bus keeps delivering
 * events to it.
 */
package cn.com.calvelor.www.features;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.event.ShuttleTicketUsedEvent;
import cn.com.calvelor.www.features.dialogs.DialogWindow;
import cn.com.calvelor.www.model.ShuttleLine;
import cn.com.calvelor.www.model.ShuttleTicket;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

public class DisplayShuttleTicket {
	
	private Context context;
	private EventBus eventBus;
	private OnTicketCheckListener listener;
	
	public interface OnTicketCheckListener{
		public void onChecked(boolean isUsed, String contractId);
	}
	
	public DisplayShuttleTicket(Context context) {
		// The application context is kept rather than the caller's, which is why display adds
		// FLAG_ACTIVITY_NEW_TASK when starting the activity.
		this.context = context.getApplicationContext();
		this.eventBus = ((NormenexApplication)this.context).getEventBus();
		this.eventBus.register(this);
	}
	
	
	/**
	 * 展示班车票
	 * @param ticket
	 */
	public void display(ShuttleTicket ticket){
		if(ticket != null){
			Bundle bundle = new Bundle();
			bundle.putSerializable("Data", ticket);
			Intent intent = new Intent(this.context, DialogWindow.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(bundle);
			// DialogWindow gets this Type value alongside the ticket, which travels serialized
			// under the Data key.
			intent.putExtra("Type", "show_shuttle_ticket");
			this.context.startActivity(intent);
		}
	}
	
	/**
	 * 展示班车票
	 * @param line
	 */
	public void display(ShuttleLine line){
		if(line != null){
			// A line is turned into a ticket first, then goes through the same null check and
			// launch as a ticket.
			this.display(ShuttleLine.generateShuttleTicket(line));
		}
	}
	
	
	public void destroy(){
		this.eventBus.unregister(this);
	}
	
	
	public void setOnTicketCheckListener(OnTicketCheckListener listener) {
		this.listener = listener;
	}
	
	@Subscribe
	public void onEvent(ShuttleTicketUsedEvent event){
		// Without a listener the event is dropped.
		if(this.listener != null){
			this.listener.onChecked(event.isChecked, event.getContractId());
		}
	}

}
