/*
 * Shows one type of lines, picked by the "type" argument, in a pull-to-refresh list that follows
 * favourite changes. onCreateView builds the presenter and adapter that onViewCreated needs.
 * onViewCreated loads the local list through lineTaskListener and uiHandler, and nowNeedToRefresh
 * decides whether to refresh on start from AccountManager's last-refresh time and force flag,
 * which refreshTime records. Event bus handlers move a line between the presenter's favourite and
 * normal lists and save them. While the first-show flag is set, layout listeners find the first
 * line row and show a one-time guide dialog over its bus_no view.
 */
package cn.com.calvelor.www.fragment;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import butterknife.InjectView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.ReserveTicketActivity;
import cn.com.calvelor.www.activity.UserSignActivity;
import cn.com.calvelor.www.adapter.LineListAdapter;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.core.NormenexScrollableFragment;
import cn.com.calvelor.www.core.SharedPreferencesSetting;
import cn.com.calvelor.www.event.AccountEvent;
import cn.com.calvelor.www.event.LineFavourEvent;
import cn.com.calvelor.www.event.TabPageEvent;
import cn.com.calvelor.www.manager.AccountManager;
import cn.com.calvelor.www.model.Account;
import cn.com.calvelor.www.model.Line;
import cn.com.calvelor.www.presenter.LinePresenter;
import cn.com.calvelor.www.utils.DateUtils;
import cn.com.calvelor.www.utils.NormenexViewUtils;
import cn.com.calvelor.www.view.GuideView;
import cn.com.calvelor.www.view.LineView;
import cn.com.calvelor.www.view.refresh.CustomRefreshRecyclerview;

import com.google.common.eventbus.Subscribe;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import yolu.tools.log.L;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;
import yolu.tools.utils.DeviceUtils;

public class LineListFragment extends NormenexScrollableFragment implements LineListAdapter.ShowLineDetail, LineView {
    /**
     * Ordinals matter: onEvent(Line) compares parseDepatType(...).ordinal() with listType, so PM
     * lines go to list 0, AM lines to list 1 and NONE (2) lines to list 2 only; reordering the
     * constants changes which list takes a line.
     */
    enum DepatType {
        PM, AM, NONE
    }

    /**
     * Intent extra key read in onActivityCreated (default 0); only the list whose listType equals
     * that value computes guideChildIndex in loadComplete.
     */
    public static final String CURRENT_TYPE = "current_type";

    /**
     * 86,400,000 ms; the product fits in int before it is widened to long.
     */
    private final static long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;


    @InjectView(R.id.refresh_view)
    CustomRefreshRecyclerview refreshRecyclerView;

    LineListAdapter adapter = null;
    LinePresenter presenter;
    /**
     * From the "type" argument; selects the presenter's data, the AccountManager refresh
     * bookkeeping and which events this list accepts.
     */
    private int listType;
    private SharedPreferencesSetting prefs;

