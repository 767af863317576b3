// Stand-in for the Tencent Cloud COS SDK (com.tencent.cos.xml.model.tag.InitiateMultipartUpload), which is not served here.
package com.tencent.cos.xml.model.tag;

/**
 * Answer to initiating a multipart upload.
 */
public class InitiateMultipartUpload {
    public String uploadId;
}
