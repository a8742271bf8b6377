package cn.com.calvelor.www.data.manager;

import android.content.Context;
import android.text.TextUtils;

import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.data.local.DatabaseHelper;
import cn.com.calvelor.www.data.model.AccountBean;
import cn.com.calvelor.www.data.model.BicycleVerify;
import cn.com.calvelor.www.data.model.CompanyInfoBean;
import cn.com.calvelor.www.data.model.SettingBean;
import cn.com.calvelor.www.data.model.UserBean;
import cn.com.calvelor.www.manager.AccountManager;
import cn.com.calvelor.www.model.Account;
import cn.com.calvelor.www.model.BasicInfo;
import cn.com.calvelor.www.model.CompanyInfo;
import cn.com.calvelor.www.model.Quiet;

/**
 * The signed-in account, shared by the data managers. The app has one session: the token the
 * AccountManager of the app keeps (every request signs with it). The account of the newer screens
 * follows that session: it is kept in the local store beside it, taken over from the app's
 * profile when the user signed in through the other screens, and dropped when the session ends.
 */
final class AccountStore {

    private static AccountBean account;

    private AccountStore() {
    }

    static AccountManager accountManager(Context context) {
        Context app = context.getApplicationContext();
        return app instanceof NormenexApplication ? ((NormenexApplication) app).getAccountManager() : null;
    }

    static synchronized AccountBean get(Context context, DatabaseHelper databaseHelper) {
        AccountManager accountManager = accountManager(context);
        if (accountManager == null) {
            if (account == null) {
                account = databaseHelper.getAccountSync();
            }
            return account;
        }
        Account session = accountManager.getAccount();
        if (session == null || TextUtils.isEmpty(session.getUid())) {
            if (account != null) {
                account = null;
                databaseHelper.deleteAccount();
            }
            return null;
        }
        if (account != null && session.getUid().equals(account.getUid())) {
            return account;
        }
        AccountBean stored = databaseHelper.getAccountSync();
        if (stored != null && stored.getUser() != null && session.getUid().equals(stored.getUser().getUid())) {
            account = stored;
            if (account.getUid() == null) {
                account.setUid(session.getUid());
            }
            return account;
        }
        account = fromSession(session, accountManager.getLastPhone(), null);
        databaseHelper.setAccountSync(account);
        return account;
    }

    static synchronized void set(AccountBean accountBean, DatabaseHelper databaseHelper) {
        account = accountBean;
        databaseHelper.setAccountSync(accountBean);
    }

    static synchronized void clear(DatabaseHelper databaseHelper) {
        account = null;
        databaseHelper.clearUserData();
    }

    /**
     * The account of the newer screens for a session of the app: user, company and quiet hours
     * from its profile, the rest (balance, contract count, bicycle deposit) from the previous
     * account when there is one.
     */
    static AccountBean fromSession(Account session, String phone, AccountBean previous) {
        BasicInfo profile = session.getProfile();
        AccountBean bean = new AccountBean();
        bean.setUid(session.getUid());
        bean.setSid(session.getAccessToken());

        UserBean user = new UserBean();
        user.setUid(session.getUid());
        if (profile != null) {
            user.setName(profile.getName());
            user.setGender(profile.getGender());
            user.setAvatar(profile.getAvatar());
        }
        String mobile = session.getUser() != null ? session.getUser().getMobile() : null;
        user.setMobile(TextUtils.isEmpty(mobile) ? phone : mobile);
        bean.setUser(user);

        if (profile != null && profile.getCompanyInfo() != null) {
            CompanyInfo info = profile.getCompanyInfo();
            CompanyInfoBean company = new CompanyInfoBean();
            company.setCompanyName(info.getName());
            company.setCompanyId(info.getEmail());
            company.setVerified(info.getVerified());
            bean.setCompanyInfo(company);
        } else if (previous != null) {
            bean.setCompanyInfo(previous.getCompanyInfo());
        }

        SettingBean setting = new SettingBean();
        if (profile != null && profile.getQuiet() != null) {
            Quiet quiet = profile.getQuiet();
            SettingBean.Quiet q = new SettingBean.Quiet();
            q.setEnable(quiet.getQuietMode());
            q.setStart(quiet.getStartTime());
            q.setEnd(quiet.getEndTime());
            setting.setQuiet(q);
        } else if (previous != null && previous.getSetting() != null) {
            setting = previous.getSetting();
        }
        bean.setSetting(setting);

        if (previous != null) {
            bean.setBalance(previous.getBalance());
            bean.setContractCount(previous.getContractCount());
            bean.setBicycle(previous.getBicycle());
        }
        if (bean.getBicycle() == null) {
            bean.setBicycle(new BicycleVerify());
        }
        return bean;
    }
}
