/*
 * Shows the user's own custom line in a pull-to-refresh list. A pull calls
 * presenter.getCustomMineLine, and the presenter holds this fragment as its LineMineView. setData
 * swaps the list held by the fragment and the adapter, shows or hides the empty view, and turns
 * the options menu on or off. With no line, the empty view shows text with a tappable span that
 * opens CustomEditActivity. The menu, enabled only after a non-null list arrives, offers edit
 * through the adapter and share, which needs a signed-in account and is throttled by
 * shareCooldown.
 */
package cn.com.calvelor.www.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.ServerConfig;
import cn.com.calvelor.www.activity.CustomEditActivity;
import cn.com.calvelor.www.activity.UserSignActivity;
import cn.com.calvelor.www.adapter.CustomMineAdapter;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.core.NormenexScrollableFragment;
import cn.com.calvelor.www.model.Account;
import cn.com.calvelor.www.model.CustomLineList;
import cn.com.calvelor.www.presenter.NormenexPresenter;
import cn.com.calvelor.www.presenter.LineMinePresenter;
import cn.com.calvelor.www.utils.NormenexActivityUtils;
import cn.com.calvelor.www.view.LineMineView;
import cn.com.calvelor.www.view.refresh.CustomRefreshRecyclerview;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class CustomMineFragment extends NormenexScrollableFragment implements LineMineView
{
	/**
	 * Taken from the layout and hidden at first; setData shows it only when it receives a null
	 * list.
	 */
	View emptyView;

	LineMinePresenter presenter;

	@InjectView(R.id.refresh_view)
	CustomRefreshRecyclerview refreshRecyclerView;

	/**
	 * Shared with the adapter and replaced on each setData; the share item reads the line id from
	 * it.
	 */
	private CustomLineList customLineList;

	CustomMineAdapter adapter = null;

	// Blocks repeated share taps until resetCooldown runs
	private boolean shareCooldown;

	/**
	 * Built without a looper argument, so it posts to the looper of the thread that creates the
	 * fragment.
	 */
	private Handler handler = new Handler();

	/**
	 * Posted 2000 ms after a share tap; removeCallbacks also drops any other queued copy of this
	 * runnable, so one run ends the cooldown.
	 */
	private Runnable resetCooldown = new Runnable() {
		@Override
		public void run() {
			shareCooldown = false;

			handler.removeCallbacks(this);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Created here so onCreateView can give the adapter a non-null list before any data
		// arrives.
		customLineList = new CustomLineList();
		// The menu stays hidden until setData receives a line.
		setHasOptionsMenu(false);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(
				R.layout.fragment_custom, null);

		// This class has no Views.inject call, so the annotated field is set by hand here.
		refreshRecyclerView = (CustomRefreshRecyclerview) view.findViewById(R.id.refresh_view);

		// The layout is the same one CustomVoteFragment inflates, where this button is used; here
		// it is hidden.
		view.findViewById(R.id.custom_button).setVisibility(View.GONE);

		emptyView = view.findViewById(R.id.empty_custom_mine);

		emptyView.setVisibility(View.GONE);

		presenter = new LineMinePresenter(this);

		adapter = new CustomMineAdapter(getActivity(), customLineList);

		refreshRecyclerView.setAdapter(adapter);

		initRecyclerViewParam(refreshRecyclerView,adapter,this,this);

		return view;
	}

	@Override
	public void setData(CustomLineList customLineList) {
		// A reply can arrive after the fragment is detached, when getString and getActivity can no
		// longer be used.
		if(isAdded()){

			if (null != customLineList) {

				this.customLineList = customLineList;
				// The adapter gets the same object stored in the field, so share uses the line
				// that is on screen.
				adapter.reset(this.customLineList);
				emptyView.setVisibility(View.GONE);
				// Edit and share appear only once a line exists to act on.
				setHasOptionsMenu(true);

			} else {

				emptyView.setVisibility(View.VISIBLE);

				showEmptyText();

				this.customLineList = new CustomLineList();
				adapter.reset(this.customLineList);

				setHasOptionsMenu(false);
			}

			loadComplete();
		}
	}

	private void showEmptyText(){
		TextView textViewEmpty = (TextView) emptyView.findViewById(R.id.empty_search_line_info);
		textViewEmpty.setText(buildEmptyText());
		// Without LinkMovementMethod the span is drawn but taps never reach its onClick.
		textViewEmpty.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private SpannableString buildEmptyText() {
		SpannableString ss = new SpannableString(getString(R.string.empty_custom_text));
		ClickableSpan spanItinerary = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(getActivity(), CustomEditActivity.class);
				getActivity().startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// Overrides the default link style: color1 and no underline.
				ds.setColor(getActivity().getResources().getColor(R.color.color1));
				ds.setUnderlineText(false);
			}
		};

		// The span covers characters 12 to 15 of the string resource (the end is exclusive); a
		// text shorter than 16 characters makes setSpan throw, and a translation must keep the
		// link words at these offsets.
		ss.setSpan(spanItinerary, 12, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
}

	@Override
	public CustomLineList getData() {
		// Returns null whatever has been loaded; the loaded list is kept only in customLineList.
		return null;
	}

	@Override
	public void setHasMore(boolean hasMore)
	{
		// The flag is ignored; the load-more footer is hidden whatever the presenter reports.
		super.hideLoadmore();
	}

	@Override
	public NormenexActivity getNormenexActivity()
	{
		return (NormenexActivity) getActivity();
	}


	@Override
	public void loadMore(int itemsCount, int maxLastVisiblePosition) {

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

			}
		}, 1000);

	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {

		if(isAdded()){
			presenter.getCustomMineLine(new NormenexPresenter.PresenterFunction() {
				@Override
				public void onCallBack() {

				}
			});
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Runs only while setHasOptionsMenu(true) is in effect, which setData sets once a line has
		// loaded.
		inflater.inflate(R.menu.menu_custom, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;

		if (item.getItemId() == android.R.id.home)
		{
			// The home button closes the hosting activity rather than this fragment.
			getActivity().finish();
		}

		else {
			switch (item.getItemId()){
				case R.id.edit:

					adapter.warningDialog();
					break;

				case R.id.share:

					// The flag is set before any other step and cleared 2000 ms later, so fast
					// double taps open one share or one sign-in. Example: taps at 0 ms and 800 ms
					// give one share; a tap at 2100 ms goes through again.
					if(!shareCooldown){
						shareCooldown = true;

						handler.postDelayed(resetCooldown, 2000);

						Account account = getApp().getAccountManager().getAccount();

						// With no account the sign-in screen opens and break leaves the switch
						// with result still true; the cooldown is already running.
						if(null == account){

							Intent intent = new Intent(getActivity(), UserSignActivity.class);
							intent.putExtra("user_sign_fragment", UserSignActivity.USER_SIGN_IN);
							startActivity(intent);
							break;
						}

						// The list itself is never null after onCreate, but it may hold no custom
						// line.
						if(null != customLineList && null != customLineList.getCustomLine()){
							String lineId = customLineList.getCustomLine().getLineId();

							// Example: lineId "42" and uid "7" give HOST +
							// "/share/custom_line/42?uid=7&channel=", with the channel left empty.
							String url = ServerConfig.HOST + "/share/custom_line/" + lineId + "?uid=" + account.getUid() + "&channel=";
							String title = "\u7545\u884c\u73ed\u8f66\u5b9a\u5236\u8def\u7ebf\uff0c\u6c42\u8d5e\u540c\uff0c\u7ebf\u8def\u5f00\u901a\u540e\uff0c\u6211\u4eec\u5c31\u53ef\u4ee5\u4e00\u8d77\u5750\u7545\u884c\u73ed\u8f66\u8212\u670d\u7684\u4e0a\u4e0b\u73ed\u5566\uff01";

							NormenexActivityUtils.generalShareActivity(
									getActivity(), title, 0, url);
						}

					}


					break;

				default:
					// Ids not handled here go to the base fragment, whose answer becomes the
					// result.
					result = super.onOptionsItemSelected(item);
					break;
			}
        }
		return result;
	}

}
