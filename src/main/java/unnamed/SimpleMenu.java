package unnamed;

import android.content.Context;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuItemImpl;

import java.util.List;

/**
 * Menu filled through the android.view.Menu add methods and read back by the halo popup menus,
 * which draw the items themselves.
 */
public class SimpleMenu extends MenuBuilder {

	public SimpleMenu(Context context) {
		super(context);
	}

	/**
	 * The visible items in menu order (order, then insertion).
	 */
	public List<MenuItemImpl> getItems() {
		return getVisibleItems();
	}
}
