/*
 * Shows the details of one travel line. It takes a summary object or an id from the arguments,
 * draws any summary at once, asks LineManager for a locally stored copy through lineListener, then
 * requests fresh detail from the network, whose result comes back as a TravelLineDetailEvent on
 * the event bus. Every result goes through showLine, which feeds SummaryController (text sections,
 * prices, assistant phone link) and PhotoGallery (one PhotoController per photo, reused across
 * binds), then refreshes the booking status. The Intent fields act as one-shot guards against
 * launching the same screen twice.
 */
package cn.com.calvelor.www.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.DisplayPictureActivity;
import cn.com.calvelor.www.activity.StationMapActivity;
import cn.com.calvelor.www.activity.TravelContractListActivity;
import cn.com.calvelor.www.activity.TravelReserveActivity;
import cn.com.calvelor.www.event.TravelLineDetailEvent;
import cn.com.calvelor.www.event.TravelPayEvent;
import cn.com.calvelor.www.manager.LineManager;
import cn.com.calvelor.www.model.Account;
import cn.com.calvelor.www.models.regularbus.RedPacket;
import cn.com.calvelor.www.model.TravelLine;
import cn.com.calvelor.www.model.TravelLinePrice;
import cn.com.calvelor.www.model.TravelPhoto;
import cn.com.calvelor.www.utils.DateUtils;
import cn.com.calvelor.www.utils.NormenexActivityUtils;
import cn.com.calvelor.www.utils.NormenexProfileCheckUtils;
import cn.com.calvelor.www.utils.NormenexStringUtils;
import cn.com.calvelor.www.utils.NormenexViewUtils;
import cn.com.calvelor.www.utils.UpyunUtils;

import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;
import yolu.tools.utils.DeviceUtils;
import yolu.tools.volley.Request;
import yolu.tools.volley.VolleyError;
import yolu.tools.volley.toolbox.ImageLoader;

public class TravelLineDetailFragment extends InteractiveDataFragment {

    /**
     * Argument key for a line id string, read only when no TravelLine is passed under
     * TRAVEL_LINE_SUMMARY.
     */
    public static final String TRAVEL_LINE_ID = "travel_line_id";
    /**
     * Argument key for a Serializable TravelLine; when present, its id wins over TRAVEL_LINE_ID
     * and it is drawn before any load finishes.
     */
    public static final String TRAVEL_LINE_SUMMARY = "travel_line_summary";

    // Upyun suffix selecting the full-size photo
    private static final String PHOTO_URL_SUFFIX =  "!" + UpyunUtils.PhotoType.full;

    /**
     * Filled by Views.inject in onCreateView; both controllers are built from the summary and
     * gallery views, so injection must happen first.
     */
    @InjectView(R.id.travel_line_summary) View detailSummaryView;
    @InjectView(R.id.travel_line_gallery) GridLayout detailGalleryView;
    @InjectView(R.id.travel_line_detail_apply_due_to) TextView applyDueToText;
    @InjectView(R.id.travel_to_book_it) TextView bookButton;

    private SummaryController summaryController;
    private PhotoGallery gallery;
    /**
     * Set when the network request is issued and cleared when its TravelLineDetailEvent arrives.
     */
    private Request lineRequest;
    private LineManager lineManager;
    private ImageLoader imageLoader;

    /**
     * The line currently shown; each non-null result from the local lookup or the network replaces
     * it.
     */
    private TravelLine line = null;
    private String lineId = null;
    /**
     * Non-null means a share was already launched since the last onResume, which blocks a second
     * launch.
     */
    private RedPacket shareInfo ;

    /**
     * A non-null Intent here means that screen was already started; each launch checks for null
     * first, and onResume clears all of these except contractIntent.
     */
    private Intent contractIntent = null;
    private Intent bookIntent ;
    private Intent dialIntent = null;
    private Intent pictureIntent ;
    private MenuItem shareItem = null;
    private Intent stationIntent = null;