    private Point screenSize;
    private int currentType;
    /**
     * Child index in the RecyclerView taken as the first line row, set in loadComplete: one for a
     * custom header, plus one more when the adapter has more than one item.
     */
    private int guideChildIndex = 0;
    /**
     * Whether the list's top-left corner lies in the top-left quarter of the screen; set on global
     * layout and tab page events, and required before the guide can show.
     */
    private boolean isNearTopOfScreen = false;
    /**
     * First line row found by hierarchyChangeListener; kept only if it holds a bus_no view, and
     * reused to replay the guide's click.
     */
    private View firstLineItemView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        getEventBus().register(this);
        listType = bundle.getInt("type");
        prefs = new SharedPreferencesSetting(getApp(), "LineList");

    }

    /**
     * Hands the task result to uiHandler as what 0, so the adapter is updated in handleMessage on
     * uiHandler's thread. The error is not passed on, so a failed task with a null list takes the
     * same path as an empty one and starts an automatic refresh.
     */
    private TaskListener<ArrayList<Line>> lineTaskListener = new TaskListener<ArrayList<Line>>() {
        @Override
        public void onTaskResult(ArrayList<Line> result, TaskError error) {
            sendLinesMessage(result,error);
        }

        public void sendLinesMessage(ArrayList<Line> lines, TaskError error) {
            Message message = uiHandler.obtainMessage();
            message.obj = lines;
            message.what = 0;
            uiHandler.sendMessage(message);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_bus, container, false);
        refreshRecyclerView = (CustomRefreshRecyclerview) rootView.findViewById(R.id.refresh_view);
        // presenter and adapter must exist before onViewCreated, which uses both immediately.
        presenter = new LinePresenter(this, listType,
                getEventBus());
        adapter = new LineListAdapter(getActivity(), getAccountManager(), this, listType);
        refreshRecyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //获取本地线路数据
        presenter.getLocLineList(listType,lineTaskListener);
        // The same decision drives both refresh-on-start and the loading policy; isNeedRefresh is
        // not declared in this class.
        isNeedRefresh = nowNeedToRefresh();
        refreshRecyclerView.setRefreshOnStart(isNeedRefresh);
        refreshRecyclerView.setLoadingPolicy(isNeedRefresh);
        initRecyclerViewParam(refreshRecyclerView, adapter, this, this);
    }

    /**
     * True when forced, when the last refresh is at least a day old, or when today's 09:00 or
     * 21:00 has passed since the last refresh; false when detached or when the built date text
     * fails to parse.
     */
    public boolean nowNeedToRefresh(){
        boolean ifNeed = false;
        if (isAdded()) {
            try {
                AccountManager accountManager = getAccountManager();
                if (accountManager.refreshForce(listType)) {
                    ifNeed = true;
                } else {
                    long lastTime = accountManager.lastRefreshTime(listType);
                    long now = System.currentTimeMillis();
                    // Today's date text gets " 09:00" and " 21:00" appended, so
                    // DateUtils.parseDate must accept that form, or the ParseException path logs
                    // it and returns false.
                    String nowTime = DateUtils.formatDateFromMsec(now);
                    Date amTime = DateUtils.parseDate(nowTime + " 09:00"),
                            pmTime = DateUtils.parseDate(nowTime + " 21:00");
                    long amTimeMillis = amTime.getTime(), pmTimeMillis = pmTime.getTime();
                    // Example: last refresh 08:30 and now 10:00 crosses 09:00, giving true; last
                    // refresh 09:30 and now 20:00 crosses no boundary and is under a day, giving
                    // false.
                    if (lastTime <= now - ONE_DAY_MILLIS || (now > amTimeMillis && lastTime < amTimeMillis)
                            || (now > pmTimeMillis && lastTime < pmTimeMillis)) {
                        ifNeed = true;
                    }
                }
            } catch (ParseException ex) {
                L.get().d(ex.getMessage());
            }
        }
        return ifNeed;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // screenSize is set before the listeners below are added, because they read it.
        screenSize = DeviceUtils.getScreenSize(getActivity());
        currentType = getActivity().getIntent().getIntExtra(CURRENT_TYPE, 0);
        // The three guide listeners are attached only while the first-show flag is set; showGuide
        // checks the flag again, so after the guide finishes later callbacks do not show it again.
        if (getAccountManager().isFirstShow("FIRST_BUS_LINE")) {
            refreshRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
            refreshRecyclerView.mRecyclerView.setOnHierarchyChangeListener(hierarchyChangeListener);
            refreshRecyclerView.addOnLayoutChangeListener(layoutChangeListener);

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Load-more is on while started and off after onStop; setHasMore can turn it off earlier,
        // and onRefreshBegin turns it back on.
        refreshRecyclerView.enableLoadmore();
    }

    @Override
    public void onStop() {
        super.onStop();
        refreshRecyclerView.disableLoadmore();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void loadComplete() {
        if (!isAdded())
            return;
        super.loadComplete();
        adapter.setLines(presenter.getDataArray());
        // Example: a custom header with 5 items gives 1 + 1 = 2; no header with 1 item gives 0.
        if (currentType == listType) {
            guideChildIndex = (adapter.getCustomHeaderView() != null ? 1 : 0) + (adapter.getAdapterItemCount() > 1 ? 1 : 0);
        }
    }

    /**
     * Merges one line's favourite status into the presenter; onEvent(LineFavourEvent) and
     * onActivityResult also come here. For a line already in the list, status 0 moves it from
     * favourites to normal lines and status 1 does the reverse; any other status only marks it as
     * found.
     */
    @Subscribe
    public void onEvent(Line line) {
        boolean ifExsit = false;
        if (line == null)
            return;
        int status = line.getFavStatus();
        String id = line.getLineId();
        for (Line l : presenter.getDataArray()) {
            if (id.equals(l.getLineId())) {
                if (status == 0) {
                    l.setFavStatus(0);
                    presenter.removeFavLine(l);
                    presenter.addLine(l);
                } else if (status == 1) {
                    l.setFavStatus(1);
                    presenter.removeLine(l);
                    presenter.addFavLine(l);

                }
                ifExsit = true;
                break;
            }
        }
        // A line not in this list is ignored unless its departure-type ordinal equals listType; in
        // that case status 0 removes it from favourites and status 1 inserts it as a new favourite
        // at index 0.
        if (!ifExsit && parseDepatType(line.getDeptTime()).ordinal() != listType) {
            return;
        }
        if (!ifExsit && status == 0) {
            presenter.removeFavLine(line);
        }
        if (!ifExsit && status == 1) {
            presenter.addNewFavLine(0, line);
        }
        // Each path that does not return above redraws the list, saves it through the presenter
        // and scrolls to the top.
        adapter.setLines(presenter.getDataArray());
        presenter.updateToDabase();

        refreshRecyclerView.setScrollToPosition(0);
    }

    @Subscribe
    public void onEvent(LineFavourEvent event) {
        // Only the list whose listType matches the event type handles it; LineSearchedFragment
        // posts these with a departure period of 0 or 1.
        if (event.getType() == listType)
            onEvent(event.getLine());
    }

    @Subscribe
    public void onAccountEvent(AccountEvent event) {
        presenter.onRefreshBegin();
    }

    @Override
    public void setHasMore(boolean hasMove) {
        if (!isAdded())
            return;
        // With no more data, shows the no_more_data toast with a fixed format argument and stops
        // load-more until onRefreshBegin turns it on again.
        if (!hasMove) {
            NormenexViewUtils.showToast(getActivity(), getString(R.string.no_more_data, "\u7ebf\u8def\u4e86"));
            refreshRecyclerView.disableLoadmore();
        }
    }

    @Override
    public NormenexActivity getNormenexActivity() {
        return (NormenexActivity) getActivity();
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // The itemsCount and maxLastVisiblePosition arguments are not used. The request is
        // delayed by one second, and isAdded is re-checked because the fragment can detach during
        // the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded())
                    return;
                presenter.onRefreshMore(0);
            }
        }, 1000l);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (!isAdded())
            return;
        presenter.onRefreshBegin();
        refreshRecyclerView.enableLoadmore();
    }

    @Override
    public void showLineDetail(Line line, int position) {
        Account account = getAccountManager().getAccount();
        // Without an account or user, opens sign-in and does not pass the line on. Otherwise opens
        // ReserveTicketActivity with the line and uses the adapter position as the request code,
        // which onActivityResult does not check.
        if (null == account || account.getUser() == null) {
            Intent intent = new Intent(getActivity(), UserSignActivity.class);
            intent.putExtra("user_sign_fragment", UserSignActivity.USER_SIGN_IN);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), ReserveTicketActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("Line", line);
            intent.putExtras(bundle);
            startActivityForResult(intent, position);
        }
    }

    /**
     * Non-null while a guide is showing; showGuide refuses to open a second dialog, because
     * several layout callbacks can ask for one.
     */
    private SuperWiserDialogFragment guideDialog;

    private void showGuide(final View view, int verticalOffset) {
        if (!isAdded())
            return;
        if (!getAccountManager().isFirstShow("FIRST_BUS_LINE")
                || guideDialog != null) {
            return;
        }
        guideDialog = SuperWiserDialogFragment.newInstance(view, R.drawable.img_superwiser_line
                , "FIRST_BUS_LINE");
        guideDialog.setGuideFinish(new GuideView.GuideFinish() {

            @Override
            public void onGuideFinish(boolean ifClickTarget) {
                // Clears the first-show flag so the guide does not appear again; if the user
                // tapped the target, the tap is replayed on the first row's line_layout.
                if (isAdded()) {
                    if (guideDialog != null) {
                        guideDialog.dismiss();
                        guideDialog = null;
                    }
                    getAccountManager().firstShow("FIRST_BUS_LINE", false);
                    if (firstLineItemView != null && firstLineItemView.findViewById(R.id.line_layout) != null) {
                        if (ifClickTarget)
                            firstLineItemView.findViewById(R.id.line_layout).performClick();
                    }
                }
            }
        });
        guideDialog.setCenterOffset(0, verticalOffset);
        guideDialog.show(getFragmentManager(), HomeFragment.class.getName());

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode 0 (the value of Activity.RESULT_CANCELED) with data is handled; the
        // returned Line goes through onEvent(Line).
        if (resultCode == 0&&data!=null) {
            Bundle bundle = data.getExtras();
            if (bundle != null && bundle.containsKey("Line")) {
                Line line = (Line) bundle.getSerializable("Line");
                onEvent(line);
            }
        }
    }

    /**
     * Until a row is cached, each added child causes a look at the child at guideChildIndex. That
     * child is kept only if it holds a bus_no view; otherwise the field is cleared and the check
     * runs again on the next addition.
     */
    private ViewGroup.OnHierarchyChangeListener hierarchyChangeListener = new ViewGroup.OnHierarchyChangeListener() {
        @Override
        public void onChildViewAdded(View parent, View child) {
            if (firstLineItemView == null) {
                firstLineItemView = refreshRecyclerView.mRecyclerView.getChildAt(guideChildIndex);
                if (firstLineItemView != null && firstLineItemView.findViewById(R.id.bus_no) != null) {
                    initStoreHouseHeader();
                } else {
                    firstLineItemView = null;
                }
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {

        }
    };

    /**
     * Recomputes isNearTopOfScreen on every global layout. Example on a 1080x1920 screen: the
     * list's top-left corner needs x in [0, 270) and y in [0, 480).
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {

            refreshRecyclerView.getLocationOnScreen(screenLocation);
            isNearTopOfScreen = screenLocation[0] >= 0
                    && screenLocation[0] < (screenSize.x / 4)
                    && screenLocation[1] >= 0
                    && screenLocation[1] < (screenSize.y / 4);
            L.get().d("list:" + listType + ",global change x:" + screenLocation[0] + ",y:" + screenLocation[1]);
            initStoreHouseHeader();
        }
    };

    /**
     * Only retries the guide; isNearTopOfScreen keeps the value set by the last global layout or
     * tab page event.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom
                , int oldLeft, int oldTop, int oldRight, int oldBottom) {
            refreshRecyclerView.getLocationOnScreen(screenLocation);
            L.get().d("list:" + listType + ",layout change x:" + screenLocation[0] + ",y:" + screenLocation[1]);
            initStoreHouseHeader();
        }
    };


    /**
     * Scratch array shared by the listeners and initStoreHouseHeader, which overwrites it with the
     * row's window position.
     */
    int[] screenLocation = new int[2];

    /**
     * The message's list is used only to test for emptiness: a null or empty list starts the
     * frame's automatic refresh; otherwise the adapter takes the presenter's own data.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ArrayList<Line> lines = null;
                if (msg.obj != null) {
                    lines = (ArrayList<Line>) msg.obj;
                }
                if (lines == null || lines.size() == 0) {
                    refreshRecyclerView.mPtrFrameLayout.autoRefresh(true);
                } else {
                    adapter.setLines(presenter.getDataArray());
                }
            }
        }
    };


    /**
     * Shows the guide only when the list is near the top, the row has height, and the row's window
     * position has x in [0, width/2) and y in (height/5, 2*height/3); on a 1080x1920 screen that
     * is x below 540 and y between 384 and 1280.
     */
    private void initStoreHouseHeader() {
        if (isNearTopOfScreen && firstLineItemView != null) {
            View headerView = refreshRecyclerView.mPtrFrameLayout.getHeaderView();
            firstLineItemView.getLocationInWindow(screenLocation);
            View view = null;
            int offset = 0;
            if (firstLineItemView.getHeight() > 0 && screenLocation[0] >= 0
                    && screenLocation[0] < (screenSize.x / 2)
                    && screenLocation[1] > (screenSize.y / 5)
                    && screenLocation[1] < (2 * screenSize.y / 3)) {
                view = firstLineItemView.findViewById(R.id.bus_no);
                // The offset is minus the header's bottom edge: top 0 and height 150 give -150,
                // and there is no offset without a header.
                offset = headerView != null ? -(headerView.getTop() + headerView
                        .getHeight()) : 0;
                if (view != null) {
                    showGuide(view, offset);
                }
            }
        }
    }

    @Override
    public void refreshTime() {
        if (isAdded()) {
            // nowNeedToRefresh reads these two values to decide the next refresh-on-start.
            getAccountManager().lastRefreshTime(listType, System.currentTimeMillis());
            getAccountManager().refreshForce(listType, false);
        }
    }

    @Subscribe
    public void onEvent(TabPageEvent event) {
        // Only the list that matches the selected page checks its position again, with the same
        // quarter-screen test as globalLayoutListener, and then retries the guide.
        if (listType != event.getPagePosition())
            return;
        refreshRecyclerView.getLocationOnScreen(screenLocation);
        isNearTopOfScreen = screenLocation[0] >= 0
                && screenLocation[0] < (screenSize.x / 4)
                && screenLocation[1] >= 0
                && screenLocation[1] < (screenSize.y / 4);
        initStoreHouseHeader();
    }

    /**
     * Uses the text before the first colon: a leading '0' gives PM, an hour above 12 gives AM, and
     * any other hour gives PM. Examples: "08:30" gives PM, "14:00" gives AM, "12:00" gives PM.
     * Null, empty, no colon, an empty hour (":30") or a non-numeric hour all leave NONE; the last
     * two reach it through the caught exception.
     */
    private DepatType parseDepatType(String time) {
        DepatType type;
        if (time == null || "".equals(time)) {
            type = DepatType.NONE;
        } else {
            type = DepatType.NONE;
            try {
                int indexC = time.indexOf(':');
                if (indexC == -1) {
                    type = DepatType.NONE;
                } else {
                    String h = time.substring(0, indexC);
                    type = h.charAt(0) == '0' ? DepatType.PM :
                            Integer.parseInt(h) > 12 ? DepatType.AM : DepatType.PM;
                }
            } catch (Exception ex) {

            }
        }
        return type;
    }
}
