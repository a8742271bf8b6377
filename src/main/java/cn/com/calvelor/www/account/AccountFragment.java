/*
 * Shows one account's header and item list, with behaviour chosen by the AccountBrain built from
 * the PARAM_ACCOUNT_TYPE argument. All loads go through loadAccountDetail, which allows one
 * request in flight at a time; the response listener fills the adapter, replacing its contents on
 * page 0 and appending otherwise, then advances the brain's page. View creation, pull-to-refresh,
 * returning from launched screens and matching local broadcasts restart at page 0, while scrolling
 * to the end of a stepwise list fetches the next page. The action button opens recharge, opens
 * missions, or submits an exchange code by account type; a successful exchange broadcasts refresh
 * actions to other account fragments.
 */
package cn.com.calvelor.www.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.common.EmptyViewBuilder;
import cn.com.calvelor.www.common.http.BaseJsonObjectRequest;
import cn.com.calvelor.www.common.http.HttpUtils;
import cn.com.calvelor.www.models.ServerErrorMessage;
import cn.com.calvelor.www.recharge.RechargeActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.gc.materialdesign.views.ButtonRectangle;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CouponCodeHelper;

/**
 * 钱包帐户,通过不同的子类给出的{@link cn.com.calvelor.www.account.AccountBrain}输出不同的显示
 *
 */
public class AccountFragment<T> extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AbsListView.OnScrollListener, Response.ErrorListener {
	/**
	 * The argument value must be an AccountType constant name, because onCreate passes it to
	 * valueOf, which throws IllegalArgumentException on any other text.
	 */
	public static String PARAM_ACCOUNT_TYPE = "param_account_type";
	/**
	 * Used for both the recharge and mission screens; onActivityResult matches the literal 107, so
	 * the two must stay equal.
	 */
	private static final int requestCodeRefresh = 107;
	private SwipeRefreshLayout swipeRefresh;//下拉刷新
	private boolean reachedEnd;//是否滑到底部
	private ArrayAdapter<T> adapter;
	private AccountBrain<T> brain;
	private ListView listView;
	private MaterialEditText withdrawInput; //兑换码输入
	private ProgressBarCircularIndeterminate progressBar;
	private TextView amountView;//显示的余额
	/**
	 * Non-null while a load is pending; loadAccountDetail ignores calls while it is set, and
	 * resetLoadingState and onStop clear it.
	 */
	private JsonObjectRequest request;
	/**
	 * Becomes false when a page comes back empty, stopping scroll-triggered loads until a later
	 * response has items.
	 */
	private boolean hasMore = true;
	private View emptyView;
	private RefreshReceiver refreshReceiver;
	private MaterialDialog progressDialog;
	//兑换码请求的错误处理
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override public void onErrorResponse(VolleyError error) {
			// The callback may arrive after the fragment is detached, when getActivity would
			// return null.
			if (isAdded()) {
				HttpUtils.onErrorResponse(error, new HttpUtils.OnServerErrorListener() {
					@Override public void onServerError(int statusCode, ServerErrorMessage errorMessage) {
						Toast.makeText(getActivity(), errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
					}
				});
				//取消等待
				releasePostProgressWaiting();
			}
		}
	};

