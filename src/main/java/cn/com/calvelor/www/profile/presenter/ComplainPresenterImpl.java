/*
 * Backs the complaint screen with two in-memory lists: complaint items copied from configuration
 * when the presenter is built, and bus lines filled by loadBriefLines. searchLines filters only
 * the lines already loaded, so it returns nothing until a load has completed. Submission posts
 * through the profile manager and tells the view on success. Every network error goes to the
 * shared handler.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.base.BaseFragment;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.ConfigDataManager;
import cn.com.calvelor.www.data.manager.ProfileDataManager;
import cn.com.calvelor.www.data.model.BriefLineInfoBean;
import cn.com.calvelor.www.data.model.ComplainItemBean;
import cn.com.calvelor.www.profile.presenter.ComplainContract.ComplainPresenter;
import cn.com.calvelor.www.profile.presenter.ComplainContract.ComplainView;
import cn.com.calvelor.www.ui.event.DismissEvent;
import cn.com.calvelor.www.ui.event.DismissEventHandler;
import cn.com.calvelor.www.ui.event.LoginEvent;
import cn.com.calvelor.www.ui.event.LoginEventHandler;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.functions.Action1;

public class ComplainPresenterImpl extends RxPresenter<ComplainView> implements ComplainPresenter, DismissEventHandler, LoginEventHandler {

	/**
	 * Returned directly by getComplainItems, so callers see, and can change, the same list.
	 */
	private List<ComplainItemBean> complainItems = new ArrayList<>();
	/**
	 * Starts empty and is only appended to; it is never cleared.
	 */
	private List<BriefLineInfoBean> briefLines = new ArrayList<>();
	private ProfileDataManager profileManager;

	@Inject
	ComplainPresenterImpl(ProfileDataManager profileManager,
									 ConfigDataManager configDataManager) {
		this.profileManager = profileManager;
		// The config is read twice; if it returns null, the list simply stays empty.
		if (configDataManager.getComplainItem() != null)
			complainItems.addAll(configDataManager.getComplainItem());
	}

	@Override
	public void loadBriefLines() {
		addSubscribe(profileManager.getBriefLines()
				.subscribe(new Action1<List<BriefLineInfoBean>>() {
					@Override
					public void call(List<BriefLineInfoBean> beanList) {
						// Each successful load appends to the lines already held instead of
						// replacing them.
						briefLines.addAll(beanList);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						handleNetworkThrowable(throwable);
					}
				}));
	}

	@Override
	public List<ComplainItemBean> getComplainItems() {
		return complainItems;
	}

	@Override
	public void submitComplain(BriefLineInfoBean briefLineInfoBean, String
			busPlate,
														List<String> itemCodes, String complain, String phoneNum) {
		addSubscribe(profileManager.postComplain(briefLineInfoBean, busPlate,
				itemCodes, complain, phoneNum)
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean aBoolean) {
						if (mView != null) {
							mView.onComplainSubmitted();
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						// On failure the view is not told, so it gets no onComplainSubmitted call.
						handleNetworkThrowable(throwable);
					}
				}));
	}

	@Override
	public List<BriefLineInfoBean> searchLines(String s) {
		// Matches case-insensitively against "code name". For example, code "B12" and name
		// "Airport" give "B12 AIRPORT", which contains the query "12 air" once it is upper-cased
		// as "12 AIR". An empty query matches every line, and the query must not be null.
		List<BriefLineInfoBean> result = new ArrayList<>();
		for (BriefLineInfoBean lineInfoBean : briefLines) {
			String line_info = lineInfoBean.getLineCode() + " " + lineInfoBean.getLineName();
			if (line_info.toUpperCase().contains(s.toUpperCase())) result.add(lineInfoBean);
		}
		return result;
	}

	@Override
	public void onLoginEvent(LoginEvent event) {

	}

	@Override
	public void onDismissEvent(DismissEvent event) {
		if (mView != null)
			((BaseFragment) mView).getActivity().finish();
	}
}
