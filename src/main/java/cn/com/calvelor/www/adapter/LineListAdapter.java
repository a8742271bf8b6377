/*
 * Shows bus lines as RecyclerView rows and passes row taps to a ShowLineDetail listener, together
 * with the mode given at construction. LineHolder.bind fills one row from a Line and keeps that
 * Line so onClick reports it. historyCount splits the list into leading history entries and the
 * rest; onBindHeaderViewHolder uses it to choose the sticky header text for each position and
 * stores those header text views in headerViews. reset adopts the caller's list, while setLines
 * copies into the list the adapter already holds.
 */
package cn.com.calvelor.www.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.manager.AccountManager;
import cn.com.calvelor.www.model.Line;
import cn.com.calvelor.www.utils.NormenexStringUtils;
import cn.com.calvelor.www.view.refresh.RefreshRecyclerviewViewHolder;
import cn.com.calvelor.www.view.refresh.RefreshViewAdapter;

import java.util.ArrayList;

public class LineListAdapter extends RefreshViewAdapter {

    private ArrayList<Line> lines;
    private Activity activity;
    /**
     * May be null, in which case row taps are ignored.
     */
    private final ShowLineDetail listener;
    private int mode;
    /**
     * Sticky header text views keyed by header position, so header 0's text can be changed after
     * it is bound.
     */
    private LongSparseArray<View> headerViews = new LongSparseArray<>();
    private int historyCount;
    private AccountManager accountManager;
    private Resources resources;

    public LineListAdapter(Activity activity, AccountManager accountManager, ShowLineDetail listener,int mode) {
        this.activity = activity;
        this.listener = listener;
        this.mode = mode;
        this.accountManager = accountManager;
        // Starts with an empty list so getAdapterItemCount and setLines work before any data
        // arrives.
        this.lines = new ArrayList<>();
        this.resources = activity.getResources();
    }


    /**
     * Adopts the caller's list object, so later changes to it appear after the next notify.
     * historyCount must be the number of leading entries that are history lines.
     */
    public void reset(ArrayList<Line>lines, int historyCount){
        this.lines = lines;
        this.historyCount = historyCount;
        notifyDataSetChanged();
    }

    /**
     * Copies the elements into the current list instead of keeping the caller's list.
     */
    public void setLines(ArrayList<Line> lines){
        this.lines.clear();
        this.lines.addAll(lines);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

        // Leaves positions with no backing line unbound. Unlike getItem, this method applies no
        // header offset.
        if (lines == null || i >= lines.size()) {
            return;
        }
        final Line busLine = lines.get(i);
        ((LineHolder) holder).bind(busLine);
    }

    @Override
    public int getAdapterItemCount() {
        return lines.size();
    }

