/*
 * Immutable event carrying an account status, with an optional event id and an optional Intent for
 * a follow-up action. The shorter constructors pass null for whichever values they omit, so both
 * getters may return null.
 */
package cn.com.calvelor.www.event;

import android.content.Intent;
import android.support.annotation.Nullable;

public class AccountEvent {

    private final AccountStatus accountStatus;
    private final String eventId;

    private final Intent nextActionIntent;

    public AccountEvent(AccountStatus accountStatus) {
        this(accountStatus, null, null);
    }

    public AccountEvent(AccountStatus accountStatus, @Nullable String eventId) {
        this(accountStatus, eventId, null);
    }

    public AccountEvent(AccountStatus status, @Nullable String eventId, @Nullable Intent nextActionIntent) {
        this.accountStatus = status;
        this.eventId = eventId;
        this.nextActionIntent = nextActionIntent;
    }

    public Intent getNextActionIntent() {
        return nextActionIntent;
    }

    public AccountStatus getAccountStatus() {
        return accountStatus;
    }

    public String getEventId() {
        return eventId;
    }

    /**
     * Status values the event can report; the constructor does no null check, so getAccountStatus
     * can also return null.
     */
    public enum AccountStatus {
        complete,
        gotAccessToken,
        weiboAccesstoken,
        signOut,
        cancel,
        refreshingToken, /// 正在刷新
        refreshedToke,   /// 刷新完成
        unknown,
    }
}
