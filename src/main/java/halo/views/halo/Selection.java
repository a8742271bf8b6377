/*
 * Tracks a selected subset of a keyed item map. Selecting copies values from allItems by id, and
 * the count and isAllSelected compare the sizes of the two maps. allItems is the caller's own map
 * object, so later changes to it affect selectAll and isAllSelected.
 */
package halo.views.halo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Selection Utils.
 */
public final class Selection<T> {
    private Map<Long, T> allItems;
    private Map<Long, T> selectedItems;

    public Selection(Map<Long, T> items) {
        allItems = items;
        selectedItems = new HashMap<Long, T>();
    }

    public boolean isSelected(long id) {
        return selectedItems.containsKey(id);
    }

    public void toggle(long id) {
        if (!selectedItems.containsKey(id)) {
            // An id missing from allItems is still selected, mapped to null, and counts toward the
            // selection size.
            selectedItems.put(id, allItems.get(id));
        } else {
            selectedItems.remove(id);
        }
    }

    public void select(long id) {
        selectedItems.put(id, allItems.get(id));
    }

    public void selectAll() {
        selectedItems.clear();
        selectedItems.putAll(allItems);
    }

    public void clearSelection() {
        selectedItems.clear();
    }

    public int getSelectionCount() {
        return selectedItems.size();
    }

    public List<T> getSelection() {
        // A new list is returned each time, so changing it does not change the selection.
        return new ArrayList<T>(selectedItems.values());
    }

    public boolean isAllSelected() {
        // Comparison is by size only, and an empty item map is never reported as all selected.
        return allItems.size() != 0 && selectedItems.size() == allItems.size();
    }

    public interface SelectionListener {
        void onSelectionChange(int count);
    }
}
