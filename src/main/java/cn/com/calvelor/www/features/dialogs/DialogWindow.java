/*
 * Hosts a shuttle ticket dialog inside an activity. onCreate reads the "Type" extra and, only for
 * the show-shuttle-ticket type, builds a ShuttleTicketWindow from the serializable "Data" extra
 * and shows it. The activity registers itself as the dialog's close listener, so closing the
 * dialog finishes the activity.
 */
package cn.com.calvelor.www.features.dialogs;

import android.content.Intent;
import android.os.Bundle;

import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.features.tickets.ShuttleTicketWindow;
import cn.com.calvelor.www.model.ShuttleTicket;

public class DialogWindow extends NormenexActivity
        implements OnDialogCloseListener {
    public static final String DIALOG_TYPE_SHOW_SHUTTLE_TICKET
            = "show_shuttle_ticket";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String type = intent.getStringExtra("Type");
        // Any other or missing type shows nothing, and the activity stays open without content.
        if (DIALOG_TYPE_SHOW_SHUTTLE_TICKET.equals(type)) {
            ShuttleTicketWindow ticketWindow =
                    ShuttleTicketWindow.newInstance(
                            (ShuttleTicket)bundle.getSerializable("Data"));
            ticketWindow.setDialogCloseListener(this);
            // Touches outside the ticket are ignored, so they cannot dismiss it.
            ticketWindow.setCanceledOnTouchOutside(false);
            ticketWindow.show(getSupportFragmentManager(), "ticket from list");
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    @Override public void onDialogClose() {
        finish();
    }
}
