/*
 * Shows lines found for a searched site name and optional location, and passes favourite changes
 * on to the line lists. newInstance packs the search terms, and onCreate registers on the event
 * bus and reads them. onCreateView binds the views and builds the presenter, the adapter and an
 * empty view whose link opens the custom-line screen. A SearchedLineEvent hands results to the
 * presenter and sets refreshed and loaded; after that, pull-to-refresh is refused and loadComplete
 * may show the empty view. Favourite changes from the detail screen or from a FavLineEvent update
 * the matching line and are posted again as LineFavourEvent.
 */
package cn.com.calvelor.www.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.LineCustomActivity;
import cn.com.calvelor.www.activity.ReserveTicketActivity;
import cn.com.calvelor.www.adapter.LineListAdapter;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.core.SharedPreferencesSetting;
import cn.com.calvelor.www.event.FavLineEvent;
import cn.com.calvelor.www.event.LineFavourEvent;
import cn.com.calvelor.www.event.SearchedLineEvent;
import cn.com.calvelor.www.model.Line;
import cn.com.calvelor.www.model.Location;
import cn.com.calvelor.www.presenter.NormenexPresenter;
import cn.com.calvelor.www.presenter.SearchedLinePresenter;
import cn.com.calvelor.www.view.LineView;
import cn.com.calvelor.www.view.refresh.CustomRefreshRecyclerview;

