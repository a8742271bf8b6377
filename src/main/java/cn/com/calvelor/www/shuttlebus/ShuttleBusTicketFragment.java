/*
 * Displays one shuttle bus ticket that is passed in as a JSON string. newInstance stores that
 * string in the fragment arguments, onCreate parses it with ShuttleBusTicket.fromJson, and
 * onViewCreated writes the amount, departure day and period into the layout. While shown, it
 * replaces the host's options menu with R.menu.main.
 */
package cn.com.calvelor.www.shuttlebus;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.models.shuttlebus.ShuttleBusTicket;

public class ShuttleBusTicketFragment extends Fragment {
    private static final String TICKET_ARG_KEY = "ShuttleBusTicket";

    private ShuttleBusTicket ticket;

    /**
     * Arguments are used rather than constructor fields so the ticket survives the framework
     * recreating the fragment.
     */
    public static ShuttleBusTicketFragment newInstance(String ticketJson) {
        ShuttleBusTicketFragment fragment = new ShuttleBusTicketFragment();
        Bundle args = new Bundle();
        args.putString(TICKET_ARG_KEY, ticketJson);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs this public no-argument constructor to recreate the fragment.
     */
    public ShuttleBusTicketFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            ticket = ShuttleBusTicket.fromJson(getArguments().getString(TICKET_ARG_KEY));
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shuttle_bus_ticket, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView amountView = (TextView) view.findViewById(R.id.amount);
        TextView departDayView = (TextView) view.findViewById(R.id.dept_at_day);
        TextView periodView = (TextView) view.findViewById(R.id.period);

        amountView.setText(String.valueOf(ticket.getAmount()));
        departDayView.setText(ticket.getDepartAtDay());
        periodView.setText(ticket.getPeriodString());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops the items the activity inflated, so only the items of R.menu.main
        // remain.
        menu.clear();
        inflater.inflate(R.menu.main, menu);
    }
}
