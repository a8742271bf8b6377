/*
 * Tests three popup menus: opening one, tapping an item and then opening it again. Each test
 * builds a bare Activity, attaches the menu or sheet and shows it. The latest PopupWindow that
 * Robolectric records is then searched for a TextView whose text matches the word to click.
 * tapsAndOpensAgain runs the same show, click, check and show-again sequence for the two anchored
 * menus. The confirm sheet also checks which window token its popup is attached to.
 */
package cn.com.calvelor.www.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import halo.views.menu.EverPopupMenu;
import halo.views.menu.IosConfirmPopupMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The popup menus: opened under a screen, an item tapped, and opened again. */
@RunWith(RobolectricTestRunner.class)
public class PopupMenuTest {

    /**
     * The latest popup window recorded by Robolectric's application shadow, so each lookup targets
     * whatever show() opened last.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The view in the shown popup whose text is the given word. */
    private static View word(PopupWindow popup, String word) {
        // Collects every TextView in the popup's content whose text equals the word.
        List<View> found = new ArrayList<>();
        find(popup.getContentView(), word, found);
        // Exactly one match is required, so a word missing from the menu or appearing twice fails
        // here, with the word as the message.
        assertEquals(word, 1, found.size());
        return found.get(0);
    }

    private static void find(View view, String word, List<View> found) {
        // contentEquals compares the whole text, so "全部" does not match "全部订单".
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), word, found);
            }
        }
    }

    /** The item row that holds the word: the child of the menu's item layout. */
    private static View row(View word) {
        View row = word;
        // Climbs from the word up to the child whose parent has the id menu_layout. If no ancestor
        // has that id, the climb reaches the top of the tree and fails.
        while (((View) row.getParent()).getId() != cn.com.calvelor.www.R.id.menu_layout) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Shows the menu and taps 全部, twice: the tap reaches the listener and closes the menu, and show() opens it again. */
    private static void tapsAndOpensAgain(Runnable show, BooleanSupplier showing, List<Integer> tapped) {
        show.run();
        // Runs the posted main-looper work so that show() and the click take effect before the
        // checks.
        ShadowLooper.idleMainLooper();
        assertTrue(showing.getAsBoolean());
        // The click goes to the whole item row, not the label, because the row is the view the
        // menu listens to.
        row(word(latestPopup(), "全部")).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, tapped.size());
        // One tap must both reach the listener and close the menu.
        assertTrue(!showing.getAsBoolean());

        show.run();
        ShadowLooper.idleMainLooper();
        assertTrue(showing.getAsBoolean());
        row(word(latestPopup(), "全部")).performClick();
        // The second click is not followed by idling, so the listener must be called synchronously
        // within performClick.
        assertEquals(2, tapped.size());
    }

    @Test
    public void normenexMenuOpensAgainAfterAnItemIsTapped() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(screen);
        screen.setContentView(anchor);
        final List<Integer> tapped = new ArrayList<>();
        // A single item with id 1 and text 全部; the listener records the id of each item clicked.
        NormenexPopupMenu menu = new NormenexPopupMenu(screen, anchor, NormenexPopupMenu.MenuType.Right, 200)
                .item(new NormenexMenuItem(0, 1, "全部", null, true))
                .setOnMenuItemClickListener(new NormenexPopupMenu.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(NormenexMenuItem item) {
                        tapped.add(item.getId());
                    }
                });
        // Method references let the shared sequence show the menu and ask whether it is showing
        // without knowing its type.
        tapsAndOpensAgain(menu::show, menu::isShowing, tapped);
    }

    @Test
    public void everMenuOpensAgainAfterAnItemIsTapped() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(screen);
        screen.setContentView(anchor);
        final List<Integer> tapped = new ArrayList<>();
        EverPopupMenu menu = new EverPopupMenu(screen, anchor, EverPopupMenu.MenuType.Left, 200)
                .setOnMenuItemClickListener(item -> tapped.add(item.getItemId()));
        // The item is added through the menu's own getMenu(), with id 1 and text 全部.
        menu.getMenu().add(0, 1, 0, "全部");
        tapsAndOpensAgain(menu::show, menu::isShowing, tapped);
    }

    /** The bottom sheet is a window of the screen that opens it, and opens again after an answer. */
    @Test
    public void confirmSheetShowsOnItsScreenAndAgainAfterAnAnswer() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Boolean> answers = new ArrayList<>();
        IosConfirmPopupMenu sheet = new IosConfirmPopupMenu(screen).setTitle("删除照片").setAction("删除");
        // answers::add records the boolean that the sheet reports for each answer.
        sheet.show(answers::add);
        ShadowLooper.idleMainLooper();
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        // The root view of the popup's content is the view that the popup window attached.
        View shown = popup.getContentView().getRootView();
        assertNotNull("the sheet has no window of the screen", shown.getWindowToken());
        // The window's layout token must equal the screen decor view's token, which ties the sheet
        // to this Activity's window.
        assertEquals(screen.getWindow().getDecorView().getWindowToken(),
                ((android.view.WindowManager.LayoutParams) shown.getLayoutParams()).token);
        word(popup, "取消").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, answers.size());
        // 取消 answers false, closes the sheet, and leaves exactly one recorded answer.
        assertTrue(!answers.get(0));
        assertTrue(!popup.isShowing());

        // Showing the same sheet object again must work after it has been cancelled.
        sheet.show(answers::add);
        ShadowLooper.idleMainLooper();
        assertTrue(latestPopup().isShowing());
        word(latestPopup(), "删除").performClick();
        assertEquals(2, answers.size());
        // 删除 answers true.
        assertTrue(answers.get(1));
    }
}
