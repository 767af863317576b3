// Stand-in for the Tencent Cloud COS SDK (com.tencent.cos.xml.CosXmlSimpleService), which is not served here.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

/**
 * The COS service a TransferManager works against: its configuration and credentials.
 */
public class CosXmlSimpleService {
    private final CosXmlServiceConfig config;
    private final QCloudCredentialProvider credentialProvider;

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config,
                               QCloudCredentialProvider credentialProvider) {
        this.config = config;
        // Credentials are never read here; the COS SDK signs requests with them.
        this.credentialProvider = credentialProvider;
    }

    public CosXmlServiceConfig getConfig() {
        return config;
    }
}
