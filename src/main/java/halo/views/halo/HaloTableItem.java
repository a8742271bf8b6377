package halo.views.halo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A HaloTableItem is an item to be added to a HaloTableView.
 */
public interface HaloTableItem {
    /**
     * May return null. HaloTableView asks for a header only before the first view of each section.
     */
    View createHeader(LayoutInflater inflater, ViewGroup root);

    /**
     * @param index the index of the view within this item
     * @return the View created for this item at the given index
     */
    View createView(LayoutInflater inflater, ViewGroup root, int index);

    /**
     * Drawable resource id that HaloTableView sets as the background of every view of this item.
     */
    int getBackground();

    /**
     * Retrieve the count of the total quantity of items included in a single HaloTableItem.
     *
     * @return size the quantity of items included in a HaloTableItem instance
     */
    int getCount();

    Object getItemField();

    /**
     * Id given to the view created at this index.
     */
    int id(int index);

}
