// Stand-in for the QQ open SDK's session token (com.tencent.connect.auth.QQToken); a plain stand-in.
package com.tencent.connect.auth;

/**
 * The session of one Tencent instance: openId, access token and the time it runs out.
 */
public class QQToken {
    private String openId;
    private String accessToken;
    private long expiresAt;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * expiresIn is a count of seconds from now; text that is not a number throws.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
        this.accessToken = accessToken;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expiresAt;
    }
}
