/*
 * Wraps one inflated list item that shows the date text of a FrequencySelection. setItem stores
 * the item, tags the view with it and redraws. refresh colours the text and adds a background only
 * while the item is selected. A click on the root view passes the current item and position to an
 * OnFrequencyClickListener.
 */
package cn.com.calvelor.www.ui.hollobus.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.ui.hollobus.FrequencySelection;
import com.fenrovio.uiview.ViewClickListener;

public class TimeItemView {


    private View view;
    private TextView textView;
    private View lineView;
    /**
     * Position passed back to the frequency listener on click. setPosition changes what later
     * clicks report.
     */
    private int position;
    private boolean selected;

    private FrequencySelection item;
    private OnFrequencyClickListener frequencyListener;
    public TimeItemView(Context context) {
        this(context, 0);
    }

    public TimeItemView(Context context, int position) {
        this.position = position;
        // Inflated with no parent, so the caller must add getView() to a container itself.
        view = View.inflate(context, R.layout.item_horizon_time_view , null);
        textView = (TextView) view.findViewById(R.id.item_text);
        lineView = view.findViewById(R.id.item_v_line);
        // clickListener is already set here because field initializers run before the constructor
        // body. setOnClickListener later replaces it, and from then on the frequency listener is
        // no longer called.
        view.setOnClickListener(clickListener);
    }

    private ViewClickListener clickListener = new ViewClickListener(){

        @Override
        public void onViewClick(View v) {
            if(frequencyListener != null)
                frequencyListener.onFrequencyClick(item, position);
        }
    };

    public View getView() {
        return view;
    }

    /**
     * The tag lets code holding only the View read the item back.
     */
    public void setItem(FrequencySelection item) {
        this.item = item;
        view.setTag(item);
        refresh();
    }


    public void setLineVisible(boolean visible){
        if(visible)
            lineView.setVisibility(View.VISIBLE);
        else
            lineView.setVisibility(View.GONE);
    }

    /**
     * Uses GONE, so the item takes no space. A null item in refresh uses INVISIBLE, which keeps
     * the space. The next refresh with an item shows the text again.
     */
    public void hide(){
        textView.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
    }

    public void setOnClickListener(ViewClickListener listener){
        view.setOnClickListener(listener);
    }

    public void setOnFrequencyClickListener(OnFrequencyClickListener frequencyListener){
        this.frequencyListener = frequencyListener;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Must be called again after the item's selected flag changes, because the view does not watch
     * the item.
     */
    public void refresh() {
        if(item != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(item.getLineFrequency().getLineFrequencyDate());
            if(item.isSelected()){
                textView.setTextColor(view.getContext().getResources().getColor(R.color.color_white));
                textView.setBackgroundResource(R.drawable.bg_green_4dp);
            }else{
                textView.setTextColor(view.getContext().getResources().getColor(R.color.text4));
                // Resource 0 removes the selected background.
                textView.setBackgroundResource(0);
            }
        }else
            textView.setVisibility(View.INVISIBLE);
    }

    public interface OnFrequencyClickListener{
        void onFrequencyClick(FrequencySelection item, int position);
    }

}
