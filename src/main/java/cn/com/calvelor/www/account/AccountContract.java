/*
 * Pairs an account view with a presenter that accepts login, registration, password change and
 * password reset requests and reports each outcome back to that view.
 */
package cn.com.calvelor.www.account;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.AccountBean;

public interface AccountContract {

    interface View2 extends BaseContractView{
         /**
          * AccountPresenter passes type 0 after login, register or reset and type 1 after a
          * password change.
          */
         void showAccountResult(AccountBean result,int type,String msg);

         @Override
         void showError(String error);
    }

    interface Presenter extends BasePresenter<View2>{
         void login(String phone,String password);
         String getPhone();
         void register(String phone,String pass,String code);
         void changePassword(String oldPassword,String newPassword);
         void resetPassword(String phone,String code,String pwd);
    }
}
