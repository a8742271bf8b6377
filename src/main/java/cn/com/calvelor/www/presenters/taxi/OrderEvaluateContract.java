/*
 * Splits the rating screen in two. The presenter keeps the order, stars and tags and sends the
 * rating. The view renders the order, lays out the tag views and supplies the typed comment when
 * asked.
 */
package cn.com.calvelor.www.presenters.taxi;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.OrderInfoBean;

import java.util.List;

/**
 * Rating a finished taxi order: stars, remark tags and a comment.
 */
public interface OrderEvaluateContract {

    interface View extends BaseContractView {
        void renderOrderInfo(OrderInfoBean orderInfoBean);

        void showTags(List<OrderEvaluatePresenter.EvaluateTag> tags);

        /**
         * Read once, when the rating is sent, so the text typed up to that moment is what reaches
         * the server.
         */
        String getRemarks();
    }

    interface Presenter extends BasePresenter<View> {
        void setOrderInfo(OrderInfoBean orderInfoBean);

        void setRating(int rating);

        void callDriver();

        void submitEvaluate();
    }
}
