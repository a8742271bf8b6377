/*
 * Shows an action sheet in a full-width PopupWindow near the bottom of the screen, built from the
 * items callers add through getMenu(). The title and message setters only store text. show()
 * inflates a new vertical layout each time, adds a title block when the title is non-empty, adds
 * one button row per item, and measures the result to place it. A tapped button dismisses the
 * window and passes its MenuItem to the click listener. Items in GROUP_RED are drawn with a red
 * background and white text, and all others with black text.
 */
package halo.views.menu;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.normenex.www.R;

import unnamed.ScreenUtils;
import unnamed.SimpleMenu;

public class IosPopupMenu {

  private View anchorView;
  private String message;
  private Context context;
  private String title;
  private PopupWindow popupWindow;
  private PopupMenu.OnMenuItemClickListener itemClickListener;
  private LayoutInflater inflater;
  private SimpleMenu menu; 
  /**
   * Items added with this group id get the red background and white text in createMenuItemView.
   */
  public static final int GROUP_RED = 65534;
  private View menuView;

  public IosPopupMenu(Context context) {
    // This view is never attached to a window and is used only as the parent token for
    // showAtLocation.
    anchorView = new View(context);
    this.context = context;
    menu = new SimpleMenu(this.context);
    popupWindow = new PopupWindow(this.context);
    popupWindow.setTouchInterceptor(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Touches outside the window come through as ACTION_OUTSIDE because show() sets it
        // outside-touchable. This dismisses and consumes them.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
          popupWindow.dismiss();
          return true;
        }
        return false;
      }
    });
    inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  public IosPopupMenu setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
    return this;
  }

  public Menu getMenu() {
    return menu;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setTitle(int titleResId) {
    title = context.getString(titleResId);
  }

  public void setMsg(String msg) {
    message = msg;
  }

  public void setMsg(int msgResId) {
    message = context.getString(msgResId);
  }

  @SuppressWarnings("deprecation")
  public void show() {
    // The layout is inflated again on every call, so the title, message and items are read at show
    // time and earlier views are replaced.
    menuView = (ViewGroup) inflater.inflate(R.layout.evermenu_quick_slide_bar, null);
    LinearLayout menuLayout = (LinearLayout) menuView;

    // With no title, the title block is skipped completely, and the message is not shown either
    // even if it was set.
    if (!TextUtils.isEmpty(title)) {
      addTitleView(menuLayout);
    }

    addMenuItems(menuLayout);

    int screenWidth = ScreenUtils.getScreenWidth(context);
    int screenHeight = ScreenUtils.getScreenHeight(context);

    // measure at full screen width to place the bar at the bottom of the screen
    menuView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    // The measured height fixes the vertical position. For example, with a screen 1920 pixels high
    // and a measured height of 600, the window's top edge is placed at 1320.
    int popupWidth = menuView.getMeasuredWidth();
    int popupHeight = menuView.getMeasuredHeight();

    applyAnimationStyle();

    popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.evermenu_base_divider));
    // The window is MATCH_PARENT in width, matching the full screen width used when measuring.
    popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setTouchable(true);
    popupWindow.setFocusable(true);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setContentView(menuView);
    // Subtraction binds tighter than the shift, so x is (screenWidth - popupWidth) / 2. With a
    // width of 1080 measured at exactly 1080, x is 0. With Gravity.TOP, y is the top edge, so the
    // window's bottom meets the bottom of the screen.
    popupWindow.showAtLocation(anchorView, Gravity.TOP, screenWidth - popupWidth >> 1, screenHeight
        - popupHeight);
  }

  private void addTitleView(ViewGroup menuLayout) {
    LinearLayout.LayoutParams params;
    LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.evermenu_quick_slide_title_item, menuLayout, false);

    TextView titleView = (TextView) layout.findViewById(R.id.title);
    titleView.setText(title);
    // Each of the title and message views is hidden with GONE when its text is empty, so no blank
    // line is left in its place.
    if (TextUtils.isEmpty(title)) {
      titleView.setVisibility(View.GONE);
    }

    TextView msgView = (TextView) layout.findViewById(R.id.msg);
    msgView.setText(message);
    if (TextUtils.isEmpty(message)) {
      msgView.setVisibility(View.GONE);
    }

    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    int margin = ScreenUtils.dpToPx(context, 5);
    params.setMargins(0, margin, 0, margin);
    menuLayout.addView(layout, params);
  }

  private void addMenuItems(ViewGroup menuLayout) {
    LinearLayout.LayoutParams params;
    for (final MenuItem item : menu.getItems()) {
      View itemLayout = createMenuItemView(item, menuLayout);

      params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      // Each row gets a 5dp top and bottom margin, converted to pixels for the current screen
      // density.
      int margin = ScreenUtils.dpToPx(context, 5);
      params.setMargins(0, margin, 0, margin);
      menuLayout.addView(itemLayout, params);
    }
  }

  private View createMenuItemView(final MenuItem item, ViewGroup parent) {
    LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.evermenu_quick_slide_item, parent, false);
    TextView btn = (TextView) layout.findViewById(R.id.slide_btn);
    btn.setText(item.getTitle());
    btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The dismissal happens inside this check, so with no listener set a tap leaves the sheet
        // open. The window is dismissed before the callback, so the callback sees it closed.
        if (itemClickListener != null) {
          dismissPopup();
          itemClickListener.onMenuItemClick(item);
        }
      }
    });

    // Only the group id decides the style. The item id and order play no part.
    if (item.getGroupId() == IosPopupMenu.GROUP_RED) {
      btn.setBackgroundResource(R.drawable.evermenu_slide_bar_redbg_s);
      btn.setTextColor(context.getResources().getColor(R.color.common_white));
    }
    else {
      btn.setBackgroundResource(R.drawable.evermenu_slide_bar_bg_s);
      btn.setTextColor(context.getResources().getColor(R.color.common_black));
    }

    return layout;
  }

  private void applyAnimationStyle() {
    popupWindow.setAnimationStyle(R.style.QuickSlideBar_PopupAnimation);
  }

  /**
   * The window is kept, so show() can open the sheet again.
   */
  private void dismissPopup() {
    popupWindow.dismiss();
  }

}
