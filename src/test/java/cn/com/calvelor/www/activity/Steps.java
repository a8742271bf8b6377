package cn.com.calvelor.www.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.features.datarecord.VoucherRecorder;
import cn.com.calvelor.www.model.PaymentContract;
import cn.com.calvelor.www.model.TicketMulti;
import cn.com.calvelor.www.model.ValidTicket;
import cn.com.calvelor.www.view.NumberSelectView;

import com.alipay.sdk.app.PayTask;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * What a user does with the app, for the job tests: start it from the launcher, open the screens a tap
 * started (the covered screen paused and stopped, and started and resumed again when the top one
 * finishes, as Android does), tap what is shown, type, wait for the backend stand-in, read what the
 * screens show. Tests that wait on the app's timers and animations hold a RealClock rule.
 */
public final class Steps {

    /** The backend stand-in's seeded account (password 123456). */
    public static final String MOBILE = "13800000000";

    private static final Random RANDOM = new Random();

    /** A started screen and how far Android has taken it: 2 resumed, 1 paused, 0 stopped. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        int state = 2;

        Screen(ActivityController<? extends Activity> controller) {
            this.controller = controller;
        }

        Activity activity() {
            return controller.get();
        }

        void pause() {
            if (state == 2) {
                controller.pause();
                state = 1;
            }
        }

        void stop() {
            pause();
            if (state == 1) {
                controller.stop();
                // a stopped screen's window is no longer visible (ActivityThread.updateVisibility)
                activity().getWindow().getDecorView().setVisibility(View.INVISIBLE);
                state = 0;
            }
        }

        void resume() {
            if (state == 0) {
                controller.restart();
                activity().getWindow().getDecorView().setVisibility(View.VISIBLE);
            }
            if (state != 2) {
                controller.resume();
                state = 2;
            }
        }

        void destroy() {
            stop();
            controller.destroy();
        }
    }

    /** The started screens of the current test's application, the top one first. */
    private static final Deque<Screen> screens = new ArrayDeque<Screen>();
    private static Application screensOf;

    private Steps() {
    }

    // ---- screens -------------------------------------------------------------------------------

    /** Opens the screen the intent names as the system would, over the screen shown so far, and returns it. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        if (screensOf != app) {
            screens.clear();
            screensOf = app;
        }
        follow();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Screen covered = screens.peek();
        if (covered != null) {
            covered.pause();
        }
        Screen opened = new Screen(Robolectric.buildActivity(type, intent).setup());
        screens.push(opened);
        if (covered != null && covered.activity().isFinishing()) {
            covered.destroy();
            screens.remove(covered);
        } else if (covered != null && occludes(opened.activity())) {
            covered.stop();
        }
        ShadowLooper.idleMainLooper();
        runStartedServices(app);
        return opened.activity();
    }

    /**
     * Closes the screens the test left open as the system does, so that no answer to their requests
     * reaches them (a stopped list still pages on) once the next test's application runs: each is
     * finished, then paused, stopped and destroyed, top first. What a screen throws on the way fails the test.
     */
    public static void closeAll() {
        if (screensOf == RuntimeEnvironment.getApplication()) {
            follow();
            for (Screen screen : screens) {
                screen.activity().finish();
            }
            while (!screens.isEmpty()) {
                screens.pop().destroy();
            }
        }
    }

    /** Whether a screen hides the one below it (a floating or translucent one leaves it visible, only paused). */
    private static boolean occludes(Activity activity) {
        TypedArray a = activity.getTheme().obtainStyledAttributes(
                new int[] {android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent});
        boolean seeThrough = a.getBoolean(0, false) || a.getBoolean(1, false);
        a.recycle();
        return !seeThrough;
    }

    /**
     * Takes the screens that finished off the stack as Android does: a finished top screen is paused, the
     * one below started and resumed, then the finished one stopped and destroyed.
     */
    private static void follow() {
        if (screensOf != RuntimeEnvironment.getApplication()) {
            return;
        }
        for (Screen screen : new ArrayList<Screen>(screens)) {
            if (!screen.activity().isFinishing()) {
                continue;
            }
            boolean top = screen == screens.peek();
            screen.pause();
            screens.remove(screen);
            if (top && !screens.isEmpty()) {
                screens.peek().resume();
            }
            screen.destroy();
        }
    }

