/*
 * Holds a session's two tokens and their two lifetimes, filled either all at once by the
 * four-argument constructor or one by one through the setters.
 */
package cn.com.calvelor.www.model;

/**
 * The access and refresh tokens of a session with their lifetimes as the server gave them.
 */
public class TokenInfo {

    private String accessToken;
    /**
     * Kept as the raw int given; nothing here turns it into a point in time, so checking expiry is
     * left to the caller.
     */
    private int accessTokenExpire;
    private String refreshToken;
    private int refreshTokenExpire;

    /**
     * Leaves both tokens null and both lifetimes 0 until the setters fill them.
     */
    public TokenInfo() {
    }

    public TokenInfo(String accessToken, int accessTokenExpire, String refreshToken, int refreshTokenExpire) {
        this.accessToken = accessToken;
        this.accessTokenExpire = accessTokenExpire;
        this.refreshToken = refreshToken;
        this.refreshTokenExpire = refreshTokenExpire;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getAccessTokenExpire() {
        return accessTokenExpire;
    }

    public void setAccessTokenExpire(int accessTokenExpire) {
        this.accessTokenExpire = accessTokenExpire;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public int getRefreshTokenExpire() {
        return refreshTokenExpire;
    }

    public void setRefreshTokenExpire(int refreshTokenExpire) {
        this.refreshTokenExpire = refreshTokenExpire;
    }
}