    /**
     * Both are set in onActivityCreated; screenSize sizes photo tiles and sets the layout
     * threshold in onGlobalLayout, strokeWidth is taken off the gallery width in showBitmap.
     */
    private int strokeWidth;
    private Point screenSize;

    /**
     * Receives the locally stored copy; a null result and any error are ignored, so the argument
     * summary or an earlier result stays on screen.
     */
    private TaskListener<TravelLine> lineListener = new TaskListener<TravelLine>() {
        @Override
        public void onTaskResult(TravelLine travelLine, TaskError taskError) {
            handleResult(travelLine,taskError);
        }
        public void handleResult(TravelLine travelLine, TaskError taskError){
            if (travelLine != null){
                line = travelLine;
                showLine(line);
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The summary takes precedence: its id is used and TRAVEL_LINE_ID is read only when it is
        // absent; with no arguments both line and lineId stay null.
        Bundle args = getArguments();
        if (args != null) {
            line = (TravelLine) args.getSerializable(TRAVEL_LINE_SUMMARY);
            if (line != null)
                lineId = line.getLineId();
            else
                lineId = args.getString(TRAVEL_LINE_ID,null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_travel_line_detail, container, false);

        // Must run before the controllers are built, because their constructors inject from
        // detailSummaryView and detailGalleryView.
        Views.inject(this,rootView);

        summaryController = new SummaryController(detailSummaryView);
        gallery = new PhotoGallery(detailGalleryView,inflater);

        // Registration lets the onEvent methods receive detail and payment events; onDestroyView
        // unregisters, so events after the view is gone are not delivered.
        getEventBus().register(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before the first showLine below, because the PhotoController constructor sizes each
        // tile from screenSize.x.
        screenSize = DeviceUtils.getScreenSize(getActivity());
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.stroke_normal_width);

        setHasOptionsMenu(true);

        lineManager = getApp().getLineManager();
        imageLoader = getApp().getUpYunManager().getImageLoader();

        getActivity().setTitle(R.string.label_travel_detail);

        Account account = getAccountManager().getAccount();
        // With no account, uid is passed on as null.
        String uid = account == null ? null : account.getUid();

        // Draws the argument summary right away; showLine returns early if line is null.
        showLine(line);
        // The result comes back through lineListener, not as a return value.
        lineManager.getLocalTravelLineDetail(uid, lineId, lineListener);
        if (isLoadAllowed()) {
            if (!DeviceUtils.isNetworkAvailable(getActivity())){
                NormenexViewUtils.showToast(getActivity(),getString(R.string.network_isnot_available));
            }else {
                // The loading dialog is shown only when nothing is drawn yet; onEvent cancels it
                // when the response arrives.
                if (line == null)
                    loadingDialog(0,0);
                // The response is delivered as a TravelLineDetailEvent on the event bus.
                lineRequest = lineManager.travelLineDetail(uid, lineId);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the guards lets the user open those screens again after coming back;
        // displayTravelStatus then rechecks the deadline, which may have passed while paused.
        bookIntent = null;
        pictureIntent = null;
        dialIntent = null;
        stationIntent = null;
        shareInfo = null;
        displayTravelStatus();
    }

    /**
     * applyDueTo is in seconds and is compared with the current time in seconds. Example:
     * applyDueTo 1000, now 900, so booking is open; status 2 shows the filled label and disables
     * the button, any other status enables it. With no line, or applyDueTo at or before now, the
     * expired title and label are shown.
     */
    public void displayTravelStatus(){
        long currentTime = System.currentTimeMillis() / 1000;
        if (line != null &&  line.getApplyDueTo() > currentTime ){
            // Multiplying by 1000L turns seconds into milliseconds for the formatter without int
            // overflow.
            showDueTo(getString(R.string.travel_summary_due_to_pattern,
                    DateUtils.formatTravelDueToTime(line.getApplyDueTo() * 1000L)),getResources().getColor(R.color.text8));
            if (line.getStatus() == 2){
                bookButton.setEnabled(false);
                bookButton.setTextColor(getResources().getColor(R.color.text3));
                bookButton.setText(R.string.label_filled);
            }else {
                bookButton.setEnabled(true);
                bookButton.setClickable(true);
                bookButton.setTextColor(getResources().getColor(R.color.text3));
                bookButton.setText(R.string.travel_book_it);
            }
        } else {
            showDueTo(getString(R.string.travel_line_expired_title),getResources().getColor(R.color.text21));
            // In this branch the condition is false by construction, so the button is always made
            // unclickable here.
            bookButton.setClickable( line != null && line.getApplyDueTo() > currentTime);
            bookButton.setEnabled(false);
            bookButton.setTextColor(getResources().getColor(R.color.text3));
            bookButton.setText(R.string.travel_line_expired_label);
        }
    }

    private void showDueTo(String dueTo, int color){
        applyDueToText.setTextColor(color);
        applyDueToText.setText(dueTo);
    }

    @Override
    public void onDestroyView() {
        getEventBus().unregister(this);
        super.onDestroyView();
    }

    /**
     * Search and ticket items are hidden. The share item is kept in a field so showLine can reveal
     * it if the line arrives after the menu is built.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_travel_line, menu);

        MenuItem item = menu.findItem(R.id.search);
        if (item != null){
            item.setVisible(false);
        }
        MenuItem ticketItem = menu.findItem(R.id.travel_ticket);
        if (ticketItem != null){
            ticketItem.setVisible(false);
        }

        shareItem = menu.findItem(R.id.share);
        if (shareItem != null){
            shareItem.setVisible(line != null && line.getShareInfo() != null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.share:
                // The shareInfo guard allows one share launch per resume; the share data is taken
                // from the current line at click time.
                if ( shareInfo == null && line != null){
                    shareInfo = line.getShareInfo();
                    NormenexActivityUtils.goToShareActivity(getActivity(),
                            shareInfo.getTitle(),
                            shareInfo.getDescription(),
                            shareInfo.getWechatImg(),
                            shareInfo.getLink(),
                            1);
                }
                break;
            case R.id.travel_ticket:
                // contractIntent is not cleared on resume, so this screen opens at most once per
                // fragment instance.
                if (contractIntent == null) {
                    contractIntent = new Intent(getActivity(), TravelContractListActivity.class);
                    startActivity(contractIntent);
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Reached through the injector's click listeners for both ids; the view id decides which
     * screen to open.
     */
    @OnClick({R.id.travel_to_book_it, R.id.travel_line_detail_dept_station})
    public void onItemClick(View view) {

        switch (view.getId()) {
            case R.id.travel_to_book_it:
                if (bookIntent == null){
                    // Clicks are turned off before launch so quick repeated taps cannot start
                    // booking twice; displayTravelStatus turns them back on in onResume while
                    // booking is open.
                    bookButton.setClickable(false);
                    bookIntent = new Intent(getActivity(), TravelReserveActivity.class);
                    bookIntent.putExtra("line_id", line.getLineId());
                    startActivity(bookIntent);
                }
                break;
            case R.id.travel_line_detail_dept_station:
                if (stationIntent == null && line != null){
                    stationIntent = new Intent(getActivity(),StationMapActivity.class);
                    stationIntent.putExtra("plan_intent",false);
                    stationIntent.putExtra("is_show_time",true);
                    // The departure stations are copied into an ArrayList so they can travel as a
                    // Serializable extra.
                    stationIntent.putExtra("stations", new ArrayList(line.getDept()));
                    stationIntent.putExtra("title_intent",getString(R.string.label_travel_meeting_point));
                    startActivity(stationIntent);
                }
                break;
        }
    }

    @Subscribe
    public void onEvent(TravelLineDetailEvent event){
        // Events that arrive when the fragment is not attached are dropped; otherwise the pending
        // request is forgotten and the dialog is closed whatever the outcome.
        if (isAdded()) {
            lineRequest = null;
            // This local variable shadows the field; the field is updated only when the response
            // is non-null, and a failed load shows the error message as a toast.
            TravelLine line = event.getResponse();
            cancelLoadingDialog();
            if (line != null) {
                this.line = line;
                showLine(this.line);
            } else
                NormenexViewUtils.showToast(getActivity(), event.getError().getMessage());
        }
    }

    @Subscribe
    public void onEvent(TravelPayEvent event) {
        // Finishes the hosting activity when a payment succeeds.
        if (isAdded() && event.isSuccess()){
            getActivity().finish();
        }
    }


    private boolean isLoadAllowed() {
        return true;
    }

    private void showLine(TravelLine line) {
        // A null line or a detached fragment leaves the screen as it is.
        if (line == null || !isAdded())
            return;

        summaryController.bind(line);
        gallery.bind(line);

        if (shareItem != null){
            shareItem.setVisible(line.getShareInfo() != null);
        }
        // Runs after the summary bind, so its due-to text, colour and button state replace the
        // unconditional due-to text set by bind.
        displayTravelStatus();
    }


    /**
     * Renders the collapsible summary block; its fields are injected from rootView, and minHeight
     * is the collapsed height.
     */
    class SummaryController {
        private final View rootView;
        @InjectView(R.id.travel_line_detail_title) TextView titleText;
        @InjectView(R.id.travel_line_detail_event_date) TextView eventDateText;
        @InjectView(R.id.travel_line_detail_declaration) TextView declarationText;
        @InjectView(R.id.travel_line_detail_dept_at) TextView deptAtText;
        @InjectView(R.id.travel_line_detail_desc) TextView descText;
        @InjectView(R.id.travel_line_detail_fee_desc) TextView feeDescText;
        @InjectView(R.id.travel_line_detail_origin_price) TextView originPriceText;
        @InjectView(R.id.travel_line_detail_normenex_price) TextView normenexPriceText;
        @InjectView(R.id.travel_line_detail_vip_price) TextView vipPriceText;
        @InjectView(R.id.travel_line_detail_kid_price) TextView kidPriceText;
        @InjectView(R.id.travel_line_detail_partner) TextView partnerText;
        @InjectView(R.id.travel_line_detail_notice) TextView noticeText;
        @InjectView(R.id.travel_line_detail_assistant) TextView assistantText;
        @InjectView(R.id.travel_line_detail_toggle_flag) CheckBox toggleCheckBox;
        @InjectView(R.id.travel_line_detail_other_container) View otherContainerView;
        private int minHeight;

        public SummaryController(View rootView) {
            this.rootView = rootView;
            Views.inject(this, this.rootView);
            minHeight = rootView.getResources().getDimensionPixelSize(R.dimen.travel_detail_summary_min_height);
        }

        /**
         * The checkbox records the state: checked means expanded. The new state is read as the
         * opposite of the current one, then the height switches between WRAP_CONTENT and minHeight
         * and the label switches between the two literal strings.
         */
        @OnClick(R.id.travel_line_detail_toggle)
        public void onToggleClick(View view) {
            ViewGroup.LayoutParams params = rootView.getLayoutParams();
            boolean toExpand = !toggleCheckBox.isChecked();
            if (toExpand) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                toggleCheckBox.setText("收起");
            } else {
                params.height = minHeight;
                toggleCheckBox.setText("展开");
            }
            toggleCheckBox.setChecked(toExpand);
            rootView.setLayoutParams(params);
        }

        public void bind(TravelLine line) {
            titleText.setText(line.getName());
            showDueTo(getString(R.string.travel_summary_due_to_pattern,
                    DateUtils.formatTravelDueToTime(line.getApplyDueTo() * 1000L)),
                    getResources().getColor(R.color.text8));
            // Number of leading characters coloured text1 in each section; the price lines pass
            // their own counts of 3, 8 and 4.
            int prefixLen = 5;

            // Sections with permitEmpty true are always shown, with an empty value when missing;
            // the others are hidden when empty.
            setSectionText(R.string.travel_summary_event_date_pattern, eventDateText, line.getEventDate(), prefixLen, true);
            setSectionText(R.string.travel_summary_dept_at_pattern, deptAtText, line.getDeptAt(), prefixLen, true);
            setSectionText(R.string.travel_summary_declaration, declarationText, line.getDeclaration(), prefixLen, false);
            setSectionText(R.string.travel_summary_desc_pattern, descText, line.getDesc(), prefixLen, true);
            setSectionText(R.string.travel_summary_fee_desc_pattern, feeDescText, line.getFeeDesc(), prefixLen, true);

            TravelLinePrice priceInfo = line.getPrice();
            // formatPrice returns null for a negative price, and with permitEmpty false that hides
            // the line. Example: vip -1 gives null, so vipPriceText is GONE, while 0 is formatted
            // and shown.
            setSectionText(R.string.travel_summary_origin_price_pattern, originPriceText, formatPrice(priceInfo.getOrigin()), 3, false);
            setSectionText(R.string.travel_summary_vip_price_pattern, vipPriceText, formatPrice(priceInfo.getVip()), prefixLen, false);
            setSectionText(R.string.travel_summary_normenex_price_pattern, normenexPriceText, formatPrice(priceInfo.getNormenex()), 8, false);
            setSectionText(R.string.travel_summary_kid_price_pattern, kidPriceText, formatPrice(priceInfo.getKid()), 4, false);

            // other info
            boolean hasOtherInfo = setSectionText(R.string.travel_summary_partner_pattern, partnerText, line.getPartner(), prefixLen, false);
            // setSectionText is placed before || so it always runs; with hasOtherInfo first, a
            // true value would skip formatting and hiding the notice line.
            hasOtherInfo = setSectionText(R.string.travel_summary_notice_pattern, noticeText, line.getNotice(), prefixLen, false) || hasOtherInfo;

            CharSequence assistantInfo = buildAssistantText(line.getAssistant());
            if (TextUtils.isEmpty(assistantInfo)) {
                assistantText.setVisibility(View.GONE);
            } else {
                assistantText.setVisibility(View.VISIBLE);
                assistantText.setText(assistantInfo);
                hasOtherInfo = true;
            }

            // The other-info container is hidden only when partner, notice and assistant are all
            // empty.
            if (!hasOtherInfo)
                otherContainerView.setVisibility(View.GONE);
            else
                otherContainerView.setVisibility(View.VISIBLE);
        }

        /**
         * A negative price marks it as absent; every other value, zero included, goes to the yuan
         * pattern.
         */
        private String formatPrice(float price) {
            if (price < 0f)
                return null;
            return NormenexStringUtils.formatPrice(getActivity(), R.string.travel_price_yuan_pattern, price);
        }

        /**
         * Formats content into the pattern resource, colours the first prefixLen characters, and
         * returns whether the view is visible. prefixLen must not exceed the formatted length, or
         * setSpan throws.
         */
        private boolean setSectionText(int patternId, TextView textView, CharSequence content, int prefixLen, boolean permitEmpty) {
            if (permitEmpty) {
                if (content == null)
                    content = "";
            } else {
                if (TextUtils.isEmpty(content)) {
                    textView.setVisibility(View.GONE);
                    return false;
                }
            }

            textView.setVisibility(View.VISIBLE);
            SpannableString text = new SpannableString(getString(patternId, content));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.text1));
            text.setSpan(colorSpan, 0, prefixLen, 0);
            textView.setText(text);

            return true;
        }

        /**
         * Returns null for an empty phone, which makes bind hide the line. For a valid number,
         * characters from index 5 to the end become a text3-coloured click target that opens the
         * dialer, and the first five characters are coloured text1; an invalid number gets only
         * the prefix colour.
         */
        private CharSequence buildAssistantText(final String phone) {
            SpannableString ss = null;
            if (!TextUtils.isEmpty(phone)) {
                ss = new SpannableString(getString(R.string.travel_assistant_contact, phone));
                if (NormenexProfileCheckUtils.isRightPhoneNumber(phone)) {
                    ClickableSpan clickSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // dialIntent limits dialing to one launch per resume.
                            if (dialIntent == null){
                                dialIntent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + phone));
                                startActivity(dialIntent);
                            }
                        }
                    };

                    ss.setSpan(clickSpan, 5, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan fgSpan = new ForegroundColorSpan(getResources().getColor(R.color.text3));
                    ss.setSpan(fgSpan, 5, ss.length(), 0);
                    fgSpan = new ForegroundColorSpan(getResources().getColor(R.color.text1));
                    ss.setSpan(fgSpan, 0, 5, 0);

                    // Without LinkMovementMethod, the TextView would not pass touches to the
                    // ClickableSpan.
                    assistantText.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.text1));
                    ss.setSpan(span, 0, 5, 0);
                }
            }
            return ss;
        }
    }

    /**
     * Keeps one PhotoController per photo, matched by index: existing controllers are reused,
     * missing ones created, and extra ones removed from the grid and the list.
     */
    class PhotoGallery {
        private GridLayout container;
        private LayoutInflater inflater;
        private List<PhotoController> controllers;

        public PhotoGallery(GridLayout container, LayoutInflater inflater) {
            this.container = container;
            Views.inject(this, this.container);
            controllers = new ArrayList<PhotoController>();
            this.inflater = inflater;
        }

        /**
         * Example: 5 controllers and 3 photos, so the first 3 are rebound and indexes 3 and 4 are
         * detached and dropped through the subList clear. With 2 controllers and 4 photos, 2 are
         * rebound and 2 created. A missing or empty photo list removes every tile.
         */
        public void bind(TravelLine line) {
            if (line == null || line.getPhotos() == null || line.getPhotos().isEmpty()) {
                clearControllers();
                return;
            }

            List<TravelPhoto> photos = line.getPhotos();
            int boundSize = 0;
            // This snapshot is taken before the loop, so controllers added during it count as new,
            // not reusable.
            int controllerSize = controllers.size();
            for (TravelPhoto photo : photos) {
                PhotoController controller = obtainController(controllerSize, boundSize, photo, this.inflater, this.container);
                controller.bindImage();
                ++boundSize;
            }
            if (boundSize < controllerSize){
                List<PhotoController> sub = controllers.subList(boundSize, controllerSize);
                for (PhotoController ctrl : sub) {
                    ctrl.removeFromGallery();
                }
                sub.clear();
            }
        }

        /**
         * Reuses the controller at offset when one exists, swapping in the new photo, and
         * otherwise creates one that adds its tile to parent and appends it to the list, so the
         * list index keeps equalling offset.
         */
        public PhotoController obtainController(int controllerSize, int offset, TravelPhoto photo,
                                                LayoutInflater inflater, ViewGroup parent){
            PhotoController controller = null;
            if (offset < controllerSize) {
                controller = controllers.get(offset);
                controller.setPhoto(photo);
            } else {
                controller = new PhotoController(photo, inflater, parent, offset);
                controllers.add(controller);
            }
            return controller;
        }

        public void clearControllers() {
            for (PhotoController controller : controllers) {
                controller.removeFromGallery();
            }
            controllers.clear();
        }
    }

    /**
     * One gallery tile: the constructor inflates it, adds it to the grid and sizes it. The image
     * is fetched asynchronously and shown only once the bitmap has arrived and layout has made the
     * tile wide enough; whichever comes second shows it.
     */
    class PhotoController implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Height equals width times this factor, so at 1.0 the shown bitmap is square.
         */
        private static final double ZOOM_FACTOR = 1.0;
        private ViewGroup parent;
        private TravelPhoto photo;
        private View itemView;

        @InjectView(R.id.travel_line_photo) ImageView photoImage;
        /**
         * imageReady becomes true on the first wide-enough layout; cachedBitmap keeps the last
         * loaded bitmap until then.
         */
        private boolean imageReady = false;
        private Bitmap cachedBitmap;
        private String imageUrl = null;

        private int position;

        public PhotoController(TravelPhoto photo, LayoutInflater inflater, ViewGroup parent, int position) {
            itemView = inflater.inflate(R.layout.item_travel_line_photo, parent, false);
            parent.addView(itemView);
            Views.inject(this, itemView);
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // Each tile is a square half the screen width, e.g. 540 px on a 1080 px wide screen.
            params.width = screenSize.x / 2;
            params.height = screenSize.x / 2;
            itemView.setLayoutParams(params);
            photoImage.setOnClickListener(this);
            // The listener stays attached until removeFromGallery; imageReady stops it acting more than once.
            photoImage.getViewTreeObserver().addOnGlobalLayoutListener(this);


            this.parent = parent;
            this.photo = photo;
            this.position = position;
        }

        public void removeFromGallery() {
            // Removing the layout listener stops callbacks for a tile that has left the grid.
            photoImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            parent.removeView(itemView);
        }

        public void bindImage() {
            // A missing URL shows the placeholder drawable instead of loading.
            if (photo == null || TextUtils.isEmpty(photo.getUrl())) {
                photoImage.setImageResource(R.drawable.sun);
                return;
            }
            // The suffix asks Upyun for the full-size variant of the photo.
            imageUrl = UpyunUtils.getUpyunUrl(photo.getUrl() + PHOTO_URL_SUFFIX );

            loadImage(imageUrl);
        }

        private void loadImage(String imageUrl) {
            imageLoader.get(imageUrl, new ImageLoader.ImageListener() {

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean b) {
                    // Responses without a bitmap and responses after the fragment is detached are
                    // ignored; errors are ignored too, leaving the current image in place.
                    if (response != null && response.getBitmap() != null) {
                        if (!isAdded())
                            return;
                        cachedBitmap = response.getBitmap();
                        if (imageReady)
                            showBitmap(cachedBitmap);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }

        private void showBitmap(Bitmap bitmap){
            // Each tile gets half the grid width less the stroke. Example: width 1080 and stroke 2
            // give (1080 - 2) / 2 = 539 px.
            int size = ((parent.getWidth() - strokeWidth) / 2);
            photoImage.setImageBitmap(UpyunUtils.promoteBitmp(bitmap,size,(int) (size * ZOOM_FACTOR)));
            // Raises the booking button within its parent's drawing order so it stays above the
            // tiles.
            bookButton.bringToFront();
        }

        @Override
        public void onClick(View v) {
            // Opens the picture viewer once per resume, passing every photo URL of the current
            // line and this tile's index as the starting position.
            if (pictureIntent == null){
                pictureIntent = new Intent(getActivity(), DisplayPictureActivity.class);
                List<String> pictures = new ArrayList<String>();
                for (TravelPhoto photo : line.getPhotos()) {
                    pictures.add(photo.getUrl());
                }
                pictureIntent.putStringArrayListExtra("Pictures", (ArrayList<String>) pictures);
                pictureIntent.putExtra("Title","景点美图预览");
                pictureIntent.putExtra("position",position);
                startActivity(pictureIntent);
            }
        }

        @Override
        public void onGlobalLayout() {

            // The tile counts as laid out once it is wider than a third of the screen, e.g. 540 >
            // 360 on a 1080 px screen. This runs only once because of imageReady; later bitmaps
            // are shown directly from onResponse.
            if (screenSize != null && itemView.getWidth() > screenSize.x / 3 && !imageReady){
                if (cachedBitmap != null){
                    showBitmap(cachedBitmap);
                }
                imageReady = true;
            }
        }

        /**
         * Changes only the photo; bind calls bindImage afterwards to load it, and position stays
         * as it was.
         */
        public void setPhoto(TravelPhoto photo) {
            this.photo = photo;
        }
    }


}