	@Override public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		AccountBrain.AccountType type = AccountBrain.AccountType.donation;
		if (args != null && args.containsKey(PARAM_ACCOUNT_TYPE)) {
			type = AccountBrain.AccountType.valueOf(args.getString(PARAM_ACCOUNT_TYPE));
		}
		brain = AccountBrainUtils.getAccountBrainInstance( type == null ? AccountBrain.AccountType.donation : type);
	}

	@Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(brain.getAccountViewLayoutId(), container, false);
		adapter = brain.getAccountAdapter(getActivity());
		// The empty view is attached to the list only after a response leaves the adapter empty.
		emptyView = EmptyViewBuilder.build(view.findViewById(R.id.empty), brain.getEmptyDescriptionResId(), brain.getEmptyDrawableResId());
		//任务类型隐藏头部
		int visibility = brain.getAccountType() == AccountBrain.AccountType.mission ? View.GONE : View.VISIBLE;
		view.findViewById(R.id.account_header_container).setVisibility(visibility);
		return view;
	}

	@Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TextView typeView = (TextView) view.findViewById(R.id.account_type);
		amountView = (TextView) view.findViewById(R.id.account_amount);
		ButtonRectangle actionButton = (ButtonRectangle) view.findViewById(R.id.account_action);
		swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.account_list_swipe_container);
		listView = (ListView) view.findViewById(R.id.account_list_view);
		listView.setAdapter(adapter);
		progressBar = (ProgressBarCircularIndeterminate) view.findViewById(R.id.progress);
		swipeRefresh.setColorSchemeResources(R.color.accent_material_light);
		swipeRefresh.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		actionButton.setOnClickListener(this);
		progressBar.setVisibility(View.VISIBLE);
		typeView.setCompoundDrawablesWithIntrinsicBounds(0, brain.getAccountLogoResId(), 0, 0);
		typeView.setText(brain.getAccountTitleResId());
		actionButton.setText(getString(brain.getActionDisplayResId()));
		withdrawInput = (MaterialEditText) view.findViewById(R.id.account_withdraw_input);
		// The first load runs while firstRefresh is still true, so the centre progress bar shows
		// instead of the swipe spinner.
		onRefresh();
	}

	@Override public void onStart() {
		super.onStart();
		// Registered here and removed in onStop, so refresh broadcasts sent while the fragment is
		// stopped are missed.
		refreshReceiver = new RefreshReceiver();
		IntentFilter intentFilter = new IntentFilter(brain.getAccountType().getAccountIntentAction());
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, intentFilter);
	}

	@Override public void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
		refreshReceiver = null;
		releasePostProgressWaiting();
		// Cancels every request tagged with the brain's class name, covering list loads and code
		// exchanges, and clears request so the next load is not blocked.
		App.get().getRequestQueue().cancelAll(brain.getClass().getName());
		request = null;
	}

	@Override public void onRefresh() {
		// The page is reset even when a pending request makes loadAccountDetail drop the call.
		brain.setCurrentPage(0);
		loadAccountDetail(brain.getCurrentPage());
	}

	@Override public void onScrollStateChanged(AbsListView view, int scrollState) {
		//滑到底端 加载下一页
		if (brain.isStepwise() && scrollState == SCROLL_STATE_IDLE && reachedEnd && hasMore)
			loadAccountDetail(brain.getCurrentPage());
	}

	@Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, 5 + 10 >= 15 means the last item is visible; an empty list (0 + 0 >= 0)
		// also counts as reached.
		reachedEnd = firstVisibleItem + visibleItemCount >= totalItemCount;
	}

	@Override public void onErrorResponse(VolleyError error) {
		Log.w(getClass().getName(), error);
		resetLoadingState();
		HttpUtils.onErrorResponse(error, new HttpUtils.OnServerErrorListener() {
			@Override public void onServerError(int statusCode, ServerErrorMessage errorMessage) {
				// A 403 closes the whole activity; HttpUtils handles the reporting of other
				// failures.
				if (statusCode == 403) getActivity().finish();
			}
		});
	}

	@Override public void onClick(View view) {
		switch (view.getId()) {
			case R.id.account_action:
				goToRecharge();
				break;
		}
	}

	protected void loadAccountDetail(int nextPage) {
		if (request == null) {
			// The swipe spinner appears only for loads after the first one.
			setSwipeRefresh(!brain.isFirstRefresh());

			request = new BaseJsonObjectRequest(Request.Method.GET, brain.getStepwiseUrl(nextPage), null, createResponseListener(nextPage), this);
			// The tag lets onStop cancel this request.
			request.setTag(brain.getClass().getName());
			App.get().getRequestQueue().add(request);
			brain.setFirstRefresh(false);
		}
	}

	private Response.Listener<JSONObject> createResponseListener(final int nextPage) {
		return new Response.Listener<JSONObject>() {
			@Override public void onResponse(JSONObject response) {
				if (isAdded()) {
					resetLoadingState();
					try {
						// 显示余额
						amountView.setText(brain.getHeaderAmountDisplay(response));
						List<T> items = brain.getDetailsFromJsonObject(response);
						// Page 0 replaces the list; this runs after parsing succeeded, so a
						// malformed response keeps the old items.
						if (nextPage == 0)
							adapter.clear();
						// An empty page marks the end of the data.
						hasMore = !items.isEmpty();
						adapter.addAll(items);
						if (adapter.getCount() == 0)
							listView.setEmptyView(emptyView);
						// A response for page 0 sets the page to 1, so the next scroll-triggered
						// load requests page 1.
						brain.setCurrentPage(nextPage + 1);
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						// If parsing fails, the list and page stay unchanged, though the header
						// may already show the new amount.
						Log.w(brain.getClass().getName(), e);
					}
				}
			}
		};
	}

	protected void setSwipeRefresh(final boolean refresh) {
		// Posting defers setRefreshing to the layout's message queue, so it also takes effect when
		// called during view creation.
		swipeRefresh.post(new Runnable() {
			@Override public void run() {
				swipeRefresh.setRefreshing(refresh);
			}
		});
	}

	private void resetLoadingState() {
		setSwipeRefresh(false);
		progressBar.setVisibility(View.INVISIBLE);
		// Clearing the field is what permits the next loadAccountDetail call.
		request = null;
	}

	public void goToRecharge() {
		switch (brain.getAccountType()) {
			case donation:
				//充值
				Intent donationIntent = new Intent(getActivity(), RechargeActivity.class);
				Bundle bundle = new Bundle();
				//返回时 返回到我的钱包
				bundle.putSerializable("ParentActivityClass",AccountActivity.class);
				donationIntent.putExtras(bundle);
				startActivityForResult(donationIntent, requestCodeRefresh);
				break;
			case mileage:
				//赚取任务币
				Intent mileageIntent = new Intent(getActivity(), MissionActivity.class);
				startActivityForResult(mileageIntent, requestCodeRefresh);
				break;
			case coupon://优惠码
			case mission://任务兑换码
				try {
					//提交兑换码
					CouponCodeHelper.exchangeCode(withdrawInput.getText().toString().trim(), new Response.Listener<JSONObject>() {
						@Override public void onResponse(JSONObject response) {
							Log.d(AccountFragment.class.getName(), "coupon response:" + response);
							if (isAdded()) {
								try {
									String message = response.getString("message");
									Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
									releasePostProgressWaiting();
									withdrawInput.setText(null);
									withdrawInput.clearFocus();
									// Type 1 refreshes mileage and type 2 refreshes coupons; other
									// types refresh neither, while missions are refreshed in every
									// case.
									switch (response.getInt("type")) {
										case 1://跑腿币
											LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(AccountBrain.AccountType.mileage.getAccountIntentAction()));
											break;
										case 2://优惠码
											LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(AccountBrain.AccountType.coupon.getAccountIntentAction()));
											break;
									}
									//刷新任务
									LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(AccountBrain.AccountType.mission.getAccountIntentAction()));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}, errorListener, brain.getClass().getName());
					//提示
					progressDialog = new MaterialDialog.Builder(getActivity())
							.content(R.string.please_wait
							).contentColorRes(R.color.accent_material_light)
							.progress(true, 0).build();
					progressDialog.show();
				} catch (CouponCodeHelper.ParameterException parameterException) {
					//提示兑换码错误
					withdrawInput.setError(getString(R.string.hint_correct_coupon_code));
				}
				break;
		}
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Both launched screens trigger a refresh on return, whatever their result code.
			case 107:
				//返回后刷新
				onRefresh();
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	protected void releasePostProgressWaiting() {
		// The null check and reset let both callbacks and onStop call this repeatedly without
		// effect after the first.
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	//广播接收器
	class RefreshReceiver extends BroadcastReceiver {
		/**
		 * The intent filter already limits the action; this check repeats it and refreshes only
		 * for this fragment's own type.
		 */
		@Override public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction() != null
					&& intent.getAction().equals(brain.getAccountType().getAccountIntentAction()))
				onRefresh();
		}
	}
}
