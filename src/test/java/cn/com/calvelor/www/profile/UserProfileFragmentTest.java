/*
 * Drives UserProfileFragment inside a plain Activity: sign in with olderSignIn, attach the
 * fragment, wait until server values fill its text views, then tap rows and answer the dialogs
 * they open. The cases cover editing the nickname (an empty answer leaves it unchanged, and a real
 * one survives a fresh sign-in), confirming dialogs after the host is recreated, and a profile
 * whose settings arrive while another activity covers it. Dialogs are found through ShadowDialog's
 * list of shown dialogs, and every wait goes through until so that asynchronous server answers can
 * land first.
 */
package cn.com.calvelor.www.profile;

import static cn.com.calvelor.www.activity.Steps.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.activity.RealClock;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The older profile page (profile/UserProfileFragment). Its host, the older root screen, is not in
 * the tree, so a bare activity holds it here.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final RealClock clock = new RealClock();

    /** Each case starts from the seeded profile, as one case changes it on the server. */
    @Before
    public void backend() {
        TestBackend.fresh();
    }

    private Activity profile() throws Exception {
        // setup() takes the Activity through create, start and resume, so the fragment is added to
        // a visible host; android.R.id.content is that host's own content frame.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new UserProfileFragment()).commit();
        // commit() only queues the transaction, so the fragment's views exist only after the main
        // thread has had a turn.
        pass(100);
        return host;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Types into the edit dialog and taps its confirm button. */
    private static void answer(String input) throws Exception {
        // The dialog opens only after the earlier tap is handled, so this waits for it rather than
        // reading it at once.
        until("the edit dialog", () -> editDialog() != null);
        Dialog dialog = editDialog();
        // The first EditText in the dialog's view tree is taken as the input, and the confirm
        // button is found by its label text.
        type(first(dialog.getWindow().getDecorView(), EditText.class), input);
        tap(find(dialog.getWindow().getDecorView(), "确定"));
        pass(100);
    }

    /** The edit dialog on screen (a progress dialog may have been shown after it), or null. */
    private static Dialog editDialog() {
        Dialog found = null;
        // Walks every dialog shown so far and keeps the last one still showing that holds an
        // EditText. This skips a progress dialog opened later (it has no EditText) and any earlier
        // edit dialog that is already closed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && first(dialog.getWindow().getDecorView(), EditText.class) != null) {
                found = dialog;
            }
        }
        return found;
    }

    @Test
    public void theNicknameIsChangedOnTheServerAndAnEmptyOneIsNotSent() throws Exception {
        olderSignIn("13900000000", "654321");
        Activity profile = profile();
        // The gender value arriving marks the server profile as loaded, so the nickname is read
        // only after it.
        until("the profile's gender from the server", () -> "女".equals(text(profile, R.id.profile_my_gender_value)));
        assertEquals("李静", text(profile, R.id.profile_my_nickname_value));

        tap(profile.findViewById(R.id.profile_nickname));
        pass(100);
        // Confirming an empty answer must leave the shown nickname exactly as it was.
        answer("");
        assertEquals("李静", text(profile, R.id.profile_my_nickname_value));

        tap(profile.findViewById(R.id.profile_nickname));
        pass(100);
        answer("静静");
        // Waits until the latest dialog, shown for the save, has closed before reading the label.
        until("saved", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("静静", text(profile, R.id.profile_my_nickname_value));

        // the server keeps it: a new sign-in brings it back
        App.get().setCurrentUser("");
        olderSignIn("13900000000", "654321");
        assertEquals("静静", App.get().getCurrentUser().getNickname());
    }

    @Test
    public void theNicknameAndGenderConfirmedAfterARotationAreSaved() throws Exception {
        olderSignIn("13900000000", "654321");
        // The controller is kept so that recreate() can destroy and rebuild the host together with
        // its fragment, as a rotation does. host.get() returns the new Activity afterwards, so
        // views are always looked up through it.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        host.get().getFragmentManager().beginTransaction().add(android.R.id.content, new UserProfileFragment()).commit();
        pass(100);
        until("the profile's gender from the server", () -> "女".equals(text(host.get(), R.id.profile_my_gender_value)));

        tap(host.get().findViewById(R.id.profile_nickname));
        pass(100);
        // The edit dialog opened before recreate() is answered after it, and the label is then
        // read on the rebuilt host.
        host.recreate();
        answer("小静");
        until("saved", () -> "小静".equals(text(host.get(), R.id.profile_my_nickname_value)));

        tap(host.get().findViewById(R.id.profile_gender));
        pass(100);
        host.recreate();
        // The gender picker opened before the second recreate is taken as the latest dialog;
        // ticking one option and confirming must update the rebuilt screen.
        Dialog pick = ShadowDialog.getLatestDialog();
        tap(find(pick.getWindow().getDecorView(), "男"));
        tap(find(pick.getWindow().getDecorView(), "确定"));
        until("saved", () -> "男".equals(text(host.get(), R.id.profile_my_gender_value)));
    }

    @Test
    public void aProfileLeftBeforeItsSettingsArriveLoadsThemOnReturn() throws Exception {
        olderSignIn("13900000000", "654321");
        // The latency property is set for this case only. The 2500 ms pass below outlasts the 2000
        // set here, so the answers come back while another activity covers the host.
        System.setProperty("backend.latency_ms", "2000");
        try {
            Activity host = start(new Intent(context, Activity.class));
            host.getFragmentManager().beginTransaction().add(android.R.id.content, new UserProfileFragment()).commit();
            // executePendingTransactions attaches the fragment at once, so its load starts before
            // the second activity is put on top.
            host.getFragmentManager().executePendingTransactions();
            Activity other = start(new Intent(context, Activity.class));
            pass(2500);
            // Finishing the covering activity brings the host back, after which the progress view
            // must clear and the gender must show.
            other.finish();
            until("the settings loaded", () -> host.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
            assertEquals("女", text(host, R.id.profile_my_gender_value));
        } finally {
            // Cleared in finally so that a failed assertion does not leave the delay for later
            // tests in the same JVM.
            System.clearProperty("backend.latency_ms");
        }
    }
}
