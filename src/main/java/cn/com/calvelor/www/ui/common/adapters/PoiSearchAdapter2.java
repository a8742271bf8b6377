/*
 * Shows a list of point-of-interest entries in a RecyclerView, one row per entry with a name and
 * an optional address line. The caller replaces the whole list through updateItems and may
 * register one click listener, which every row view shares. Each row's root view carries its bound
 * position as a tag, so a click can be traced back to its entry. The listener must be registered
 * before rows are created, because it is attached only when a holder is built.
 */
package cn.com.calvelor.www.ui.common.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.ui.common.activitys.PoiSearchActivity2;

import com.fenrovio.uiview.OnViewClickListener;

import java.util.LinkedList;
import java.util.List;

public class PoiSearchAdapter2 extends RecyclerView.Adapter {

    private Context context;

    /**
     * The adapter's own list: updateItems copies the caller's entries into it, so later changes to
     * the caller's list are not shown until the next update.
     */
    private List<PoiSearchActivity2.PoiItem> items = new LinkedList<>();

    private OnViewClickListener itemClickListener;

    public PoiSearchAdapter2(Context context) {
        this.context = context;
    }

    public void updateItems(List<PoiSearchActivity2.PoiItem> items) {
        // Clears and refills the list, then redraws every row, because any position may have
        // changed.
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnViewClickListener listener) {
        this.itemClickListener = listener;
    }

    //region Override Methods

    @Override
    public PoiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PoiViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_general_poi_search, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PoiViewHolder viewHolder = (PoiViewHolder) holder;
        viewHolder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    //endregion

    class PoiViewHolder extends RecyclerView.ViewHolder {

        private View rootView;

        private TextView nameView;

        private TextView addrView;

        private PoiSearchActivity2.PoiItem item;

        PoiViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.nameView = (TextView) itemView.findViewById(R.id.poi_name);
            this.addrView = (TextView) itemView.findViewById(R.id.poi_addr);
            // Checked once per holder, so a listener set after this holder was built never reaches
            // its view.
            if (itemClickListener != null) {
                itemView.setOnClickListener(itemClickListener);
            }
        }

        private void bind(PoiSearchActivity2.PoiItem item, int position) {
            this.item = item;
            // The position is stored as an Integer tag on the row, so the shared click listener
            // can read which row was tapped.
            rootView.setTag(position);
            nameView.setText(this.item.getName() == null ? "" : this.item.getName());
            // Rows are recycled, so visibility is set in both branches; otherwise a row reused
            // after an entry without an address would stay hidden.
            if (TextUtils.isEmpty(this.item.getAddress())) {
                addrView.setVisibility(View.GONE);
            } else {
                addrView.setVisibility(View.VISIBLE);
                addrView.setText(this.item.getAddress());
            }
        }
    }
}
