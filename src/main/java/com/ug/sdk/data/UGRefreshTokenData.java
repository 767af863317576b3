/*
 * Public mutable holder pairing an access token with its user id.
 */
package com.ug.sdk.data;

public class UGRefreshTokenData {
    public String accessToken;
    public String uid;
}
