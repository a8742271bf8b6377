/*
 * Vertical LinearLayout built in two phases. item, items and gap only collect HaloTableItems into
 * a list of sections, and nothing is shown until populate inflates them. populate drops empty
 * sections and puts a blank gap view between the remaining ones. For each item it adds getCount
 * views, with the first item's header before a section's first view. Each built view gets its
 * item's background and id and carries the item as its tag.
 */
package halo.views.halo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.normenex.www.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Vertical LinearLayout that shows HaloTableItems in sections separated by gaps.
 */
public class HaloTableView extends LinearLayout {
    /**
     * Sections in display order. New items always go into the last one, gap opens a new one, and
     * the list is created lazily on the first add.
     */
    private List<List<HaloTableItem>> sections;

    private int itemBackground;

    private int gapHeight;

    public HaloTableView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        initDefaults(context);
    }

    public HaloTableView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOrientation(LinearLayout.VERTICAL);
        initDefaults(context);
    }

    private HaloTableView initDefaults(Context context) {
        itemBackground = R.drawable.halo_bg_item;
        // Holds a dimension resource id, not pixels; addGapView converts it each time a gap view
        // is built.
        gapHeight = R.dimen.gap_height;
        return this;
    }

    public HaloTableView item(HaloTableItem item) {
        if (sections == null) {
            sections = new ArrayList<List<HaloTableItem>>();
        }
        if (sections.size() == 0) {
            sections.add(new ArrayList<HaloTableItem>());
        }
        sections.get(sections.size() - 1).add(item);
        return this;
    }

    /**
     * With gaps true, gap runs after every item, so each item lands in its own section. Three
     * items give three sections and two gap views on populate; the trailing empty section is
     * dropped there.
     */
    public HaloTableView items(List<? extends HaloTableItem> items, boolean gaps) {
        if (sections == null) {
            sections = new ArrayList<List<HaloTableItem>>();
        }
        if (sections.size() == 0) {
            sections.add(new ArrayList<HaloTableItem>());
        }
        for (int i = 0; i < items.size(); i++) {
            sections.get(sections.size() - 1).add(items.get(i));
            if (gaps) {
                gap();
            }
        }
        return this;
    }

    /**
     * A new section opens only when the last one has items, so repeated gaps collapse into one and
     * a gap before any item does nothing.
     */
    public HaloTableView gap() {
        if (sections != null && sections.size() != 0 && sections.get(sections.size() - 1).size() != 0) {
            sections.add(new ArrayList<HaloTableItem>());
        }
        return this;
    }

    public void populate() {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Views from earlier calls are removed first, so populate can be called again after the
        // sections change.
        removeAllViews();
        if (sections == null || sections.size() == 0) {
            return;
        }

        // Empty sections are removed from the model itself, not just skipped, so they never
        // produce adjacent gap views.
        Iterator<List<HaloTableItem>> iter = sections.iterator();
        while (iter.hasNext()) {
            List<HaloTableItem> items = iter.next();
            if (items.size() == 0) {
                iter.remove();
            }
        }

        boolean first = true;
        for (List<HaloTableItem> items : sections) {
            if (!first) {
                addGapView();
            } else {
                first = false;
            }
            int size = 0;
            for (int j = 0; j < items.size(); j++) {
                size += items.get(j).getCount();
            }

            // j counts views built so far in the section while k walks its items, and the loop
            // ends once j reaches the total. Example: counts 2 and 1 give size 3; k=0 adds two
            // views and j becomes 2, k=1 adds one view and j becomes 3.
            for (int j = 0, k = 0; j < size; k++) {
                HaloTableItem item = items.get(k);
                int multiItem = item.getCount();
                for (int i = 0; i < multiItem; i++) {
                    View view = item.createView(inflater, this, i);

                    // Padding is read before the background is set so it can be restored below.
                    int b = view.getPaddingBottom();
                    int t = view.getPaddingTop();
                    int l = view.getPaddingLeft();
                    int r = view.getPaddingRight();

                    // is first item
                    if (j + i == 0) {
                        View headerView = item.createHeader(inflater, this);
                        if (headerView != null) {
                            addView(headerView);
                        }
                    }

                    view.setBackgroundResource(item.getBackground());
                    view.setId(item.id(i));

                    // setting the background resets the padding, so restore it
                    if (b != 0 || t != 0 || l != 0 || r != 0) {
                        view.setPadding(l, t, r, b);
                    }
                    addView(view);

                    // The tag lets code holding a row view get back the HaloTableItem that built
                    // it.
                    view.setTag(item);
                }
                j += multiItem; // account for HaloTableItem having a quantity larger than 1
            }
        }
    }

    /**
     * An out-of-range section index is ignored. The caller's list becomes the section itself, and
     * nothing changes on screen until populate runs.
     */
    public HaloTableView replace(List<HaloTableItem> items, int atSection) {
        if (sections != null && sections.size() > atSection) {
            sections.set(atSection, items);
        }
        return this;
    }

    /**
     * Only empties the model; the existing views stay until populate is called.
     */
    public HaloTableView clear() {
        if (sections != null && sections.size() != 0) {
            sections.clear();
        }
        return this;
    }

    private void addGapView() {
        // The gap view is blank and spans the full width at the resolved pixel height.
        int h = getContext().getResources().getDimensionPixelSize(gapHeight);
        View emptyView = new View(getContext());
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, h));
    }
}
