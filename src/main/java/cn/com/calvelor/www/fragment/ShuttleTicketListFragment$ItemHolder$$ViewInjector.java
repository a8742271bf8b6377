/*
 * Links each view field of a ShuttleTicketListFragment.ItemHolder to the view with the matching id
 * inside one ticket row, and unlinks them again. inject looks up every id through the given Finder
 * on source. reset sets all seven fields back to null, so the holder no longer references the
 * row's views.
 */
package cn.com.calvelor.www.fragment;

import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

/**
 * ShuttleTicketListFragment.ItemHolder
 */
public class ShuttleTicketListFragment$ItemHolder$$ViewInjector {

    /**
     * Casts the six text and button views to TextView, so those ids must be TextViews in the row
     * layout or the cast throws.
     */
    public static void inject(Views.Finder finder, final ShuttleTicketListFragment.ItemHolder holder, Object source) {
        holder.lineCodeText = ((TextView) finder.findById(source, R.id.shuttle_serial_number));
        holder.lineNameText = ((TextView) finder.findById(source, R.id.shuttle_path_name));
        holder.departDateText = ((TextView) finder.findById(source, R.id.depart_date_time));
        holder.buyDateText = ((TextView) finder.findById(source, R.id.buy_date_time));
        holder.refundTicketBtn = ((TextView) finder.findById(source, R.id.shuttle_btn_two));
        holder.showTicketBtn = ((TextView) finder.findById(source, R.id.shuttle_btn_three));
        // contentView is kept as a plain View with no cast, because it is only used as the tap
        // target for opening line details.
        holder.contentView = finder.findById(source, R.id.shuttle_content_view);
    }

    public static void reset(ShuttleTicketListFragment.ItemHolder holder) {
        holder.lineCodeText = null;
        holder.lineNameText = null;
        holder.departDateText = null;
        holder.buyDateText = null;
        holder.refundTicketBtn = null;
        holder.showTicketBtn = null;
        holder.contentView = null;
    }
}
