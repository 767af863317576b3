// Stand-in for the Tencent Cloud COS SDK (com.tencent.cos.xml.model.CosXmlResult), which is not served here.
package com.tencent.cos.xml.model;

public abstract class CosXmlResult {
    /** URL of the stored object. */
    public String accessUrl;
}
