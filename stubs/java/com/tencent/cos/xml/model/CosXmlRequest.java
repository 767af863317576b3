// Stand-in for the Tencent Cloud COS SDK (com.tencent.cos.xml.model.CosXmlRequest), which is not served here.
package com.tencent.cos.xml.model;

public abstract class CosXmlRequest {
}
