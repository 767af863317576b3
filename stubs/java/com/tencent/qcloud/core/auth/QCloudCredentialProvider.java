// Stand-in for the Tencent Cloud COS SDK (com.tencent.qcloud.core.auth.QCloudCredentialProvider), which is not served here.
package com.tencent.qcloud.core.auth;

/**
 * Supplies the credentials that sign COS requests.
 */
public interface QCloudCredentialProvider {
}
