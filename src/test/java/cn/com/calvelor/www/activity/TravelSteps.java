package cn.com.calvelor.www.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.view.NumberSelectView;

/** The travel screens as a user goes through them, for the travel job tests. */
public final class TravelSteps {

    private TravelSteps() {
    }

    /** The home tile "旅游": the travel lines, loaded. */
    public static Activity openList(Context context, Activity main) throws Exception {
        main.findViewById(R.id.travel).performClick();
        Activity list = Steps.next(context, main);
        Steps.pass(1500);
        return list;
    }

    /** Taps the first line of the list: its detail, loaded. */
    public static Activity openFirstLine(Context context, Activity list) throws Exception {
        recycler(list.getWindow().getDecorView()).getChildAt(0).performClick();
        Activity detail = Steps.next(context, list);
        Steps.pass(1500);
        return detail;
    }

    /** The detail's sign-up button: the reserve screen, with one member ticket ("成人") chosen. */
    public static Activity reserveOneMemberTicket(Context context, Activity detail) throws Exception {
        detail.findViewById(R.id.travel_to_book_it).performClick();
        Activity reserve = Steps.next(context, detail);
        Steps.pass(1500);
        ViewGroup tickets = (ViewGroup) reserve.findViewById(R.id.exclusive_container);
        for (int i = 0; i < tickets.getChildCount(); i++) {
            View row = tickets.getChildAt(i);
            if ("成人/张".contentEquals(((android.widget.TextView) row.findViewById(R.id.title)).getText())) {
                // the selector is "-", the count, "+" with dividers between
                NumberSelectView number = (NumberSelectView) row.findViewById(R.id.sub_add_view);
                number.getChildAt(number.getChildCount() - 1).performClick();
            }
        }
        Steps.pass(300);
        return reserve;
    }

    static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
