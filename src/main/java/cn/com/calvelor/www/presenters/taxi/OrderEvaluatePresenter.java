/*
 * Drives the rating screen for one finished order. setOrderInfo stores the order, renders it and
 * starts loading the remark tags. Each tag becomes an EvaluateTag that holds its own inflated view
 * and selected flag, and the user toggles it by tapping. setRating stores the stars.
 * submitEvaluate requires a positive rating, collects the selected tags and the typed remark, and
 * sends them. On success it writes a RateInfoBean into the order, posts the order on the event bus
 * and replaces this screen with the rating view. Network failures go to handleNetworkThrowable.
 */
package cn.com.calvelor.www.presenters.taxi;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.TaxiDataManager;
import cn.com.calvelor.www.data.model.OrderInfoBean;
import cn.com.calvelor.www.data.model.RateInfoBean;
import cn.com.calvelor.www.data.model.TagBean;
import cn.com.calvelor.www.http.request.RemarkOrderRequest;
import cn.com.calvelor.www.ui.event.EvaluateEvent;
import cn.com.calvelor.www.ui.taxi.activity.OrderFinishedActivity;
import cn.com.calvelor.www.util.DeviceUtils;
import cn.com.calvelor.www.util.EventBusUtil;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.functions.Action1;

/**
 * Loads the remark tags, keeps the stars and chosen tags, and sends the rating. A sent rating is
 * posted as an EvaluateEvent and the screen moves on to the rating as given.
 */
public class OrderEvaluatePresenter extends RxPresenter<OrderEvaluateContract.View> implements OrderEvaluateContract.Presenter {

    private TaxiDataManager dataManager;
    private OrderInfoBean orderInfo;
    /**
     * Zero until setRating is called; submitEvaluate refuses to send while the value is zero or
     * negative.
     */
    private int rating;
    /**
     * Rebuilt on each tag load. This same list object is handed to the view, so the selection the
     * user makes on the tag views is what submitEvaluate later reads from it.
     */
    private List<EvaluateTag> tags = new ArrayList<>();

    @Inject
    public OrderEvaluatePresenter(TaxiDataManager dataManager) {
        this.dataManager = dataManager;
    }

    @Override
    public void setOrderInfo(OrderInfoBean orderInfoBean) {
        this.orderInfo = orderInfoBean;
        if (mView != null && orderInfoBean != null) {
            mView.renderOrderInfo(orderInfoBean);
        }
        // Tags load even when the order is null. Calling setOrderInfo again reloads them, which
        // clears the list and drops any selection made so far.
        loadTags();
    }

    private void loadTags() {
        addSubscribe(dataManager.getEvaluateTags().subscribe(new Action1<List<TagBean>>() {
            @Override
            public void call(List<TagBean> tagBeans) {
                tags.clear();
                // EvaluateTag inflates its view with mContext, so tags are built only while a
                // context exists; without one the view receives an empty list.
                if (tagBeans != null && mContext != null) {
                    for (TagBean tagBean : tagBeans) {
                        tags.add(new EvaluateTag(tagBean));
                    }
                }
                if (mView != null) {
                    mView.showTags(tags);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleNetworkThrowable(throwable);
            }
        }));
    }

    @Override
    public void setRating(int rating) {
        this.rating = rating;
    }

    @Override
    public void callDriver() {
        if (orderInfo == null || orderInfo.getDriver() == null || TextUtils.isEmpty(orderInfo.getDriver().getMobile())) {
            if (mView != null) {
                mView.showError("电话，目前不可用！");
            }
            return;
        }
        DeviceUtils.dialPhoneNumber(mContext, orderInfo.getDriver().getMobile());
    }

    @Override
    public void submitEvaluate() {
        if (orderInfo == null || mView == null) {
            return;
        }
        // A rating of 0 means no stars were chosen, so the request is not sent and the user is
        // asked to rate the driver.
        if (rating <= 0) {
            mView.showError("请为司机评分");
            return;
        }
        // Builds two collections from the same selection: the TagBean objects go into the local
        // copy of the rating, and only their names are sent to the server.
        final List<TagBean> chosenTags = new ArrayList<>();
        List<String> tagNames = new ArrayList<>();
        for (EvaluateTag tag : tags) {
            if (tag.isSelected()) {
                chosenTags.add(tag.getTagBean());
                tagNames.add(tag.getTagBean().getName());
            }
        }
        // The remark is read before the request so that the same text is both sent and stored in
        // the RateInfoBean.
        final String remarks = mView.getRemarks();
        dataManager.showProcessDialog(mContext);
        addSubscribe(dataManager.remarkOrder(new RemarkOrderRequest(orderInfo.getId(), rating, tagNames, remarks))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String msg) {
                        dataManager.dismissProcessDialog();
                        // The rating stored in the order is built from the values that were sent,
                        // not from the server's reply, so the next screen and event subscribers
                        // see it without another request.
                        RateInfoBean rateInfo = new RateInfoBean();
                        rateInfo.setId(orderInfo.getId());
                        rateInfo.setScore(rating);
                        rateInfo.setTags(chosenTags);
                        rateInfo.setNote(remarks);
                        orderInfo.setRateInfo(rateInfo);
                        // Posted before the screen changes, so listeners receive the order with
                        // its rating already attached.
                        EventBusUtil.post(new EvaluateEvent(orderInfo));
                        if (mContext != null) {
                            OrderFinishedActivity.startEvaluateFruit(mContext, orderInfo);
                            // The current screen is finished only when the context is an Activity;
                            // otherwise it stays open under the new one.
                            if (mContext instanceof Activity) {
                                ((Activity) mContext).finish();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dataManager.dismissProcessDialog();
                        handleNetworkThrowable(throwable);
                    }
                }));
    }

    /**
     * A remark tag the user can pick: a label that turns selected or not on each tap.
     */
    public class EvaluateTag {
        private TagBean tagBean;
        private View view;
        private boolean selected;

        private EvaluateTag(TagBean tagBean) {
            this.tagBean = tagBean;
            this.view = View.inflate(mContext, R.layout.evaluate_tag_textview, null);
            TextView text = (TextView) view.findViewById(R.id.evaluate_tag_text);
            text.setText(tagBean.getName());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection lives only in this flag and in the view's selected state;
                    // submitEvaluate reads it through isSelected.
                    selected = !selected;
                    v.setSelected(selected);
                }
            });
        }

        public View getView() {
            return view;
        }

        public TagBean getTagBean() {
            return tagBean;
        }

        public boolean isSelected() {
            return selected;
        }
    }
}
