package cn.com.calvelor.www.activity;

import android.app.Activity;
import android.content.Context;

import cn.com.calvelor.www.R;

/** The shuttle screens as a user goes through them, for the shuttle job tests. */
public final class ShuttleSteps {

    private ShuttleSteps() {
    }

    /** The home tile "班车": the shuttle screen with its lines, switched to the map page. */
    public static Activity openMap(Context context, Activity main) throws Exception {
        main.findViewById(R.id.shuttle).performClick();
        Activity shuttle = Steps.next(context, main);
        Steps.pass(1000);
        shuttle.findViewById(R.id.action_bar_switch_0).performClick();
        // the map picks its line after 2 s without a nearby one
        Steps.pass(2500);
        return shuttle;
    }

    /** Buys the map card's line as the payment screen suggests it; returns the ticket shown after, in its DialogWindow. */
    public static Activity buy(Context context, Activity shuttle) throws Exception {
        shuttle.findViewById(R.id.shuttle_to_buy).performClick();
        Steps.pass(1500);
        Activity pay = Steps.next(context, shuttle);
        pay.findViewById(R.id.submit).performClick();
        Steps.pass(1500);
        Steps.answerDialog(true);
        Steps.pass(1500);
        return Steps.nextFromApp(context);
    }
}
