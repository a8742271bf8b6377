/*
 * Builds a scoring form for a review and submits it. On attach it reads the comment items from
 * ConfigDataManager, makes one CommentItemView per item and hands their views to the
 * SelectionContractView. addItem then reads each view's score and sends a ReviewContractRequest
 * through ProfileDataManager. On success it posts a ShuttleOrderEvent carrying the contract, the
 * comment and the scored items, then clears the view.
 */
package cn.com.calvelor.www.profile.presenter;

import android.content.Context;
import android.view.View;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BaseFragment;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.ConfigDataManager;
import cn.com.calvelor.www.data.manager.ProfileDataManager;
import cn.com.calvelor.www.data.model.CommentItem;
import cn.com.calvelor.www.http.request.ReviewContractRequest;
import cn.com.calvelor.www.ui.event.DismissEvent;
import cn.com.calvelor.www.ui.event.DismissEventHandler;
import cn.com.calvelor.www.ui.event.ShuttleOrderEvent;
import cn.com.calvelor.www.ui.profile.view.CommentItemView;
import cn.com.calvelor.www.util.EventBusUtil;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.functions.Action1;

public class ReviewPresenter extends RxPresenter implements SelectionContract.SelectionContractPresenter, DismissEventHandler {

    private ProfileDataManager profileDataManager;
    /**
     * Holds only the submit request from addItem, and each callback unsubscribes it.
     */
    private Subscription subscription;
    private List<CommentItem> commentItems = new ArrayList<>();
    /**
     * buildCommentViews keeps this list in the same order as commentItems. addItem reads its
     * scores from here, so the list stays empty until a non-empty item list has been attached.
     */
    private List<CommentItemView> commentItemViews = new ArrayList<>();
    private ConfigDataManager configDataManager;

    @Override
    public void attachView(BaseContractView view, Context context) {
        attachCommentView((SelectionContract.SelectionContractView) view,context);
    }

    @Inject
    ReviewPresenter(ProfileDataManager profileDataManager,ConfigDataManager configDataManager) {
        this.profileDataManager = profileDataManager;
        this.configDataManager = configDataManager;
    }

    public void attachCommentView(SelectionContract.SelectionContractView reviewView,Context context){
        super.attachView(reviewView,context);
        List<CommentItem> commentItems = configDataManager.getCommentItems();
        // A null or empty item list leaves the view without items and leaves any earlier lists
        // unchanged.
        if (commentItems !=null && commentItems.size() != 0){
            this.commentItems.clear();
            this.commentItems.addAll(commentItems);
            List<View> items = buildCommentViews();
            ((SelectionContract.SelectionContractView)mView).showItems(items);
        }
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    private List<View> buildCommentViews() {
        // Cleared first, so a second attach does not append another set of item views.
        commentItemViews.clear();
        List<View> commentViews = new ArrayList<>();
        for (CommentItem commentItem : commentItems){
            CommentItemView commentItemView = new CommentItemView(mContext);
            commentItemView.bindDefault(commentItem);
            commentViews.add(commentItemView.getView());
            commentItemViews.add(commentItemView);
        }
        return commentViews;
    }

    @Override
    public void addItem(final String contractId,final String comment) {
        ReviewContractRequest request = new ReviewContractRequest();
        request.setContractId(contractId);
        request.setComment(comment);
        final List<CommentItem> reviewItems = new ArrayList<>();
        for (CommentItemView commentItemView : commentItemViews){
            CommentItem commentItem = commentItemView.getItem();
            // Each score is keyed by its item's key. With two items keyed a and b, the request
            // carries both scores and reviewItems gets two matching copies for the event.
            request.addScoreItem(commentItem.getKey(),commentItemView.getScore());
            CommentItem reviewItem = new CommentItem();
            reviewItem.setCommentItem(commentItem);
            reviewItem.setScore(commentItemView.getScore());
            reviewItems.add(reviewItem);
        }
        ((SelectionContract.SelectionContractView)mView).setLoading(false);
        profileDataManager.showProcessDialog(mContext);
        subscription = profileDataManager.reviewContract(request).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean response) {
                // The field may still be null here if the source emits inside subscribe(), before
                // the assignment finishes, and the null check covers that case.
                if (subscription != null && !subscription.isUnsubscribed()) subscription.unsubscribe();
                EventBusUtil.post(new ShuttleOrderEvent(contractId,comment,reviewItems));
                if (mView != null) ((SelectionContract.SelectionContractView)mView).clearItems();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (subscription != null && !subscription.isUnsubscribed()) subscription.unsubscribe();
                handleNetworkThrowable(throwable);
                // On failure this dismisses the progress dialog that was opened before the
                // request.
                profileDataManager.dismissProcessDialog();
                if (mView != null)((SelectionContract.SelectionContractView)mView).setLoading(true);
            }
        });
    }

    /**
     * mView must be a BaseFragment, and the event finishes its hosting activity.
     */
    @Override
    public void onDismissEvent(DismissEvent event) {
        ((BaseFragment)mView)
                .getActivity()
                .finish();
    }
}
