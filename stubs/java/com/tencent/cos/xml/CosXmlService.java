// Stand-in for the Tencent Cloud COS SDK (com.tencent.cos.xml.CosXmlService), which is not served here.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

public class CosXmlService extends CosXmlSimpleService {
    public CosXmlService(Context context, CosXmlServiceConfig config,
                         QCloudCredentialProvider credentialProvider) {
        super(context, config, credentialProvider);
    }
}
