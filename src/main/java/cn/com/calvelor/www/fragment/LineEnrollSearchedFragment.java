/*
 * Shows enroll lines found for a site; newInstance carries the site name and an optional Location
 * in the arguments, and onCreate reads them for SearchedLineEnrollPresenter. Results come back
 * through setData or through a SimpleResponseEvent on the event bus, and each replaces the whole
 * list. Bus registration follows the view, from onCreateView to onDestroyView. The empty view
 * shows a hint whose middle part is a link that opens LineCustomActivity for a result, and a
 * stored intent blocks a second launch until onActivityResult.
 */
package cn.com.calvelor.www.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.LineCustomActivity;
import cn.com.calvelor.www.adapter.LineEnrollAdapter;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.core.NormenexScrollableFragment;
import cn.com.calvelor.www.event.SimpleResponseEvent;
import cn.com.calvelor.www.model.LineEnrollList;
import cn.com.calvelor.www.model.Location;
import cn.com.calvelor.www.presenter.SearchedLineEnrollPresenter;
import cn.com.calvelor.www.view.LineEnrollView;
import cn.com.calvelor.www.view.refresh.CustomRefreshRecyclerview;

import com.google.common.eventbus.Subscribe;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 线路预报名搜索结果
 */
public class LineEnrollSearchedFragment extends NormenexScrollableFragment implements LineEnrollView {
    /**
     * Argument keys shared by newInstance and onCreate.
     */
    public static final String SITE_NAME = "site_name";
    public static final String SITE_LOCATION = "site_location";
    SearchedLineEnrollPresenter presenter;
    @InjectView(R.id.refresh_view)
    CustomRefreshRecyclerview refreshRecyclerView;
    LineEnrollAdapter adapter = null;
    private LineEnrollList enrollList;
    private int pageIndex = 0;
    private String siteName;
    private Location siteLocation;
    private Intent customLineIntent = null;
    /**
     * Used only to start the custom-line screen; onActivityResult clears the pending intent
     * whatever the code.
     */
    private static final int REQUEST_CUSTOM_LINE = 53;

    public static LineEnrollSearchedFragment newInstance(String siteName, Location location) {
        LineEnrollSearchedFragment lineEnrollSearchedFragment = new LineEnrollSearchedFragment();
        Bundle args = new Bundle();
        args.putString(SITE_NAME, siteName);
        // A null location is left out, so onCreate finds no SITE_LOCATION key and siteLocation
        // stays null.
        if (location != null) {
            args.putSerializable(SITE_LOCATION, location);
        }
        lineEnrollSearchedFragment.setArguments(args);
        return lineEnrollSearchedFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enrollList = new LineEnrollList();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing name gives an empty string; without an arguments bundle both siteName and
            // siteLocation stay null.
            siteName = bundle.getString(SITE_NAME, "");
            if (bundle.containsKey(SITE_LOCATION)) {
                siteLocation = (Location) bundle.getSerializable(SITE_LOCATION);
            }
        }
    }

    @Override
    public void onDestroyView() {
        getEventBus().unregister(this);
        super.onDestroyView();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so events only arrive while the
        // adapter and list exist.
        getEventBus().register(this);
        enrollList = new LineEnrollList();
        View view = inflater.inflate(R.layout.fragment_custom, null);
        refreshRecyclerView = (CustomRefreshRecyclerview) view.findViewById(R.id.refresh_view);
        presenter = new SearchedLineEnrollPresenter(this, siteName, siteLocation);
        adapter = new LineEnrollAdapter(getActivity(), enrollList.getEnrollLines());
        refreshRecyclerView.setAdapter(adapter);
        initRecyclerViewParam(refreshRecyclerView, adapter, this, this);
        LinearLayout addCustomLineButton = (LinearLayout) view.findViewById(R.id.custom_button);
        addCustomLineButton.setVisibility(View.GONE);
        String beginEmptyString = getString(R.string.empty_search_enroll_begin);
        int beginLength = beginEmptyString.length();
        String clickString = getString(R.string.empty_search_enroll_clickable);
        int clickLength = clickString.length();
        String endString = getString(R.string.empty_search_enroll_end);
        // The link covers exactly the middle part: with a 5-character start and a 4-character
        // clickable part, both spans cover indices 5 to 9, end exclusive.
        String allString = beginEmptyString + clickString + endString;
        SpannableString emptyHint = new SpannableString(allString);
        emptyHint.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A non-null intent means the screen is already open, so repeated taps start it
                // only once.
                if (customLineIntent == null) {
                    customLineIntent = new Intent(getActivity(), LineCustomActivity.class);
                    startActivityForResult(customLineIntent, REQUEST_CUSTOM_LINE, "searched to custom line");
                }
            }

        }, beginLength, beginLength + clickLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colours the same range as the link; flag 0 is passed as the span flags.
        emptyHint.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text5)), beginLength, beginLength + clickLength,
                          0);
        TextView emptyTextView = (TextView) refreshRecyclerView.getEmptyView().findViewById(R.id.empty_view);
        emptyTextView.setText(emptyHint);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        emptyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        emptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_searched_line_empty, 0, 0);
        int paddingHorizontal = getResources().getDimensionPixelOffset(R.dimen.fab_size_mini);
        emptyTextView.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
        emptyTextView.setGravity(Gravity.CENTER);
        // Hidden until a SimpleResponseEvent reports the result.
        refreshRecyclerView.showAbleEmptyView(false);
        return view;

    }

    @Override
    public void setData(LineEnrollList enrollList) {
        // Replaces the list and all adapter rows, then ends the refresh.
        this.enrollList = enrollList;
        adapter.reset(this.enrollList.getEnrollLines());
        loadComplete();
    }

    @Override
    public LineEnrollList getData() {
        return this.enrollList;
    }

    @Override
    public void setHasMore(boolean hasMore) {
    }

    @Override
    public NormenexActivity getNormenexActivity() {
        return (NormenexActivity) getActivity();
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
    }


    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        presenter.onRefreshBegin(pageIndex);
    }

    @Subscribe
    public void onEvent(SimpleResponseEvent<LineEnrollList> getEvent) {
        // A null response still overwrites enrollList, so getData returns null while the adapter
        // keeps its old rows.
        enrollList = getEvent.getResponse();
        if (enrollList != null) {
            adapter.reset(enrollList.getEnrollLines());
            loadComplete();
            // Results arrive as a single list, so load-more is hidden after each one.
            hideLoadmore();
            // The linked hint shows only when the result has no rows.
            refreshRecyclerView.showAbleEmptyView(adapter.getAdapterItemCount() == 0);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared whatever the request and result codes, so the link works again.
        customLineIntent = null;
    }
}