    @Override
    public RefreshRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_line, parent, false);
        return new LineHolder(view);
    }

    public void insert(Line item,int position){
        insert(lines, item, position);
    }

    public void remove(int position){
        remove(lines, position);
    }

    public void clear(){
        clear(lines);
    }

    @Override
    public void toggleSelection(int pos) {
        super.toggleSelection(pos);
    }

    @Override
    public void setSelected(int pos) {
        super.setSelected(pos);
    }

    @Override
    public void clearSelection(int pos) {
        super.clearSelection(pos);
    }


    class LineHolder extends RefreshRecyclerviewViewHolder implements View.OnClickListener{

        TextView busNoText;

        TextView lineNameText;

        TextView startTimeText;

        TextView monthlyFlagText;

        TextView busStatusText;

        TextView discountPriceText;

        TextView originalPriceText;

        RelativeLayout lineLayout;

        TextView favFlagText;

        private Line line;


        public LineHolder(View view) {
            super(view);
            busNoText = (TextView)view.findViewById(R.id.bus_no);
            lineNameText = (TextView)view.findViewById(R.id.line_name);
            startTimeText = (TextView)view.findViewById(R.id.start_time);
            monthlyFlagText= (TextView)view.findViewById(R.id.monthly_flag);
            busStatusText = (TextView)view.findViewById(R.id.bus_status);
            discountPriceText = (TextView)view.findViewById(R.id.discount_price);
            originalPriceText = (TextView)view.findViewById(R.id.original_price);
            lineLayout = (RelativeLayout)view.findViewById(R.id.line_layout);
            favFlagText = (TextView)view.findViewById(R.id.line_fav_flag);

            // Only the row's main layout is clickable; onClick reads the line stored by the latest
            // bind, so a recycled holder reports the line it currently shows.
            lineLayout.setOnClickListener(this);

        }


        @Override
        public void onClick(View v) {
            if(listener!=null){
                listener.showLineDetail(line,mode);
            }
        }

        private void bind(Line line){
            this.line = line;

            busNoText.setText(line.getLineCode());
            lineNameText.setText(line.getLineName());
            startTimeText.setText(String.format(activity.getString(R.string.start_station_time), line.getDeptTime()));
            // A status of 0 makes the view INVISIBLE, keeping its space in the layout. Any other
            // status takes both its text and its color from resource ids supplied by the Line.
            if(line.getStatus()!=0) {
                busStatusText.setVisibility(View.VISIBLE);
                busStatusText.setText(activity.getString(line.getStatusRes()));
                busStatusText.setTextColor(activity.getResources().getColor(line.getStatusTextColor()));
            }else{
                busStatusText.setVisibility(View.INVISIBLE);
            }
            // Shows the line's effective price through the yuan price pattern.
            discountPriceText.setText(NormenexStringUtils.formatPrice(activity, R.string.price_yuan_pattern,line.getEffectivePrice()));
            if(line.getMonthlySuppor() ==1){
                monthlyFlagText.setVisibility(View.VISIBLE);
            }else{
                monthlyFlagText.setVisibility(View.GONE);
            }

            if(line.getFavStatus() == 1){
                favFlagText.setVisibility(View.VISIBLE);
            }else{
                favFlagText.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public long generateHeaderId(int i) {
        return -1;
    }

    /**
     * Changes only header 0. A missing account shows the line tip, and a logged-in account with
     * history shows the history tip. Otherwise the text is left as it is, and nothing happens when
     * no header has been stored yet.
     */
    private void updateHeaderTip(){
        if(headerViews.size() == 0){
            return;
        }
        //如果没有登录
        if(accountManager.getAccount() == null && headerViews.get(0)!=null){
            ((TextView)headerViews.get(0)).setText(R.string.line_tip);
        } else{
            if(historyCount >0 && headerViews.get(0)!=null) {
                ((TextView) headerViews.get(0)).setText(R.string.line_histroy_tip);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header, parent, false);
        Views.inject(this, view);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        TextView stickTipText = (TextView)viewholder.itemView.findViewById(R.id.stick_text);
        // Example with historyCount 2: positions 0 and 1 get the history tip, and position 2 gets
        // the line tip and resets header 0 to the history tip. Positions above 2 keep whatever
        // text the recycled view had and are not stored.
        if(historyCount>position){
            stickTipText.setText(R.string.line_histroy_tip);
            headerViews.put(position,stickTipText);
        }else if(historyCount == position) {
            stickTipText.setText(R.string.line_tip);
            headerViews.put(position,stickTipText);
            if(headerViews.get(0)!=null && historyCount>0){
                ((TextView)headerViews.get(0)).setText(R.string.line_histroy_tip);
            }
        }
    }

    /**
     * With a header present, subtracts one so callers can pass adapter positions. Any position at
     * or past the list size returns null.
     */
    public Line getItem(int position){
        if(customHeaderView!=null){
            position--;
        }

        if(position < lines.size()){
            return lines.get(position);
        }

        return null;
    }

    /**
     * Receives the tapped line and the adapter's mode.
     */
    public  interface  ShowLineDetail{
        void showLineDetail(Line line,int mode);
    }

    /**
     * A single callback that takes an order id.
     */
    public interface PreOrderDetail{
        void getPreOrderDetail(String orderId);
    }


}
