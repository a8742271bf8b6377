/*
 * Binds a list of LineEnroll records into rows of a refreshable RecyclerView. Each row shows the
 * departure and destination, the price, the times, the enrollment count and a status badge. The
 * adapter keeps the caller's list object: reset empties and refills it, and insert, remove, clear
 * and swapPositions hand it to the base class helpers. When the base class holds a custom header
 * view, adapter position 0 is the header, so binding and getItem shift positions down by one.
 * Tapping a row opens the line detail screen with the line id and the price text shown on that
 * row.
 */
package cn.com.calvelor.www.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.LineDetailActivity;
import cn.com.calvelor.www.model.LineEnroll;
import cn.com.calvelor.www.utils.NormenexStringUtils;
import cn.com.calvelor.www.view.refresh.RefreshRecyclerviewViewHolder;
import cn.com.calvelor.www.view.refresh.RefreshViewAdapter;

import java.util.ArrayList;

public class LineEnrollAdapter extends RefreshViewAdapter {

    private int animDuration = 300;
    private Interpolator interpolator = new LinearInterpolator();
    private int position;
    private int lastAnimatedPosition = 5;

    private boolean animate = true;

    /**
     * Held by reference, not copied, so reset, insert, remove, clear and swapPositions change the
     * list the caller passed in.
     */
    private ArrayList<LineEnroll> lines;
    private Context context;

    /**
     * Reads each img source as an integer drawable resource id, so a source that is not a number
     * makes parseInt throw NumberFormatException. The bounds are set to the drawable's natural
     * size because Html draws nothing for a drawable with empty bounds.
     */
    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            final int resId = Integer.parseInt(source);
            final Drawable drawable = context.getResources().getDrawable(
                    resId);
            final int intrinsicHeight = drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    intrinsicHeight);
            return drawable;
        }
    };

    public LineEnrollAdapter(Context context,ArrayList<LineEnroll> lines){
        this.lines = lines;
        this.context = context;
    }

    /**
     * Empties and refills the list object the adapter already holds rather than replacing it, then
     * redraws every row.
     */
    public void reset(ArrayList<LineEnroll> lines){
        this.lines.clear();
        this.lines.addAll(lines);
        notifyDataSetChanged();
    }


    /**
     * Returns 0 for a null list instead of throwing.
     */
    public int getCount(){
        return  lines == null ? 0 : lines.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if(i >= this.getItemCount() || (customHeaderView == null && i >=lines.size()) || (customHeaderView!=null && i > lines.size())
                || (customHeaderView !=null && i <=0)){return;}


        // Removes the header's slot from the position, so with a header position 1 reads lines[0].
        final LineEnroll enrollLine = lines.get(customHeaderView==null?i:i-1);


        String departureName = enrollLine.getDepartureName();
        String destinationName = enrollLine.getDestinationName();


        ((EnrollHolder) holder).nameText.setText(departureName);
        ((EnrollHolder) holder).name2Text.setText(destinationName);
        String price;
        // A null price shows the to-be-decided string; any other price is formatted with
        // NormenexStringUtils and placed into the price pattern.
        if(enrollLine.getPrice() == null){
            price  = context.getResources().getString(R.string.line_enroll_price_tbd);
        }else{
            price = String.format(context.getResources().getString(R.string.line_enroll_price),NormenexStringUtils.formatPrice(enrollLine.getPrice()));
        }

        ((EnrollHolder) holder).priceText.setText(price);
        ((EnrollHolder) holder).timeText.setText(String.format(context.getResources().getString(R.string.line_enroll_time), enrollLine.getDeptAt(), enrollLine.getDestAt()));
        ((EnrollHolder) holder).numText.setText(String.format(context.getResources().getString(R.string.line_enroll_num), enrollLine.getEnrollNum()));
        ((EnrollHolder) holder).itemLayout.setTag(price);

        ((EnrollHolder) holder).itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LineDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("line_id", enrollLine.getLineId());
                // The "state" extra carries the tag set during binding, which is the price text
                // shown on that row rather than a status code.
                bundle.putString("state", (String) v.getTag());
                bundle.putString("type", LineDetailActivity.TYPE_LINE_ENROLL_DETAIL);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        // Status 0 hides the badge, status 2 shows the done text on color1, and any other value
        // shows the in-progress text on color9. Visibility is set in every branch because recycled
        // holders keep the state of their last row.
        if(enrollLine.getStatus() == 0){
            ((EnrollHolder) holder).statusText.setVisibility(View.GONE);
        }else if(enrollLine.getStatus() == 2){
            ((EnrollHolder) holder).statusText.setVisibility(View.VISIBLE);
            ((EnrollHolder) holder).statusText.setText(context.getString(R.string.line_enroll_status_done));
            ((EnrollHolder) holder).statusText.setBackgroundResource(R.color.color1);
        }
        else{
            ((EnrollHolder) holder).statusText.setVisibility(View.VISIBLE);
            ((EnrollHolder) holder).statusText.setText(context.getString(R.string.line_enroll_status_do));
            ((EnrollHolder) holder).statusText.setBackgroundResource(R.color.color9);
        }

    }


    @Override
    public int getAdapterItemCount() {
        // Counts only records; the header row is not included.
        return lines.size();
    }

    @Override
    public RefreshRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflates against the parent so its layout params apply, but does not attach the view,
        // because RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_line_enroll, parent, false);
        EnrollHolder holder =  new EnrollHolder(view);
        Views.inject(this, view);
        return holder;
    }

    public void insert(LineEnroll item,int position){
        insert(lines,item,position);
    }

    public void remove(int position){
        remove(lines,position);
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

    public void swapPositions(int from, int to){
        swapPositions(lines,from,to);
    }


    /**
     * Looks up the row's subviews by id once, in the constructor, so binding only sets their
     * contents.
     */
    class EnrollHolder extends RefreshRecyclerviewViewHolder {

        TextView nameText;

        TextView name2Text;

        TextView priceText;

        TextView timeText;

        TextView numText;

        TextView statusText;

        LinearLayout itemLayout;

        public EnrollHolder(View view) {
            super(view);
            Views.inject(view);
            nameText = (TextView)itemView.findViewById(R.id.line_enroll_name);
            name2Text = (TextView)itemView.findViewById(R.id.line_enroll_name2);
            priceText = (TextView)itemView.findViewById(R.id.line_enroll_price);
            timeText = (TextView)itemView.findViewById(R.id.line_enroll_time);
            numText = (TextView)itemView.findViewById(R.id.enroll_num);
            statusText = (TextView)itemView.findViewById(R.id.enroll_status);
            itemLayout  = (LinearLayout)itemView.findViewById(R.id.enroll_item);
        }



    }

    @Override
    public long generateHeaderId(int i) {
        // Returns the same header id, -1, for every position.
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header, parent, false);
        // ViewHolder is abstract, so the header needs an empty anonymous subclass.
        // onBindHeaderViewHolder does nothing, so the header shows the inflated layout as it is.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
    }

    /**
     * With a header present, subtracts one so callers can pass adapter positions. Any position at
     * or past the list size returns null.
     */
    public LineEnroll getItem(int position){
        if(customHeaderView!=null){
            position--;
        }

        if (position < lines.size()) {
            return lines.get(position);
        }

        return null;
    }

    /**
     * Places an inline img tag between the two names, using a source in the numeric form that
     * imageGetter parses as a resource id.
     */
    private String buildHtml( String name1,  String name2) {
        return "<body valign='center'>" + name1  + " <img src='2130837950'/> " + name2 + "</body>";
    }



}
