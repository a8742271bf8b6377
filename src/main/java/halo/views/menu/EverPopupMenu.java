/*
 * Shows a drop-down menu in a PopupWindow under an anchor view, built from the items callers add
 * through getMenu(). Items must be added before show(), which reads the menu's items, inflates one
 * row per item, sets the window's size, focus and touch flags, and opens it below the anchor. A
 * tapped row closes the window and then passes its MenuItem to the item click listener. The window
 * is dismissed by a tap on a row, a touch outside it, or closeMenu(). Any dismissal runs the
 * dismiss listener that was set before show().
 */
package halo.views.menu;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.normenex.www.R;

import unnamed.ScreenUtils;
import unnamed.SimpleMenu;

public class EverPopupMenu {

  private PopupWindow popupWindow;
  private View anchor;
  private Context context;
  private PopupMenu.OnMenuItemClickListener itemClickListener;
  private PopupWindow.OnDismissListener dismissListener;
  private LayoutInflater inflater;
  private SimpleMenu menu; 
  /**
   * Items added with this group id show the row's notice view, and every other item hides it.
   */
  public static final int GROUP_NOTICE = 65533;
  /**
   * Must not be null, because buildMenuLayout switches on it and a switch on a null enum throws
   * NullPointerException.
   */
  private MenuType type; 
  /**
   * Passed to setMinimumWidth on each row, so it is in pixels.
   */
  private int minWidth;

  public EverPopupMenu(Context context, View anchor, MenuType type, int minWidth) {
    this.context = context;
    this.anchor = anchor;
    this.type = type;
    this.minWidth = minWidth;
    menu = new SimpleMenu(this.context);
    popupWindow = new PopupWindow(this.context);
    // An outside touch arrives as ACTION_OUTSIDE because show() sets the window outside-touchable.
    // Returning true consumes that touch after dismissing. Any other touch returns false and goes
    // on to the menu rows.
    popupWindow.setTouchInterceptor(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
          popupWindow.dismiss();
          return true;
        }
        return false;
      }
    });
    inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  public EverPopupMenu setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
    return this;
  }

  public EverPopupMenu setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
    this.dismissListener = dismissListener;
    return this;
  }

  public Menu getMenu() {
    return menu;
  }

  /**
   * Builds a new layout from the menu's current items on each call, so items added after an
   * earlier show() appear the next time.
   */
  public void show() {
    ViewGroup menuLayout = buildMenuLayout();

    popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.evermenu_base_divider));
    popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setTouchable(true);
    popupWindow.setFocusable(true);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setContentView(menuLayout);
    // Only the listener set before this call is attached, so a later setOnDismissListener has no
    // effect until show() runs again.
    popupWindow.setOnDismissListener(dismissListener);
    // The window is WRAP_CONTENT in both directions, so it sizes itself to the inflated rows.
    popupWindow.showAsDropDown(anchor);
  }

  /**
   * Finds the LinearLayout with id menu_layout inside the inflated body and adds one row per menu
   * item in the menu's order. The body is returned, not the inner list, so show() uses the whole
   * inflated layout as its content.
   */
  private ViewGroup buildMenuLayout() {
    ViewGroup bodyLayout = (ViewGroup) inflater.inflate(R.layout.evermenu_menu, null);

    LinearLayout menuLayout = (LinearLayout) bodyLayout.findViewById(R.id.menu_layout);
    int count = 0;
    for (final MenuItem item : menu.getItems()) {
      LinearLayout.LayoutParams params;
      View itemLayout = createItemView(item, menuLayout);

      params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      
      // Every type sets a 6dp top margin and the minimum width. Left adds a 6dp left margin and
      // Right adds a 6dp right margin, so the rows stay clear of the window edge on that side.
      // Middle adds no side margin.
      switch (type) {
      case Left:
        itemLayout.setMinimumWidth(minWidth);
        params.setMargins(ScreenUtils.dpToPx(context, 6), ScreenUtils.dpToPx(context, 6), 0, 0);
        break;
      case Middle:
        itemLayout.setMinimumWidth(minWidth);
        params.setMargins(0, ScreenUtils.dpToPx(context, 6), 0, 0);
        break;
      case Right:
        itemLayout.setMinimumWidth(minWidth);
        params.setMargins(0, ScreenUtils.dpToPx(context, 6), ScreenUtils.dpToPx(context, 6), 0);
        break;
      default:
        break;
      }

      menuLayout.addView(itemLayout, params);
      count++;
    }

    return bodyLayout;
  }


  private View createItemView(final MenuItem item, ViewGroup parent) {
      View layout = inflater.inflate(R.layout.evermenu_item, parent, false);
            
      TextView text = (TextView) layout.findViewById(R.id.text);
      text.setText(item.getTitle());

      ImageView icon = (ImageView) layout.findViewById(R.id.icon);
      // A missing icon gets GONE, not INVISIBLE, so the title takes over the icon's space.
      if(item.getIcon() != null){
        icon.setImageDrawable(item.getIcon());
        icon.setVisibility(View.VISIBLE);
      } else {
        icon.setImageDrawable(null);
        icon.setVisibility(View.GONE);
      }
      
      View selectCheck = layout.findViewById(R.id.check);
      // A checkable but unchecked item uses INVISIBLE, so it keeps the check's space and lines up
      // with checked rows. A non-checkable item uses GONE and gives up that space.
      if(item.isCheckable() == true){
        if(item.isChecked()){
          selectCheck.setVisibility(View.VISIBLE);
        }else{
          selectCheck.setVisibility(View.INVISIBLE);
        }
      }else{
        selectCheck.setVisibility(View.GONE);
      }

      View notice = layout.findViewById(R.id.notice);
      if(item.getGroupId() == GROUP_NOTICE){
        notice.setVisibility(View.VISIBLE);
      }else{
        notice.setVisibility(View.GONE);
      }
      

      layout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The menu is closed before the listener runs. By the time the callback fires,
          // isShowing() is already false.
          closeMenu();
          if (itemClickListener != null) {
            itemClickListener.onMenuItemClick(item);
          }
        }
      });
      return layout;
  }

  /**
   * isShowing() reports false after this. The window is kept, so show() can open the menu again.
   */
  public void closeMenu() {
    popupWindow.dismiss();
  }

  /**
   * Reports the window's own state, which is true only between show() and a dismissal.
   */
  public boolean isShowing() {
    return popupWindow != null ? popupWindow.isShowing() : false;
  }
  
  /**
   * Picks which side of each row gets the 6dp margin in buildMenuLayout.
   */
  public static enum MenuType {
    Left, Middle, Right
  }
}
