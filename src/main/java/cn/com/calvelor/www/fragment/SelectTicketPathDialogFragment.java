/*
 * Shows a list dialog of tickets passed in through the fragment arguments. newInstance stores the
 * list in the argument Bundle, so onCreateDialog can read it back even after the fragment is
 * recreated. The callback set by setSelectTicket is a plain field and is not kept across
 * recreation.
 */
package cn.com.calvelor.www.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import cn.com.calvelor.www.model.Voucher;

import java.util.ArrayList;

/**
 * Lets the user pick which of several valid tickets to show. Each ticket is listed by its
 * toString(); the picked one goes to the SelectTicket callback.
 */
public class SelectTicketPathDialogFragment extends DialogFragment {

    private static final String ARGUMENT_TICKETS = "tickets";

    public interface SelectTicket {
        void onSelect(DialogInterface dialog, int which, Object voucher);
    }

    /**
     * May be null; a tap then only closes the dialog.
     */
    private SelectTicket selectTicket;

    public static SelectTicketPathDialogFragment newInstance(ArrayList<Voucher> tickets) {
        SelectTicketPathDialogFragment fragment = new SelectTicketPathDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_TICKETS, tickets);
        fragment.setArguments(args);
        return fragment;
    }

    public void setSelectTicket(SelectTicket selectTicket) {
        this.selectTicket = selectTicket;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Needs the arguments built by newInstance; without the tickets key this is null and the
        // size call below throws.
        final ArrayList<Voucher> tickets = (ArrayList<Voucher>) getArguments().getSerializable(ARGUMENT_TICKETS);
        String[] labels = new String[tickets.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = tickets.get(i).toString();
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle("请选择要出示的车票")
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (selectTicket != null) {
                            // which is the tapped row's index, and it matches the ticket's index
                            // because the labels were built in list order.
                            selectTicket.onSelect(dialog, which, tickets.get(which));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
