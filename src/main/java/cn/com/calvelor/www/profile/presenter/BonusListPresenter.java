/*
 * Presenter for the bonus list, paging through ProfileDataManager with a timestamp and a cursor id
 * that it keeps between loads. Attaching a view starts a refresh load, and a login event clears
 * the view's list and refreshes again. Each response goes to the view with a load mode chosen by
 * whether it was a refresh and whether it was empty. It also exchanges a bonus code for a bonus
 * package, and a dismiss event finishes the activity hosting the view.
 */
package cn.com.calvelor.www.profile.presenter;

import android.content.Context;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BaseFragment;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.ProfileDataManager;
import cn.com.calvelor.www.data.model.BonusPackageBean;
import cn.com.calvelor.www.http.response.GetBonusListResponse;
import cn.com.calvelor.www.ui.event.DismissEvent;
import cn.com.calvelor.www.ui.event.DismissEventHandler;
import cn.com.calvelor.www.ui.event.LoginEvent;
import cn.com.calvelor.www.ui.event.LoginEventHandler;

import javax.inject.Inject;

/**
 * MVP 中的Presenter
 * 大多数情况一个Contract（View+Presenter）对应一个Presenter实现类
 * 处理界面逻辑，通过View展示
 */
public class BonusListPresenter extends RxPresenter implements BonusContract.Presenter, DismissEventHandler, LoginEventHandler {
    /**
     * Paging state sent with every request; timestamp changes only on a non-empty refresh,
     * cursorId on any non-empty response.
     */
    private long timestamp = 0;
    private long cursorId = 0;
    private ProfileDataManager dataManager;

    @Override
    public void attachView(BaseContractView view, Context context) {
        this.bindView((BonusContract.View2) view, context);
    }

    @Inject
    public BonusListPresenter(ProfileDataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void bindView(BonusContract.View2 view, Context context) {
        super.attachView(view, context);
        // The first load starts as soon as the view is attached, using mode 0.
        loadBonuses(0);
    }

    @Override
    public void loadBonuses(final int mode) {
        // Mode 0 is a refresh and any other value loads more; both send the stored timestamp and
        // cursorId, which nothing here resets to 0, even on refresh or login.
        addSubscribe(dataManager.getBonusList(timestamp, cursorId, mode).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object object) {
                handleResponse((GetBonusListResponse) object);
            }

            private void handleResponse(GetBonusListResponse response) {
                // With no view attached, the response is dropped and the paging state is left as
                // it was.
                if (mView != null) {
                    if (mode == 0) {
                        // 如果刷新列表为空，则通知界面没有数据
                        if (response.getBonusList() == null || response.getBonusList().size() == 0) {
                            ((BonusContract.View2) mView).showBonuses(BonusContract.LoadMode.EGetNewBonuses, null);
                        } else {
                            timestamp = response.getTimestamp();
                            // cursorId becomes the last item's cursor id. Example: a page of three
                            // bonuses whose last has cursor id 57 sets cursorId to 57 for the next
                            // request.
                            cursorId = response.getBonusList().get(response.getBonusList().size() - 1).getCursorId();
                            ((BonusContract.View2) mView).showBonuses(BonusContract.LoadMode.EGetNewBonuses, response.getBonusList());
                        }
                    } else {
                        // 如果加载列表为空，则提示没有更多数据
                        if (response.getBonusList() == null || response.getBonusList().size() == 0) {
                            ((BonusContract.View2) mView).showBonuses(BonusContract.LoadMode.EHasNoMoreBonuses, null);
                        } else {
                            cursorId = response.getBonusList().get(response.getBonusList().size() - 1).getCursorId();
                            ((BonusContract.View2) mView).showBonuses(BonusContract.LoadMode.EGetMoreBonuses, response.getBonusList());
                        }
                    }
                }
            }
        }, new rx.functions.Action1() {
            @Override
            public void call(Object object) {
                handleError((Throwable) object);
            }

            private void handleError(Throwable throwable) {
                BonusListPresenter.this.handleNetworkThrowable(throwable);
            }
        }));
    }

    @Override
    public void exchangeBonus(String bonusCode) {
        // The dialog is dismissed in both callbacks below.
        dataManager.showProcessDialog(mContext);
        // The package is shown only when it is non-null, and mView is used here without a null
        // check.
        addSubscribe(dataManager.getBonusPackage(bonusCode).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object object) {
                handleBonusPackage((BonusPackageBean) object);
            }

            private void handleBonusPackage(BonusPackageBean bean) {
                dataManager.dismissProcessDialog();
                if (bean != null) {
                    ((BonusContract.View2) mView).showBonusPackage(bean);
                }
            }
        }, new rx.functions.Action1() {
            @Override
            public void call(Object object) {
                handleError((Throwable) object);
            }

            private void handleError(Throwable throwable) {
                BonusListPresenter.this.handleNetworkThrowable(throwable);
                dataManager.dismissProcessDialog();
            }
        }));
    }

    @Override
    public void onLoginEvent(LoginEvent event) {
        ((BonusContract.View2) mView).clearBonuses();
        // Login triggers the same mode 0 reload as binding, after the view's list is cleared.
        loadBonuses(0);
    }

    /**
     * Casts mView to BaseFragment, so this works only when the bound view is a fragment; that
     * fragment's host activity is finished.
     */
    @Override
    public void onDismissEvent(DismissEvent event) {
        ((BaseFragment) mView).getActivity().finish();
    }
}
