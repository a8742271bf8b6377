/*
 * Holds a logged-in account as a type code, a TokenInfo and a BasicInfo profile, and exposes token
 * and user fields through getters that tolerate missing parts. When tokenInfo, the profile or the
 * profile's user is absent, those getters return null, or 0 for the expiry ints.
 */
package cn.com.calvelor.www.model;

public class Account {
    public Account() {
    }

    public Account(int type, String accessToken,
                   int accessExpiresIn,
                   String refreshToken,
                   int refreshExpiresIn,
                   BasicInfo profile) {
        this.type = type;
        this.tokenInfo = new TokenInfo(accessToken, accessExpiresIn, refreshToken, refreshExpiresIn);
        this.profile = profile;
    }

    public Account(int type, TokenInfo tokenInfo, BasicInfo profile) {
        this.type = type;
        this.tokenInfo = tokenInfo;
        this.profile = profile;
    }

    /**
     * Copies the three references from the other account, so both then share the same TokenInfo
     * and BasicInfo objects.
     */
    public void updateAccount(Account account) {
        this.type = account.type;
        this.tokenInfo = account.tokenInfo;
        this.profile = account.profile;
    }

    public String getUid() {
        return profile != null && profile.getUser() != null ? profile.getUser().getUid() : null;
    }

    public String getAccessToken() {
        return tokenInfo != null ? tokenInfo.getAccessToken() : null;
    }

    public int getAccessExpiresIn() {
        return tokenInfo != null ? tokenInfo.getAccessTokenExpire() : 0;
    }

    public String getRefreshToken() {
        return tokenInfo != null ? tokenInfo.getRefreshToken() : null;
    }

    public int getRefreshExpiresIn() {
        return tokenInfo != null ? tokenInfo.getRefreshTokenExpire() : 0;
    }

    public UserInfo getUser() {
        return profile != null && profile.getUser() != null ? profile.getUser() : null;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public TokenInfo getTokenInfo() {
        return tokenInfo;
    }

    public void setTokenInfo(TokenInfo tokenInfo) {
        this.tokenInfo = tokenInfo;
    }

    public BasicInfo getProfile() {
        return profile;
    }

    public void setProfile(BasicInfo profile) {
        this.profile = profile;
    }

    /**
     * Returns the user's uid, the same value getUid gives.
     */
    public String getImPassword() {
        return profile != null && profile.getUser() != null ? profile.getUser().getUid() : null;
    }

    /**
     * A non-null getAvatar means the profile's user and its picture are both present, so the
     * concatenation never meets a null user; the picture path is appended to a fixed prefix.
     */
    public String getAvatarFullUrl() {
        return profile != null && profile.getAvatar() != null ? "http://photos.example" + profile.getUser().getPicture() : null;
    }

    private TokenInfo tokenInfo;
    private BasicInfo profile;
    private int type;
}
