/*
 * Feeds a refreshable RecyclerView with travel line rows, each showing a cover image, title,
 * meeting point, booking status, prices and event date. onCreateViewHolder inflates a row and
 * wraps it in a TravelLineHolder, and onBindViewHolder hands the TravelLine at that position to
 * bindLine. Cover images are looked up first in an in-memory map of soft references, then in the
 * "photos" file store, then fetched over the network by the ImageLoader. A network result is
 * stored in both caches and triggers a full redraw through a Handler, so the row rebinds and finds
 * the image. A row tap opens the detail screen, and later taps do nothing until clearClickEvent is
 * called.
 */
package cn.com.calvelor.www.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.TravelDetailActivity;
import cn.com.calvelor.www.fragment.TravelLineDetailFragment;
import cn.com.calvelor.www.manager.LineManager;
import cn.com.calvelor.www.manager.UpYunManager;
import cn.com.calvelor.www.model.TravelLine;
import cn.com.calvelor.www.model.TravelLinePrice;
import cn.com.calvelor.www.services.ServiceUtils;
import cn.com.calvelor.www.utils.NormenexStringUtils;
import cn.com.calvelor.www.utils.UpyunUtils;
import cn.com.calvelor.www.view.refresh.RefreshRecyclerviewViewHolder;
import cn.com.calvelor.www.view.refresh.RefreshViewAdapter;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.VolleyError;
import yolu.tools.volley.toolbox.ImageLoader;

public class TravelLineAdapter extends RefreshViewAdapter {
    private ArrayList<TravelLine> lines;

    private LayoutInflater inflater;

    /**
     * Keyed by the short name that ServiceUtils.clipShortName derives from the image URL; values
     * are soft references, so an entry can lose its bitmap under memory pressure and get() must be
     * null-checked.
     */
    private Map<String,SoftReference<Bitmap>> bitmapCache;

    private UpYunManager upYunManager;

    private ImageLoader imageLoader;

    private LineManager lineManager;

    private Activity activity;

    /**
     * Set by the first row tap that launches the detail screen; while it is non-null, onClick
     * launches nothing.
     */
    private Intent detailIntent;

    public TravelLineAdapter(Activity activity, UpYunManager manager, ArrayList<TravelLine> lines, LineManager lineManager){
        this.activity = activity;

        this.lines = lines;

        inflater = LayoutInflater.from(activity);

        upYunManager = manager;

        // The loader is taken from the manager once here, so manager must be non-null.
        imageLoader = upYunManager.getImageLoader();

        this.lineManager = lineManager;

        bitmapCache = new HashMap<>();
    }

    public void reset(ArrayList<TravelLine> lines){
        // Stores the caller's list reference and redraws every row; passing null shows zero items.
        this.lines = lines;

        this.notifyDataSetChanged();
    }

