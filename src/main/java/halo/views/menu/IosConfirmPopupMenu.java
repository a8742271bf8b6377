/*
 * Wraps an IosPopupMenu as a two-button confirm sheet. The title and message setters pass straight
 * through. show() rebuilds the menu from scratch with a red confirm item and a cancel item. A tap
 * on either item calls the listener with true for confirm and false for cancel. Dismissing the
 * sheet by touching outside it calls no listener.
 */
package halo.views.menu;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.MenuItem;

import cn.normenex.www.R;

public class IosConfirmPopupMenu {

  private IosPopupMenu popupMenu;
  private int actionResId;
  private String actionText;

  public static interface ConfirmPopupMenuListener {
    void onConfirm(boolean isConfirm);
  }

  public IosConfirmPopupMenu(Context context) {
    popupMenu = new IosPopupMenu(context);

  }

  public IosConfirmPopupMenu setTitle(String title) {
    popupMenu.setTitle(title);
    return this;
  }

  public IosConfirmPopupMenu setTitle(int titleResId) {
    popupMenu.setTitle(titleResId);
    return this;
  }

  public IosConfirmPopupMenu setMsg(String msg) {
    popupMenu.setMsg(msg);
    return this;
  }

  public IosConfirmPopupMenu setMsg(int msgResId) {
    popupMenu.setMsg(msgResId);
    return this;
  }

  /**
   * The two setAction overloads clear each other's value, so the last call wins. For example,
   * setAction(R.string.x) followed by setAction("Delete") shows "Delete".
   */
  public IosConfirmPopupMenu setAction(String action) {
    actionText = action;
    actionResId = 0;
    return this;
  }

  public IosConfirmPopupMenu setAction(int actionResId) {
    this.actionResId = actionResId;
    actionText = null;
    return this;
  }

  public void show(final ConfirmPopupMenuListener listener) {
    // Clearing first keeps repeated show() calls from stacking duplicate buttons.
    popupMenu.getMenu().clear();
    // A resource id above 0 wins. Otherwise non-empty text is used, and if both are unset the
    // label falls back to R.string.ok.
    if (actionResId > 0) {
      popupMenu.getMenu().add(IosPopupMenu.GROUP_RED, 0, 0, actionResId);
    }
    else {
      if (!TextUtils.isEmpty(actionText)) {
        popupMenu.getMenu().add(IosPopupMenu.GROUP_RED, 0, 0, actionText);
      }
      else {
        popupMenu.getMenu().add(IosPopupMenu.GROUP_RED, 0, 0, R.string.ok);
      }
    }

    // Group 0 is not GROUP_RED, so the cancel item is drawn with the plain background.
    popupMenu.getMenu().add(0, 1, 0, R.string.cancel);

    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem menuItem) {
        if (listener != null) {
          // item id 0 is the confirm action, 1 is cancel
          listener.onConfirm(menuItem.getItemId() == 0);
        }
        return true;
      }
    });

    popupMenu.show();
  }

}