    /** Runs the services the app asked the system to start, as the system would. */
    private static void runStartedServices(Application app) throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    /** The screen the activity asked to open (waited for), opened as the system would. */
    public static Activity next(Activity from) throws Exception {
        until("a screen opened from " + describe(from), () -> shadowOf(from).peekNextStartedActivity() != null);
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** The screen a part holding only the application context (NEW_TASK) started last. */
    public static Activity nextFromApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        until("a screen opened from the application", () -> shadowOf(app).peekNextStartedActivity() != null);
        return start(shadowOf(app).getNextStartedActivity());
    }

    /** The launcher, then each screen it hands on to, until one stays open. */
    public static Activity launch(Context context) throws ClassNotFoundException {
        Activity activity = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        while (activity.isFinishing()) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            activity = start(next);
        }
        return activity;
    }

    /**
     * From the launcher to the first screen that is neither the intro nor the advert: pages through
     * the intro and taps its entry button, or waits out the advert, as a user does.
     */
    public static Activity launchToMain(Context context) throws ClassNotFoundException {
        Activity activity = launch(context);
        while (activity instanceof VectoringPageActivity || activity instanceof AdvertActivity) {
            if (activity instanceof VectoringPageActivity) {
                ViewPager pager = (ViewPager) activity.findViewById(R.id.vectoring_viewPager);
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                ShadowLooper.idleMainLooper();
                for (int i = 0; i < pager.getChildCount(); i++) {
                    View entry = pager.getChildAt(i).findViewById(R.id.entry_btn);
                    if (entry.getVisibility() == View.VISIBLE) {
                        tap(entry);
                        break;
                    }
                }
            }
            for (int waited = 0; !activity.isFinishing() && waited < 30000; waited += 100) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            activity = start(shadowOf(activity).getNextStartedActivity());
        }
        return activity;
    }

    /** Not the first use: from the launcher to the tabs; returns MainActivity on the home tab. */
    public static Activity main(Context context) throws Exception {
        context.getSharedPreferences("SystemStatus", Context.MODE_PRIVATE).edit().putBoolean("first_use", false).commit();
        return launchToMain(context);
    }

    /** Switches MainActivity to its tab at index (0 home, 1 messages, 2 my): taps the tab. */
    public static Activity tab(Activity main, int index) {
        tap(((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index));
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The view with this id in the screen's action bar (the custom view a tab of MainActivity puts there). */
    public static View actionBarView(Activity screen, int id) {
        return ((AppCompatActivity) screen).getSupportActionBar().getCustomView().findViewById(id);
    }

    /** MainActivity switched to its home tab. */
    public static Activity homeTab(Activity main) {
        return tab(main, 0);
    }

    /** From the launcher to MainActivity, on its "my" tab. */
    public static Activity myTab(Context context) throws Exception {
        return tab(launchToMain(context), 2);
    }

    /** The fragment shown in the container. */
    public static Fragment fragment(Activity activity, int container) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(container);
    }

    /** The badge of the tab labelled label. */
    public static View tabBadge(Activity main, int label) {
        ViewGroup tabs = ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getTabWidget();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView text = (TextView) tabs.getChildAt(i).findViewById(R.id.tabText);
            if (text != null && main.getString(label).contentEquals(text.getText())) {
                return tabs.getChildAt(i).findViewById(R.id.home_page_badgeview);
            }
        }
        return null;
    }

    /**
     * Robolectric's own TabHost keeps the tab views in the host, outside the TabWidget that turns a tap on
     * a tab into a tab change; with these (robolectric.properties names them) the framework's TabHost and
     * tab specs run as on a device.
     */
    @Implements(TabHost.class)
    public static class FrameworkTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class FrameworkTabSpec {
    }

    // ---- waiting -------------------------------------------------------------------------------

    /** Lets the app work for this long: the backend stand-in answers, the screens follow. */
    public static void pass(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            follow();
        } while (System.currentTimeMillis() < end);
    }

    /** Waits for the backend stand-in's answers to reach the screen. */
    public static void settle() throws InterruptedException {
        pass(1200);
    }

    /** Lets the app work until the condition holds (at most 10 s). */
    public static void until(String what, BooleanSupplier condition) throws InterruptedException {
        for (int waited = 0; !condition.getAsBoolean(); waited += 50) {
            if (waited > 10000) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pass(50);
        }
    }

    // ---- reading -------------------------------------------------------------------------------

    /** The visible texts under view, in layout order, each after " | ". */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The screen's name and the texts a user sees on it. */
    public static String describe(Activity activity) {
        follow();
        return activity.getClass().getSimpleName() + texts(activity.getWindow().getDecorView());
    }

    /** Whether a receiver for this action is registered and other apps' broadcasts can't reach it. */
    public static boolean onlyTheAppsOwn(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(r -> r.intentFilter.hasAction(action) && (r.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
    }

    /** The texts of the dialog shown last, or "" when none is showing. */
    public static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** The first visible view showing exactly this text under view, or null. */
    public static View find(View view, String text) {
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

    /** The first visible view of the screen showing exactly this text, or null. */
    public static View text(Activity activity, String text) {
        follow();
        return find(activity.getWindow().getDecorView(), text);
    }

    /** Waits until the screen shows a view with exactly this text, and returns it. */
    public static View shown(Activity activity, String text) throws InterruptedException {
        until("\"" + text + "\" on " + activity.getClass().getSimpleName(), () -> text(activity, text) != null);
        return text(activity, text);
    }

    /** How many visible views under view show exactly this text. */
    public static int count(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return 0;
        }
        int n = view instanceof TextView && text.equals(((TextView) view).getText().toString()) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += count(((ViewGroup) view).getChildAt(i), text);
            }
        }
        return n;
    }

    /** The first view of this type under view (the view itself included), or null. */
    public static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- tapping and typing --------------------------------------------------------------------

    /**
     * Taps the view as a finger does; fails when the view is not shown on screen or not enabled, or is
     * a button that shows no word.
     */
    public static void tap(View view) {
        follow();
        assertShown(view);
        if (!view.isEnabled()) {
            throw new AssertionError("tapped a view that is not enabled: " + name(view));
        }
        bringIntoSight(view, "tapped");
        if (isButton(view) && word(view).length() == 0) {
            throw new AssertionError("tapped a button with no word: " + name(view));
        }
        view.performClick();
    }

    private static boolean isButton(View view) {
        return view instanceof android.widget.Button && !(view instanceof android.widget.CompoundButton)
                || view instanceof com.gc.materialdesign.views.Button
                || view instanceof com.gc.materialdesign.views.ButtonFloat && !(view instanceof com.gc.materialdesign.views.ButtonIcon);
    }

    /** The word a button shows: its own text, or that of the text it holds (the gc.materialdesign buttons). */
    private static CharSequence word(View view) {
        TextView text = first(view, TextView.class);
        return text == null || !text.isShown() ? "" : text.getText();
    }

    /**
     * Scrolls the view's scrolling parents to show it, as a user does before tapping or typing; fails when
     * it then has no room or its middle, where a finger lands, is not inside the window.
     */
    private static void bringIntoSight(View view, String done) {
        // a screen or dialog just shown is laid out at its next frame, before a finger can find it
        for (int frame = 0; frame < 3 && (view.getWidth() == 0 || view.getHeight() == 0); frame++) {
            ShadowLooper.idleMainLooper(17, TimeUnit.MILLISECONDS);
        }
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError(done + " a view with no room on screen (" + view.getWidth() + "x" + view.getHeight() + "): " + name(view));
        }
        ShadowLooper.idleMainLooper();
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        // what still moves (a pager turning to the page a tab asked for) settles in the frames a device draws
        for (int frame = 0; frame < 60 && outsideWindow(view) != null; frame++) {
            for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
                ((View) parent).computeScroll();
            }
            ShadowLooper.idleMainLooper(17, TimeUnit.MILLISECONDS);
        }
        String outside = outsideWindow(view);
        if (outside != null) {
            throw new AssertionError(done + " a view outside the window (" + outside + "): " + name(view));
        }
    }

    /** Where the view is when its middle, where a finger lands, is not inside the window, or null. */
    private static String outsideWindow(View view) {
        Rect seen = new Rect();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int x = at[0] + view.getWidth() / 2;
        int y = at[1] + view.getHeight() / 2;
        View window = view.getRootView();
        if (view.getGlobalVisibleRect(seen) && seen.contains(x, y) && x >= 0 && y >= 0 && x < window.getWidth() && y < window.getHeight()) {
            return null;
        }
        return "at " + at[0] + "," + at[1] + ", " + view.getWidth() + "x" + view.getHeight() + ", seen " + seen.toShortString()
                + " of " + window.getWidth() + "x" + window.getHeight();
    }

    private static void assertShown(View view) {
        if (!view.isShown()) {
            View hidden = view;
            while (hidden.getVisibility() == View.VISIBLE && hidden.getParent() instanceof View) {
                hidden = (View) hidden.getParent();
            }
            throw new AssertionError("tapped or typed into a view that is not shown: " + name(view) + (hidden.getVisibility() != View.VISIBLE
                    ? " (" + name(hidden) + " is not visible)" : " (not on a window)"));
        }
    }

    /** Taps the row at position of a list, as a finger does; fails when the row is not shown on screen. */
    public static void tapItem(AdapterView<?> list, int position) {
        follow();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            throw new AssertionError("row " + position + " of " + name(list) + " is not on screen");
        }
        assertShown(row);
        if (!list.isEnabled() || list.getAdapter() instanceof ListAdapter && !((ListAdapter) list.getAdapter()).isEnabled(position)) {
            throw new AssertionError("row " + position + " of " + name(list) + " is not enabled");
        }
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /**
     * Picks an item of the screen's action bar (or its menu) as a finger does; fails when the screen is not
     * shown or its action bar does not hold the item shown and enabled (for android.R.id.home, the up button).
     */
    public static boolean menu(Activity screen, int item) {
        follow();
        assertShown(screen.getWindow().getDecorView());
        ShadowLooper.idleMainLooper();
        Toolbar bar = first(screen.getWindow().getDecorView(), Toolbar.class);
        MenuItem held = bar == null ? null : bar.getMenu().findItem(item);
        if (bar == null || !bar.isShown() || (item == android.R.id.home ? bar.getNavigationIcon() == null
                : held == null || !held.isVisible() || !held.isEnabled())) {
            throw new AssertionError("picked " + screen.getResources().getResourceEntryName(item)
                    + ", which the action bar does not show enabled: " + describe(screen));
        }
        return shadowOf(screen).clickMenuItem(item);
    }

    private static String name(View view) {
        return view.getId() == View.NO_ID || (view.getId() >>> 24) == 0 ? view.getClass().getSimpleName()
                : view.getClass().getSimpleName() + " " + view.getResources().getResourceEntryName(view.getId());
    }

    /** Taps the screen's view with this id. */
    public static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    /** Taps the view showing this text where a finger would land: on it or the row around it that takes taps. */
    public static void tap(Activity activity, String text) throws InterruptedException {
        View view = shown(activity, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /** Taps the positive (true) or negative button of the dialog shown last. */
    public static void answerDialog(boolean positive) throws InterruptedException {
        tap(ShadowDialog.getLatestDialog().findViewById(positive ? R.id.dlg_ok : R.id.dlg_cancel));
        pass(300);
    }

    /** Types the text into the screen's field with this id; fails when the field is not shown. */
    public static void type(Activity screen, int id, String text) {
        type((EditText) screen.findViewById(id), text);
    }

    /** Types the text into the field, in place of what it held; fails when the field is not shown. */
    public static void type(EditText field, String text) {
        follow();
        assertShown(field);
        bringIntoSight(field, "typed into");
        field.setText(text);
    }

    // ---- colours -------------------------------------------------------------------------------

    /** The WCAG contrast ratio of two opaque colours. */
    public static double contrast(int a, int b) {
        double la = Color.luminance(a) + 0.05, lb = Color.luminance(b) + 0.05;
        return Math.max(la, lb) / Math.min(la, lb);
    }

    /** A colour laid over another by its alpha, as the screen shows it. */
    private static int over(int top, int below) {
        float alpha = Color.alpha(top) / 255f;
        return Color.rgb(Math.round(alpha * Color.red(top) + (1 - alpha) * Color.red(below)),
                Math.round(alpha * Color.green(top) + (1 - alpha) * Color.green(below)),
                Math.round(alpha * Color.blue(top) + (1 - alpha) * Color.blue(below)));
    }

    /** Fails when the word, its own colour laid over what is behind it, stands less than least:1 against it. */
    private static void readable(String state, TextView word, int behind, double least) {
        int seen = over(word.getCurrentTextColor(), behind);
        double ratio = contrast(seen, behind);
        if (ratio < least) {
            throw new AssertionError(String.format("%s, %s: #%06X on #%06X, %.2f:1", state, word.getText(),
                    seen & 0xFFFFFF, behind & 0xFFFFFF, ratio));
        }
    }

    /**
     * Each word stands at least 3:1 against the colour its ticket strip paints: in both states the ticket tints the
     * strip's shape (SRC_IN keeps only the shape); a button's state list holds the tint on the shape it shows.
     */
    public static void readable(Dialog ticket, String state, int strip, int... words) {
        View painted = ticket.findViewById(strip);
        int behind = ((PorterDuffColorFilter) painted.getBackground().getCurrent().getColorFilter()).getColor();
        for (int id : words) {
            readable(state, (TextView) ticket.findViewById(id), behind, 3);
        }
    }

    /**
     * Each word the dialog shows stands at least 4.5:1 against what lies under it: the colours its views and its
     * window paint, laid over the screen behind the dialog (white, dimmed as the window dims it).
     */
    public static void readable(Dialog dialog, String state) {
        ShadowLooper.idleMainLooper();
        WindowManager.LayoutParams window = dialog.getWindow().getAttributes();
        int screen = over(Color.argb((window.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0
                ? Math.round(window.dimAmount * 255) : 0, 0, 0, 0), Color.WHITE);
        readable(dialog.getWindow().getDecorView(), screen, state);
    }

    private static void readable(View view, int behind, String state) {
        if (!view.isShown()) {
            return;
        }
        Drawable background = view.getBackground() == null ? null : view.getBackground().getCurrent();
        if (background instanceof ColorDrawable) {
            behind = over(((ColorDrawable) background).getColor(), behind);
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            readable(state, (TextView) view, behind, 4.5);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                readable(((ViewGroup) view).getChildAt(i), behind, state);
            }
        }
    }

    // ---- accounts ------------------------------------------------------------------------------

    /** A mobile number no account has yet. */
    public static String freshMobile() {
        return "137" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    /** From the signed-out my tab: the sign button, then the welcome screen's sign-in or sign-up button. */
    public static Activity signScreen(Activity main, int button) throws Exception {
        tap(main, R.id.my_profile_to_sign);
        Activity welcome = next(main);
        tap(welcome, button);
        return next(welcome);
    }

    /** Types the mobile and password into the sign-in screen and taps sign in. */
    public static void submit(Activity sign, String mobile, String password) throws Exception {
        type(sign, R.id.user_sign_in_number, mobile);
        type(sign, R.id.user_sign_in_password, password);
        tap(sign, R.id.user_sign_in_make_sure);
        settle();
    }

    /**
     * Signs in through the my tab's own screens with a seeded account (13800000000 / 123456 or
     * 13900000000 / 654321); returns MainActivity on its my tab.
     */
    public static Activity signedIn(Context context, String mobile, String password) throws Exception {
        Activity main = myTab(context);
        Activity sign = signScreen(main, R.id.button_goto_sign_in);
        submit(sign, mobile, password);
        until("signed in: " + describe(sign), sign::isFinishing);
        return main;
    }

    /** On a verify-code screen (sign-up, reset): types the mobile, asks for the code and types the one the stand-in sent. */
    public static void verifyCode(Activity sign, String mobile) throws Exception {
        type(sign, R.id.user_sign_phone_number, mobile);
        tap(sign, R.id.user_sign_get_verify_code);
        settle();
        type(sign, R.id.user_sign_verify_code, TestBackend.get().store().lastSmsCode(mobile));
    }

    /** Signs up a new account through the my tab (code, then password); returns MainActivity signed in, on its my tab. */
    public static Activity signedUp(Context context, String mobile, String password) throws Exception {
        Activity main = myTab(context);
        Activity sign = signScreen(main, R.id.button_goto_sign_up);
        verifyCode(sign, mobile);
        if (!((CheckBox) sign.findViewById(R.id.i_have_read_policy)).isChecked()) {
            tap(sign, R.id.i_have_read_policy);
        }
        tap(sign, R.id.user_sign_up_make_sure);
        settle();
        type(sign, R.id.user_sign_password, password);
        type(sign, R.id.user_sign_password_confirm, password);
        tap(sign, R.id.user_sign_password_finish);
        settle();
        until("signed up: " + describe(sign), sign::isFinishing);
        return main;
    }

    /** Signs out from the my tab: settings, quit, confirm. */
    public static void signOut(Activity main) throws Exception {
        tap(main, R.id.my_profile_setting);
        Activity setting = next(main);
        tap(setting, R.id.my_profile_quit);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok));
        settle();
        until("signed out: " + describe(setting), setting::isFinishing);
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
            until("the backend's answer", () -> done);
            return value;
        }
    }

    // ---- commuter buses ------------------------------------------------------------------------

    /** From the launcher: the home tab's bus tile, to the line list once it shows its lines. */
    public static Activity lines(Context context) throws Exception {
        Activity main = main(context);
        tap(main, R.id.bus);
        Activity lines = next(main);
        shown(lines, "B1");
        return lines;
    }

    /** Taps a line while signed out, which opens the sign-in page, and signs in there. */
    public static void signInFromLine(Activity lines, String mobile, String password) throws Exception {
        tap(lines, "B1");
        Activity sign = next(lines);
        type(sign, R.id.user_sign_in_number, mobile);
        type(sign, R.id.user_sign_in_password, password);
        tap(sign, R.id.user_sign_in_make_sure);
        until("signed in", sign::isFinishing);
    }

    /** The booking page of a line, once its pre-order has come. */
    public static Activity reserve(Activity lines, String lineCode) throws Exception {
        tap(lines, lineCode);
        Activity reserve = next(lines);
        shown(reserve, "按天购买");
        return reserve;
    }

    /** The days the booking calendar lets a user tick, in calendar order. */
    private static List<View> days(Activity reserve) {
        List<View> open = new ArrayList<View>();
        ViewGroup days = (ViewGroup) reserve.findViewById(R.id.select_day_container);
        for (int r = 1; days != null && r < days.getChildCount(); r++) {
            ViewGroup week = (ViewGroup) days.getChildAt(r);
            for (int c = 0; c < week.getChildCount(); c++) {
                if (week.getChildAt(c).hasOnClickListeners()) {
                    open.add(week.getChildAt(c));
                }
            }
        }
        return open;
    }

    /** Ticks the first day that can still be booked. */
    public static void pickDay(Activity reserve) {
        if (pickDays(reserve, 1) == 0) {
            throw new AssertionError("no day to book");
        }
    }

    /** Ticks up to count days that can still be booked, in calendar order; returns how many. */
    public static int pickDays(Activity reserve, int count) {
        List<View> open = days(reserve);
        int picked = Math.min(count, open.size());
        for (View day : open.subList(0, picked)) {
            tap(day);
        }
        return picked;
    }

    /** Opens the boarding and the alighting station wheels (where there is a choice) and confirms the first station. */
    public static void pickStations(Activity reserve) throws InterruptedException {
        for (int id : new int[] {R.id.departure_view, R.id.destination_view}) {
            if (!reserve.findViewById(id).hasOnClickListeners()) {
                continue;
            }
            tap(reserve, id);
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn));
            pass(100);
        }
    }

    /** Submits the booking and returns the payment page it opens. */
    public static Activity submitBooking(Activity reserve) throws Exception {
        tap(reserve, R.id.submit);
        return next(reserve);
    }

    /** Gives the seats of an unpaid contract back through the app's own call, so later bookings are not held up. */
    public static void cancelContract(Activity payment) throws InterruptedException {
        PaymentContract contract = (PaymentContract) payment.getIntent().getSerializableExtra("PaymentContract");
        Answer<String> done = new Answer<String>();
        ((NormenexApplication) payment.getApplication()).getContractManager()
                .contractCancelPay(contract.getContract().getContractId(), done);
        done.await();
    }

    /**
     * On a line list signed in: books the first (or the last) day of B1 still open, both stations
     * chosen; the payment page.
     */
    public static Activity bookedDay(Activity lines, boolean last) throws Exception {
        Activity reserve = reserve(lines, "B1");
        until("a day to book", () -> !days(reserve).isEmpty());
        List<View> open = days(reserve);
        tap(open.get(last ? open.size() - 1 : 0));
        pickStations(reserve);
        Activity payment = submitBooking(reserve);
        shown(payment, "确认支付");
        return payment;
    }

    /**
     * From the launcher: a new account signed up through the app, a day of B1 booked and paid
     * with what the payment page offers (the third party it needs reports it paid). The ticket
     * list the payment leads to; the account has this one ticket.
     */
    public static Activity paidDay(Context context, boolean lastDay) throws Exception {
        signedUp(context, freshMobile(), "123456");
        Activity payment = bookedDay(lines(context), lastDay);
        PayTask.nextResult = "resultStatus={9000};memo={};result={}";
        try {
            tap(payment, R.id.pay_commit_btn);
            Activity window = next(payment);
            tap(window, R.id.cancel_btn);
        } finally {
            PayTask.nextResult = null;
        }
        Activity list = next(payment);
        until("the ticket", () -> list.findViewById(R.id.content_view) != null);
        return list;
    }

    /** The bus ticket the list keeps on the device for showing offline. */
    public static TicketMulti busTicket(Context context) {
        return (TicketMulti) new VoucherRecorder(context).findBusShuttleValidVouchers().get(0);
    }

    /** The valid bus tickets of the signed-in account, as the backend answers the app. */
    public static List<TicketMulti> serverTickets(Context context) {
        Answer<ValidTicket> answer = new Answer<ValidTicket>();
        NormenexApplication.from(context).getContractManager().getVouchers(answer);
        try {
            return answer.await().getBusTickets();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens my tickets from the home tab's tile. */
    public static Activity myTickets(Context context) throws Exception {
        Activity main = launchToMain(context);
        tap(main, R.id.tickets);
        return next(main);
    }

    // ---- shuttles and travel -------------------------------------------------------------------

    /** The home tile "班车": the shuttle screen with its lines, switched to the map page. */
    public static Activity openShuttleMap(Activity main) throws Exception {
        tap(main, R.id.shuttle);
        Activity shuttle = next(main);
        pass(1000);
        tap(shuttle, R.id.action_bar_switch_0);
        // the map picks its line after 2 s without a nearby one
        pass(2500);
        return shuttle;
    }

    /** Buys the map card's line as the payment screen suggests it; returns the ticket shown after, in its DialogWindow. */
    public static Activity buyShuttle(Activity shuttle) throws Exception {
        tap(shuttle, R.id.shuttle_to_buy);
        pass(1500);
        Activity pay = next(shuttle);
        tap(pay, R.id.submit);
        pass(1500);
        answerDialog(true);
        pass(1500);
        return nextFromApp();
    }

    /** The home tile "旅游": the travel lines, loaded. */
    public static Activity openTravelList(Activity main) throws Exception {
        tap(main, R.id.travel);
        Activity list = next(main);
        pass(1500);
        return list;
    }

    /** Taps the first line of the travel list: its detail, loaded. */
    public static Activity openFirstTravelLine(Activity list) throws Exception {
        tap(first(list.getWindow().getDecorView(), RecyclerView.class).getChildAt(0));
        Activity detail = next(list);
        pass(1500);
        return detail;
    }

    /** The travel detail's sign-up button: the reserve screen, with one member ticket ("成人") chosen. */
    public static Activity reserveOneMemberTicket(Activity detail) throws Exception {
        tap(detail, R.id.travel_to_book_it);
        Activity reserve = next(detail);
        pass(1500);
        ViewGroup tickets = (ViewGroup) reserve.findViewById(R.id.exclusive_container);
        for (int i = 0; i < tickets.getChildCount(); i++) {
            View row = tickets.getChildAt(i);
            if ("成人/张".contentEquals(((TextView) row.findViewById(R.id.title)).getText())) {
                // the selector is "-", the count, "+" with dividers between
                NumberSelectView number = (NumberSelectView) row.findViewById(R.id.sub_add_view);
                tap(number.getChildAt(number.getChildCount() - 1));
            }
        }
        pass(300);
        return reserve;
    }

    /**
     * Signs in through the older screens' own sign-in (user/UserLoginActivity, by password), opened
     * as they open it (back to the screen that asked); it closes itself once signed in.
     */
    public static void olderSignIn(String mobile, String password) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cn.com.calvelor.www.user.UserLoginActivity.class);
        intent.putExtra("ParentActivityClass", MainActivity.class);
        Activity login = start(intent);
        type(login, R.id.loginPhoneNumber, mobile);
        type(login, R.id.loginPassword, password);
        tap(login, R.id.loginButton);
        until("signed in as " + mobile, login::isFinishing);
    }
}