import com.google.common.eventbus.Subscribe;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class LineSearchedFragment extends InteractiveDataScrollableFragment implements LineListAdapter.ShowLineDetail, LineView {

    public static final String SITE_NAME = "site_name";
    public static final String SITE_LOCATION = "site_location";

    @InjectView(R.id.refresh_view)
    CustomRefreshRecyclerview refreshRecyclerview;

    SearchedLinePresenter presenter;
    SharedPreferencesSetting prefs;

    /**
     * Given to the adapter in the place where LineListFragment passes its list type;
     * onActivityResult handles only results with this request code.
     */
    private final int REQUEST_LINE_DETAIL = 3;
    private static final int REQUEST_CUSTOM_LINE = 23;
    LineListAdapter adapter = null;
    String searchName = null;
    Location searchLocation = null;
    /**
     * Non-null while the custom-line screen is opening; it blocks repeated taps on the link and is
     * cleared in onResume.
     */
    private Intent customLineIntent = null;

    /**
     * The location is stored only when non-null; otherwise the containsKey check in onCreate
     * leaves searchLocation null.
     */
    public static LineSearchedFragment newInstance(String name, Location location) {
        LineSearchedFragment searchedFragment = new LineSearchedFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SITE_NAME, name);
        if (location != null) {
            bundle.putSerializable(SITE_LOCATION, location);
        }
        searchedFragment.setArguments(bundle);
        return searchedFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the fragment neither registers for events nor reads the search terms,
        // so the presenter gets a null name and location.
        if(bundle!=null){
            getEventBus().register(this);
            searchName = bundle.getString(SITE_NAME, null);
            if (bundle.containsKey(SITE_LOCATION)) {
                searchLocation = (Location) bundle.getSerializable(SITE_LOCATION);
            }
            prefs = new SharedPreferencesSetting(getActivity(), getClass().getName());
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mainView=inflater.inflate(R.layout.fragment_bus_searched, container, false);
        // Fills refreshRecyclerview through the injector, which must happen before the view is
        // used below.
        Views.inject(this,mainView);
        presenter=new SearchedLinePresenter(this,searchName,searchLocation);
        adapter = new LineListAdapter(getActivity(), getAccountManager(), this, REQUEST_LINE_DETAIL);
        adapter.setLines(presenter.getDataArray());
        refreshRecyclerview.setAdapter(adapter);
        initRecyclerViewParam(refreshRecyclerview, adapter, this, this);
        // Builds the empty-view text from three string resources, a click span and the text5
        // color.
        final SpannableString spannableString = clickableString(getString(R.string.empty_search_line_begin),
                getString(R.string.empty_search_line_clickable),
                getString(R.string.empty_search_line_end), new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (customLineIntent == null) {
                    customLineIntent = new Intent(getActivity(), LineCustomActivity.class);
                    startActivityForResult(customLineIntent, REQUEST_CUSTOM_LINE, "searched to custom line");
                }
            }
        }, getResources().getColor(R.color.text5));
        TextView emptyTextView = (TextView) refreshRecyclerview.getEmptyView().findViewById(R.id.empty_view);
        emptyTextView.setText(spannableString);
        // The ClickableSpan receives taps only with LinkMovementMethod set.
        emptyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        emptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_searched_line_empty, 0, 0);
        int padding = getResources().getDimensionPixelOffset(R.dimen.fab_size_mini);
        emptyTextView.setPadding(padding, 0, padding, 0);
        emptyTextView.setGravity(Gravity.CENTER);
        // Hidden at first so the empty message does not appear before any search result.
        refreshRecyclerview.showAbleEmptyView(false);
        return mainView;
    }

    @Override
    public void onResume(){
        super.onResume();
        customLineIntent=null;
    }

    @Override
    public void onDestroyView() {
        getEventBus().unregister(this);
        super.onDestroyView();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // After the first SearchedLineEvent, pull-to-refresh is refused.
        if (refreshed)
            return false;
        return super.checkCanDoRefresh(frame, content, header);
    }

    @Override
    public void loadComplete() {//获得最终数据之后调用这个方法
        adapter.setLines(presenter.getDataArray());
        // The empty view shows only after a result has arrived with zero items; load-more is
        // switched off each time.
        refreshRecyclerview.showAbleEmptyView(loaded && adapter.getAdapterItemCount() == 0);
        refreshRecyclerview.disableLoadmore();


    }

    @Override
    public void setHasMore(boolean hasMove) {
        if (!hasMove) {
            hideLoadmore();
        }
    }

    @Override
    public NormenexActivity getNormenexActivity() {
        return (NormenexActivity) getActivity();
    }

    @Override
    public void showLineDetail(Line line, int position) {
        // 显示线路详情
        Intent intent = new Intent(getActivity(), ReserveTicketActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("Line", line);
        intent.putExtras(bundle);
        startActivityForResult(intent, position);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (!isAdded())
            return;
        presenter.onRefreshBegin();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_LINE_DETAIL && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null && bundle.containsKey("Line")) {
                Line line = (Line) bundle.getSerializable("Line");
                if (null == line)
                    return;
                int fav = line.getFavStatus();
                String id = line.getLineId();
                // The matching line in getLineList takes the returned favourite status, the
                // adapter redraws from getDataArray, and the list's own copy is posted so that the
                // line list for its departure period can move it.
                for (Line l : presenter.getLineList()) {
                    if (l.getLineId().equals(id)) {
                        l.setFavStatus(fav);
                        adapter.setLines(presenter.getDataArray());
                        getEventBus().post(new LineFavourEvent(l, getDepartPeriod(l)));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Compares the "HH:mm" text with "13:00": "14:00" gives 1, "13:00" gives 0 and "09:30" gives
     * 0. LineListFragment handles the event only in the list whose listType equals this value.
     */
    private int getDepartPeriod(Line line) {
        return line.getDeptTime().compareTo("13:00") > 0 ? 1 : 0;
    }

    @Override
    public void refreshTime() {
        // do nothing
    }

    @Subscribe
    public void onEvent(SearchedLineEvent event) {
        // The flags are set before the presenter processes the results; its callback ends the
        // pull-to-refresh animation.
        refreshed=true;
        loaded=true;
        presenter.onRefreshEnd(event, new NormenexPresenter.PresenterFunction() {
            @Override
            public void onCallBack() {
                refreshRecyclerview.mPtrFrameLayout.refreshComplete();
            }
        });
    }

    @Subscribe
    public  void onEvent(FavLineEvent event){
        // Same update as onActivityResult, except that the event's own line object is posted again
        // instead of the list's copy.
        Line line=event.getLine();
        int fav=line.getFavStatus();
        String id=line.getLineId();
        for(Line l:presenter.getLineList()){
            if(l.getLineId().equals(id)){
                l.setFavStatus(fav);
                adapter.setLines(presenter.getDataArray());
                getEventBus().post(new LineFavourEvent(line, getDepartPeriod(line)));
                break;
            }
        }
    }
}
