/*
 * Declares the selection contract. The presenter adds an item from a message and an intent string.
 * The view clears its items, shows a list of item views and toggles a loading state.
 */
package cn.com.calvelor.www.profile.presenter;

import android.view.View;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;

import java.util.List;

public interface SelectionContract {
    interface SelectionContractPresenter extends BasePresenter<SelectionContractView> {
        void addItem(String message, String intent);
    }

    interface  SelectionContractView extends BaseContractView {
        void clearItems();

        void showItems(List<View> itemView);

        void setLoading(boolean loading);
    }
}
