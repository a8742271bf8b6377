/*
 * Base fragment for lists shown in a pull-to-refresh RecyclerView with sticky headers and a
 * load-more footer. A subclass calls initRecyclerViewParam once its view exists, which sets up the
 * layout manager, decorations, footer, refresh header and event-bus registration. That call must
 * come before onResume sees isNeedRefresh true, because onResume uses the layout manager it
 * creates. refreshHeader or onRefresh starts a refresh, and loadComplete ends one by messaging
 * changeHeaderHandler.
 */
package cn.com.calvelor.www.core;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.fragment.InteractiveDataFragment;
import cn.com.calvelor.www.view.refresh.CustomRefreshRecyclerview;
import cn.com.calvelor.www.view.refresh.ObservableScrollState;
import cn.com.calvelor.www.view.refresh.ObservableScrollViewCallbacks;
import cn.com.calvelor.www.view.refresh.RefreshRecyclerView;
import cn.com.calvelor.www.view.refresh.RefreshViewAdapter;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

public class NormenexScrollableFragment extends InteractiveDataFragment implements ObservableScrollViewCallbacks,
		RefreshRecyclerView.OnLoadMoreListener, PtrHandler {

	public CustomRefreshRecyclerview mRecycleView;
	private RefreshViewAdapter adapter;
	public LinearLayoutManager linearLayoutManager;
	private ObservableScrollViewCallbacks scrollCallbacks;
	private PtrHandler ptrHandler;
	private View loadMoreView;
	private StoreHouseHeader storeHouseHeader;
	private String refreshTitle;
	private RefreshRecyclerView.OnLoadMoreListener loadMoreListener;

	/**
	 * Message 0 schedules an auto-refresh and 1 ends the current one. The handler is bound to the
	 * thread that builds the fragment, so both run there whichever thread sends the message.
	 */
	public Handler changeHeaderHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				refreshHeader();
				break;
			case 1:
				mRecycleView.mPtrFrameLayout.refreshComplete();
				break;

			default:
				break;
			}
		};
	};

	public void initRecyclerViewParam(CustomRefreshRecyclerview mRecycleView, RefreshViewAdapter adapter,
			RefreshRecyclerView.OnLoadMoreListener loadMoreListener, PtrHandler ptrHandler) {
		this.mRecycleView = mRecycleView;
		this.adapter = adapter;
		this.loadMoreListener = loadMoreListener;
		this.ptrHandler = ptrHandler;
		mRecycleView.setHasFixedSize(false);
		linearLayoutManager = new LinearLayoutManager(getActivity());
		this.mRecycleView.setLayoutManager(linearLayoutManager);
		this.mRecycleView.setRecylerViewBackgroundColor(getResources().getColor(R.color.bg_color));
		StickyRecyclerHeadersDecoration headersDecoration = new StickyRecyclerHeadersDecoration(this.adapter);
		this.mRecycleView.addItemDecoration(headersDecoration);

		loadMoreView = View.inflate(getActivity(), R.layout.custom_bottom_progressbar, null);
		this.adapter.setCustomLoadMoreView(loadMoreView);
		this.mRecycleView.enableLoadmore();
		this.mRecycleView.setOnLoadMoreListener(loadMoreListener);
		this.mRecycleView.setScrollViewCallbacks(this);
		this.mRecycleView.setCustomSwipeToRefresh();

		// The title must be read before initStoreHouseHeader, which draws it in the refresh
		// header.
		refreshTitle = getRefreshTitle();
		initStoreHouseHeader();

		getEventBus().register(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// isNeedRefresh comes from the superclass. When set, the list jumps to the top, one
		// auto-refresh is scheduled and the flag is cleared.
		if (isNeedRefresh) {
			linearLayoutManager.scrollToPosition(0);
			refreshHeader();
			isNeedRefresh = false;
		}
	}

	private void initStoreHouseHeader() {
		// When the fragment is not attached to an activity, no header is installed and ptrHandler
		// is never handed to the frame.
		if (getActivity() != null) {
			storeHouseHeader = new StoreHouseHeader(getActivity());
			storeHouseHeader.initWithString(refreshTitle);
			mRecycleView.mPtrFrameLayout.setHeaderView(storeHouseHeader);
			mRecycleView.mPtrFrameLayout.addPtrUIHandler(storeHouseHeader);
			// Pulls are reported to the handler passed into initRecyclerViewParam, which need not
			// be this fragment.
			mRecycleView.mPtrFrameLayout.setPtrHandler(ptrHandler);
		}
	}

	/**
	 * 隐藏加载更多
	 */
	public void hideLoadmore() {
		mRecycleView.disableLoadmore();
	}

	public void refreshHeader() {
		// autoRefresh(true) runs 500 ms later through the frame's own queue, so a call from
		// onResume returns before the refresh starts.
		mRecycleView.mPtrFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				mRecycleView.mPtrFrameLayout.autoRefresh(true);
			}
		}, 500);
	}

	public void loadComplete() {
		// Sent through changeHeaderHandler so that refreshComplete runs on the handler's thread.
		changeHeaderHandler.sendEmptyMessage(1);
	}

	/**
	 * 获取刷新标题
	 */
	protected String getRefreshTitle() {
		return "Normenex Bus";
	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

	}

	@Override
	public void onDownMotionEvent() {

	}

	@Override
	public void onUpOrCancelMotionEvent(ObservableScrollState scrollState) {
		if (scrollState == ObservableScrollState.DOWN) {
		} else if (scrollState == ObservableScrollState.UP) {

		} else if (scrollState == ObservableScrollState.STOP) {
		}
	}

	@Override
	public void loadMore(int itemsCount, int maxLastVisiblePosition) {

	}

	/**
	 * A pull is allowed only when the library's default check finds the content scrolled to its
	 * top.
	 */
	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}

	/**
	 * Empty here, and reached only when this fragment was itself passed in as the ptrHandler.
	 */
	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {

	}

	public void onRefresh() {
		// Starts the refresh at once, unlike the delayed refreshHeader.
		mRecycleView.mPtrFrameLayout.autoRefresh();
	}

	protected void OnActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	public SpannableString clickableString( @NonNull String prefix,  @NonNull String clickableStr,  @NonNull String aftreStr, ClickableSpan clickableSpan, int spanColor){

		// With prefix "Tap ", clickable "here" and after ".", the text is "Tap here." and start 4
		// to end 8 covers just "here".
		int start=prefix.length();
		int end=start+clickableStr.length();

		String preStr = prefix + clickableStr + aftreStr;
		SpannableString clickableString=new SpannableString(preStr);
		if(clickableSpan!=null){
			clickableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// A colour of 0 adds no colour span, and with no clickable span neither span is added,
			// so the text comes back plain.
			if(spanColor!=0){
				ForegroundColorSpan colorSpan=new ForegroundColorSpan(spanColor);
				clickableString.setSpan(colorSpan, start, end, 0);
			}
		}
		return clickableString;
	}

}