    public RefreshRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_travel_line,parent,false);
        return new TravelLineHolder(view);
    }

    public int getAdapterItemCount() {
        return lines == null ? 0 : lines.size();
    }

    public long generateHeaderId(int position) {
        return -1;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A position of -1 or past the end is ignored, and the holder keeps whatever it showed
        // before.
        if(position != -1 && position < getAdapterItemCount()){
            TravelLine line = lines.get(position);

            TravelLineHolder lineHolder = (TravelLineHolder)holder;

            lineHolder.bindLine(line);
        }
    }

    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View header = inflater.inflate(R.layout.view_header,parent,false);

        Views.inject(this,header);

        // An anonymous holder with no fields; onBindHeaderViewHolder leaves the header as
        // inflated.
        return new RecyclerView.ViewHolder(header) {
        };
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    public void clearClickEvent(){
        // Re-enables row taps, since onClick launches only while this field is null.
        detailIntent = null;
    }

    /**
     * Holds one row's views plus the TravelLine last bound, which onClick sends to the detail
     * screen; the whole row is the click target.
     */
    class TravelLineHolder extends RefreshRecyclerviewViewHolder implements View.OnClickListener {
        @InjectView(R.id.travel_line_default_img)
        ImageView lineImage;

        @InjectView(R.id.travel_line_is_new)
        ImageView lineIsNewImage;

        @InjectView(R.id.travel_line_title)
        TextView lineTitleText;

        @InjectView(R.id.travel_meeting_point)
        TextView meetingPointText;

        @InjectView(R.id.travel_line_status)
        TextView statusText;

        @InjectView(R.id.travel_line_price)
        TextView priceText;

        @InjectView(R.id.travel_line_enjoy_date)
        TextView enjoyDateText;

        @InjectView(R.id.travel_line_cost_type)
        TextView typeText;

        @InjectView(R.id.travel_line_cost)
        TextView costText;

        private TravelLine line;

        public TravelLineHolder(View itemView) {
            super(itemView);

            // Fields must be injected before bindLine runs, because it writes to them without null
            // checks.
            Views.inject(this,itemView);

            itemView.setOnClickListener(this);
        }

        public void bindLine(TravelLine line){
            // A null line leaves the row's old contents, and a tap still sends the previously
            // bound line.
            if(line == null)
                return;

            this.line = line;

            String url = line.getCoverImg();

            // Empty URLs and those starting with "/mock" skip image loading, and on this path
            // nothing resets lineImage, so a recycled row keeps its previous picture.
            if(!TextUtils.isEmpty(url) && !url.startsWith("/mock")){
                String filename = ServiceUtils.clipShortName(url);

                Bitmap bitmap = null;

                // A cleared soft reference yields null here and falls through to the file read.
                if(bitmapCache.containsKey(filename)){
                    bitmap = bitmapCache.get(filename).get();
                }

                if(bitmap == null){
                    // A file hit is put back into the memory map so later binds skip the disk.
                    bitmap = ServiceUtils.readFromFile(activity, "photos", filename);

                    if(bitmap != null){
                        SoftReference<Bitmap> softReference = new SoftReference<>(bitmap);

                        bitmapCache.put(filename, softReference);
                    }
                }

                if(bitmap == null){
                    // The placeholder shows while the download runs; the response never sets this
                    // view directly.
                    lineImage.setImageResource(R.drawable.bg_travel_line_default);

                    // Errors are ignored, so a failed download leaves the placeholder in place.
                    imageLoader.get(UpyunUtils.getUpyunUrl(url), new ImageLoader.ImageListener() {
                        public void onErrorResponse(VolleyError error) {

                        }

                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            if(response != null && response.getBitmap() != null){
                                Bitmap bitmap = response.getBitmap();

                                // The key comes from the response's request URL, the Upyun form of
                                // the cover URL, so clipShortName must give the same short name
                                // for both forms for bindLine's later lookup to match.
                                String filename = ServiceUtils.clipShortName(response.getRequestUrl());

                                SoftReference<Bitmap> softReference = new SoftReference<>(bitmap);

                                bitmapCache.put(filename, softReference);

                                // Instead of setting the bitmap on lineImage, which may have been
                                // rebound to another line by now, the handler redraws all rows so
                                // each rebinds and picks up its image from the map.
                                refreshHandler.sendEmptyMessage(0);

                                // The file copy serves later binds after the soft reference has
                                // been cleared.
                                ServiceUtils.writeToFile(activity, "photos", filename, bitmap);
                            }
                        }
                    });
                }else{
                    lineImage.setImageBitmap(bitmap);
                }
            }

            // Only an isNew value of exactly 1 shows the badge.
            lineIsNewImage.setVisibility(line.getIsNew() == 1 ? View.VISIBLE : View.GONE);

            lineTitleText.setText(line.getName());

            // getDept() must be non-null; with no entries the pattern gets an empty string,
            // otherwise the first entry's short name.
            if(line.getDept().isEmpty()){
                meetingPointText.setText(activity.getString(R.string.travel_meeting_point_pattern, ""));
            }else{
                meetingPointText.setText(activity.getString(R.string.travel_meeting_point_pattern, line.getDept().get(0).getShortName()));
            }

            // Made visible first because a recycled row may have hidden it; status 1 shows the
            // booked label, 2 the full label, each in its own colour, and any other value hides
            // the view.
            statusText.setVisibility(View.VISIBLE);

            switch (line.getStatus()){
                case 1:
                    statusText.setText(R.string.label_booked);
                    statusText.setTextColor(activity.getResources().getColor(R.color.text5));
                    break;
                case 2:
                    statusText.setText(R.string.label_full);
                    statusText.setTextColor(activity.getResources().getColor(R.color.color21));
                    break;
                default:
                    statusText.setVisibility(View.GONE);
                    break;
            }

            // getPrice() must not be null.
            TravelLinePrice price = line.getPrice();

            // priceText always shows the origin price, while costText shows one of the two prices
            // below and typeText names which one.
            priceText.setText(NormenexStringUtils.formatPrice(activity, R.string.travel_price_pattern, price.getOrigin()));

            // The VIP price is used only when it is above 0; zero or negative falls back to the
            // normenex price.
            if(price.getVip() > 0){
                typeText.setText(R.string.label_travel_price_vip);

                costText.setText(NormenexStringUtils.formatPrice(activity, R.string.travel_price_pattern, price.getVip()));
            }else{
                typeText.setText(R.string.label_travel_price_normenex);

                costText.setText(NormenexStringUtils.formatPrice(activity, R.string.travel_price_pattern, price.getNormenex()));
            }

            enjoyDateText.setText(line.getEventDate());
        }

        public void onClick(View v) {
            // Only a tap with no pending intent and a bound line launches; detailIntent stays set
            // afterwards, so taps on any row do nothing until clearClickEvent.
            if(detailIntent == null && line != null) {
                detailIntent = new Intent(activity, TravelDetailActivity.class);

                detailIntent.putExtra("fragment_intent", TravelLineDetailFragment.class.getName());

                // putExtra only accepts the line because TravelLine is Serializable or Parcelable.
                detailIntent.putExtra("travel_line_summary", line);

                activity.startActivity(detailIntent);
            }
        }

        /**
         * A no-argument Handler uses the Looper of the thread that builds the holder; any message,
         * whatever its content, redraws the whole adapter.
         */
        private Handler refreshHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                TravelLineAdapter.this.notifyDataSetChanged();
            }
        };
    }
}
