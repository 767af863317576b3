// Stand-in for the Tencent Cloud COS SDK (com.tencent.qcloud.core.auth.ShortTimeCredentialProvider), which is not served here.
package com.tencent.qcloud.core.auth;

/**
 * Credentials from a fixed secret id and key, valid for keyDuration seconds at a time.
 */
public class ShortTimeCredentialProvider implements QCloudCredentialProvider {
    private final String secretId;
    private final String secretKey;
    private final long keyDuration;

    public ShortTimeCredentialProvider(String secretId, String secretKey, long keyDuration) {
        // Stored only; the COS SDK builds request signatures from these.
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.keyDuration = keyDuration;
    }
}
