/*
 * Lists enroll lines of type 1 in a pull-to-refresh list. Data reaches the adapter by two paths.
 * The presenter calls setData on this LineEnrollView, and onEvent receives LineEnrollList posts
 * because the fragment is registered on the event bus from onCreate to onDestroy. Both paths reset
 * the adapter, end the pull-to-refresh and show or hide the list's empty view. The custom button
 * opens LineEnrollActivity and closes the current activity.
 */
package cn.com.calvelor.www.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.LineEnrollActivity;
import cn.com.calvelor.www.adapter.LineEnrollAdapter;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.core.NormenexScrollableFragment;
import cn.com.calvelor.www.model.LineEnrollList;
import cn.com.calvelor.www.presenter.LineEnrollPresenter;
import cn.com.calvelor.www.view.LineEnrollView;
import cn.com.calvelor.www.view.refresh.CustomRefreshRecyclerview;

import com.google.common.eventbus.Subscribe;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

public class CustomVoteFragment extends NormenexScrollableFragment implements LineEnrollView
{
	LinearLayout customButton;

	CustomRefreshRecyclerview recyclerView;

	LineEnrollPresenter presenter;

	private LineEnrollList enrollList;

	private View emptyView;

	LineEnrollAdapter adapter = null;
	/**
	 * The enroll type this screen asks the presenter for and the only type onEvent puts on screen.
	 */
	private final int defaultType = 1;

	public CustomVoteFragment()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		enrollList = new LineEnrollList();

		// Paired with the unregister in onDestroy, so events keep coming while the view is torn
		// down and rebuilt.
		getEventBus().register(this);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	@Override
	public void onDestroy()
	{
		getEventBus().unregister(this);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// A fresh list on each view creation, so a rebuilt view's adapter starts empty.
		enrollList = new LineEnrollList();

		View view = inflater.inflate(
				R.layout.fragment_custom, null);

		recyclerView = (CustomRefreshRecyclerview) view.findViewById(R.id.refresh_view);

		// This screen uses the refresh list's own empty view, not a view from the fragment layout.
		emptyView = recyclerView.getEmptyView();

		TextView emptyViewText = (TextView) emptyView.findViewById(R.id.empty_view);
		emptyViewText.setText(R.string.empty_voted_line);
		emptyViewText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_searched_line_empty, 0, 0);

		customButton = (LinearLayout) view.findViewById(R.id.custom_button);

		presenter = new LineEnrollPresenter(this);

		adapter = new LineEnrollAdapter(getActivity(),enrollList.getEnrollLines());

		recyclerView.setAdapter(adapter);

		initRecyclerViewParam(recyclerView,adapter,this,this);

		customButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(), LineEnrollActivity.class);
				getActivity().startActivity(intent);
				// The current activity is finished, so backing out of LineEnrollActivity does not
				// return here.
				getActivity().finish();

			}
		});

		return view;
	}

	@Override
	public void setData(LineEnrollList enrollList) {

		if(isAdded()){
			this.enrollList = enrollList;
			adapter.reset(this.enrollList.getEnrollLines());

			// Ends the pull started in onRefreshBegin.
			recyclerView.mPtrFrameLayout.refreshComplete();

			// The empty view follows the adapter's count after the reset: 0 items shows it, any
			// other count hides it.
			if(0 == adapter.getCount()){
				recyclerView.showAbleEmptyView(true);
			}else{
				recyclerView.showAbleEmptyView(false);
			}

		}

	}

	@Override
	public LineEnrollList getData() {
		return this.enrollList;
	}

	@Override
	public void setHasMore(boolean hasMore)
	{
		super.hideLoadmore();
	}

	@Override
	public NormenexActivity getNormenexActivity() {
		return (NormenexActivity) getActivity();
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		if(isAdded()){

			presenter.onRefreshBegin(defaultType);
		}

	}

	@Subscribe
	public void onEvent(LineEnrollList enrollList)
	{
		// The field is replaced before the type check, so getData returns the latest posted list
		// even when its type is not 1 and the screen was left unchanged.
		this.enrollList = enrollList;

		// A null event counts as type 1 and clears the list; an event of type 2, for example,
		// changes nothing on screen.
		if(null == enrollList || enrollList.getEnrollType() == defaultType){

			if(null != enrollList && null != enrollList.getEnrollLines() && !enrollList.getEnrollLines().isEmpty()){

				recyclerView.showAbleEmptyView(false);

				adapter.reset(enrollList.getEnrollLines());
				recyclerView.mPtrFrameLayout.refreshComplete();

			}else{

				recyclerView.showAbleEmptyView(true);

				// Null lines and an empty list both end here: an empty list is shown, with the
				// empty view.
				adapter.reset(new ArrayList<>());

				recyclerView.mPtrFrameLayout.refreshComplete();

			}
		}
	}
}
