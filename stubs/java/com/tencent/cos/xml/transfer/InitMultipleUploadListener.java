// Stand-in for the Tencent Cloud COS SDK (com.tencent.cos.xml.transfer.InitMultipleUploadListener), which is not served here.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.model.tag.InitiateMultipartUpload;

public interface InitMultipleUploadListener {
    void onSuccess(InitiateMultipartUpload initiateMultipartUpload);
}
