package cn.com.calvelor.www.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.model.PaymentContract;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

/** Steps of the commuter bus jobs as a user takes them: the home tile, the line list, a line's booking page. */
final class BusRun {

    private BusRun() {
    }

    /** Lets the app work until the condition holds (at most 10 s). */
    static void until(String what, BooleanSupplier condition) throws InterruptedException {
        for (int waited = 0; !condition.getAsBoolean(); waited += 50) {
            if (waited > 10000) {
                throw new AssertionError("timed out waiting for " + what);
            }
            AppRun.settle(50);
        }
    }

    /** The first visible view showing exactly this text, or null. */
    static View text(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing this text where a finger would land: on it or the row around it that takes taps. */
    static void tap(Activity activity, String text) throws InterruptedException {
        until("\"" + text + "\" on " + activity.getClass().getSimpleName(), () -> text(activity, text) != null);
        View view = text(activity, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The screen the activity asked to open, started as the system would. */
    static Activity next(Activity from) throws Exception {
        until("a screen opened from " + from.getClass().getSimpleName(),
                () -> shadowOf(from).peekNextStartedActivity() != null);
        return AppRun.start(from, shadowOf(from).getNextStartedActivity());
    }

    /** From the launcher: the home tab's bus tile, to the line list once it shows its lines. */
    static Activity lines(Context context) throws Exception {
        context.getSharedPreferences("SystemStatus", Context.MODE_PRIVATE).edit().putBoolean("first_use", false).commit();
        Activity main = AppRun.launchToMain(context);
        main.findViewById(R.id.bus).performClick();
        Activity lines = next(main);
        until("the lines", () -> text(lines, "B1") != null);
        return lines;
    }

    /** Taps a line while signed out, which opens the sign-in page, and signs in there. */
    static void signIn(Activity lines, String mobile, String password) throws Exception {
        tap(lines, "B1");
        Activity sign = next(lines);
        ((EditText) sign.findViewById(R.id.user_sign_in_number)).setText(mobile);
        ((EditText) sign.findViewById(R.id.user_sign_in_password)).setText(password);
        sign.findViewById(R.id.user_sign_in_make_sure).performClick();
        until("signed in", sign::isFinishing);
    }

    /** The booking page of a line, once its pre-order has come. */
    static Activity reserve(Activity lines, String lineCode) throws Exception {
        tap(lines, lineCode);
        Activity reserve = next(lines);
        until("the booking panel", () -> text(reserve, "按天购买") != null);
        return reserve;
    }

    /** Ticks the first day that can still be booked. */
    static void pickDay(Activity reserve) {
        if (pickDays(reserve, 1) == 0) {
            throw new AssertionError("no day to book");
        }
    }

    /** Ticks up to count days that can still be booked, in calendar order; returns how many. */
    static int pickDays(Activity reserve, int count) {
        ViewGroup days = (ViewGroup) reserve.findViewById(R.id.select_day_container);
        int picked = 0;
        for (int r = 1; r < days.getChildCount(); r++) {
            ViewGroup week = (ViewGroup) days.getChildAt(r);
            for (int c = 0; c < week.getChildCount() && picked < count; c++) {
                if (week.getChildAt(c).hasOnClickListeners()) {
                    week.getChildAt(c).performClick();
                    picked++;
                }
            }
        }
        return picked;
    }

    /** Opens the boarding and the alighting station wheels (where there is a choice) and confirms the first station. */
    static void pickStations(Activity reserve) throws InterruptedException {
        for (int id : new int[] {R.id.departure_view, R.id.destination_view}) {
            if (!reserve.findViewById(id).hasOnClickListeners()) {
                continue;
            }
            reserve.findViewById(id).performClick();
            Dialog wheel = ShadowDialog.getLatestDialog();
            wheel.findViewById(R.id.dialog_confirm_btn).performClick();
            AppRun.settle(100);
        }
    }

    /** Submits the booking and returns the payment page it opens. */
    static Activity submit(Activity reserve) throws Exception {
        reserve.findViewById(R.id.submit).performClick();
        return next(reserve);
    }

    /** Gives the seats of an unpaid contract back through the app's own call, so later bookings are not held up. */
    static void cancel(Activity payment) throws InterruptedException {
        PaymentContract contract = (PaymentContract) payment.getIntent().getSerializableExtra("PaymentContract");
        boolean[] done = {false};
        ((NormenexApplication) payment.getApplication()).getContractManager()
                .contractCancelPay(contract.getContract().getContractId(), (result, attach, error) -> done[0] = true);
        until("the contract cancelled", () -> done[0]);
    }
}
