/*
 * Walks company e-mail verification from the my tab of a newly signed-up account. One address is
 * refused with a tips message. Another is accepted, and the button then shows the waiting text.
 * The backend then marks the mail confirmed; once scheduled alarms have run, the main screen shows
 * the verified status and the screen switches to CompanyVerifiedFragment. Tapping the link in the
 * verified notice and confirming the dialog cancels the verification, bringing back
 * CompanyVerifyFragment with an empty address. An After method clears BadgeManager's static
 * instance by reflection.
 */
package cn.com.calvelor.www.fragment;

import static cn.com.calvelor.www.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.view.badge.BadgeManager;

import java.lang.reflect.Field;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Company e-mail verification from the my tab: send, confirm by mail, cancel. */
@RunWith(RobolectricTestRunner.class)
public class CompanyVerifyTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        TestBackend.fresh();
    }

    /**
     * BadgeManager is a process-wide singleton holding the first app's context, where the heart
     * beats of this test saved their counts; the next test is a new app process and gets its own.
     */
    @After
    public void newProcessNext() throws Exception {
        // instance is read by reflection; passing null as the target to set writes the static
        // field, leaving it empty for the next test.
        Field instance = BadgeManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Fragment shown(Activity screen) {
        // Both verify states are hosted in activity_simple_content, so the fragment found there
        // tells which state is shown.
        return ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.activity_simple_content);
    }

    @Test
    public void companyMailIsVerifiedByItsMailThenCancelled() throws Exception {
        // the system delivers the heart-beat alarms as time passes
        ShadowAlarmManager.setAutoSchedule(true);
        // signedUp registers this number with password abcdef and returns the main screen.
        String mobile = freshMobile();
        Activity main = signedUp(context, mobile, "abcdef");
        tap(main, R.id.my_profile_company_verify);
        Activity company = next(main);
        type(company, R.id.company_email, "li@qq.com");
        tap(company, R.id.company_verify);
        // settle lets the request and its screen update finish before the tips text is read.
        settle();
        assertEquals("请使用企业邮箱认证", text(company, R.id.company_verify_tips));
        type(company, R.id.company_email, "li@acme.com");
        tap(company, R.id.company_verify);
        settle();
        assertTrue(text(company, R.id.company_verify_tips).contains("li@acme.com"));
        assertEquals(context.getString(R.string.my_profile_waiting_company_verify), text(company, R.id.company_verify));

        // The backend must accept the mail confirmation for this number, or the status change
        // below cannot happen.
        assertTrue(TestBackend.get().store().confirmCompanyMail(mobile));
        // Moves the main looper 31 seconds ahead, so alarms scheduled in that span fire and the
        // new status is fetched.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.company_verify_status).getVisibility());
        // A further idle runs what the status update posted before the hosted fragment is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(shown(company) instanceof CompanyVerifiedFragment);
        assertTrue(text(company, R.id.company_verify).contains("acme"));

        Spanned notice = (Spanned) ((TextView) company.findViewById(R.id.company_verified_notice)).getText();
        // Calls the first ClickableSpan's onClick as a touch on it would; this brings up the
        // confirmation dialog tapped next.
        notice.getSpans(0, notice.length(), ClickableSpan.class)[0].onClick(company.findViewById(R.id.company_verified_notice));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok));
        settle();
        assertTrue(shown(company) instanceof CompanyVerifyFragment);
        // Cancelling leaves the e-mail field empty, ready for a new address.
        assertEquals("", text(company, R.id.company_email));
    }
}
