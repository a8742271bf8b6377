package cn.com.calvelor.www;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.model.Account;
import cn.com.calvelor.www.model.BookingFormEntity;
import cn.com.calvelor.www.model.LineSchedules;
import cn.com.calvelor.www.model.PaymentContract;
import cn.com.calvelor.www.model.PreOrderMultiInfo;
import cn.com.calvelor.www.utils.Md5;

import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** For tests of the system jobs: the app from its launcher, the seeded account, a booked bus day. */
public final class TestApp {

    /** The backend stand-in's seeded account (password 123456). */
    public static final String MOBILE = "13800000000";

    private TestApp() {
    }

    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Not the first use: from the launcher on to MainActivity, which is returned. */
    public static Activity main(Context context) throws ClassNotFoundException {
        context.getSharedPreferences("SystemStatus", Context.MODE_PRIVATE).edit().putBoolean("first_use", false).commit();
        Activity init = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        return start(shadowOf(init).getNextStartedActivity());
    }

    /** Lets the app's calls to the backend stand-in finish and their answers arrive. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        } while (System.currentTimeMillis() < end);
    }

    /** Waits for the answer a listener of the program's managers is given. */
    public static final class Answer<T> implements NormenexRequestListener<T> {
        public T value;
        public NormenexError error;
        private boolean done;

        @Override
        public void onResponse(T value, AttachData attachData, NormenexError error) {
            this.value = value;
            this.error = error;
            done = true;
        }

        public T await() throws InterruptedException {
            for (int i = 0; i < 100 && !done; i++) {
                settle(50);
            }
            return value;
        }
    }

    /** Signs the seeded account in with the program's own account code, as UserSignInFragment does. */
    public static Account signIn(Context context) throws InterruptedException {
        NormenexApplication app = NormenexApplication.from(context);
        Answer<Account> answer = new Answer<Account>();
        app.getAccountManager().authAccessTokenPwd(MOBILE, Md5.md5String("123456"), answer);
        Account account = answer.await();
        app.getAccountManager().saveAccount(account);
        return account;
    }

    /**
     * Books the first day of bus line B2 the account has no ticket for, as ReserveTicketActivity
     * does, and returns the unpaid contract.
     */
    public static PaymentContract bookBusDay(Context context) throws InterruptedException {
        NormenexApplication app = NormenexApplication.from(context);
        Answer<PreOrderMultiInfo> preOrder = new Answer<PreOrderMultiInfo>();
        app.getLineManager().getPreOrderMulti("L1002", preOrder);
        PreOrderMultiInfo info = preOrder.await();
        BookingFormEntity form = new BookingFormEntity();
        for (LineSchedules day : info.getLine().getLineSchedules()) {
            if (day.getLineScheduleStatus() == 0 && form.getSchedules() == null) {
                form.setSchedules(Collections.singletonList(day));
            }
        }
        form.setDepartureStationId(info.getDeparture().get(0).getStationId());
        form.setDestinationStationId(info.getDestination().get(0).getStationId());
        Answer<PaymentContract> contract = new Answer<PaymentContract>();
        app.getContractManager().createContractMulti(form, 1, contract);
        return contract.await();
    }

    /** The badge of the tab labelled label (Robolectric's TabHost keeps the tab views in the host). */
    public static View tabBadge(Activity main, int label) {
        ViewGroup host = (ViewGroup) main.findViewById(android.R.id.tabhost);
        for (int i = 0; i < host.getChildCount(); i++) {
            TextView text = (TextView) host.getChildAt(i).findViewById(R.id.tabText);
            if (text != null && main.getString(label).contentEquals(text.getText())) {
                return host.getChildAt(i).findViewById(R.id.home_page_badgeview);
            }
        }
        return null;
    }
}
