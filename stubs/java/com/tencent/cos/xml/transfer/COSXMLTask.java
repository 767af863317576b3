// Stand-in for the Tencent Cloud COS SDK (com.tencent.cos.xml.transfer.COSXMLTask), which is not served here.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;

/**
 * A transfer running on a background thread; its listeners are called on that thread.
 */
public abstract class COSXMLTask {
    protected volatile CosXmlProgressListener cosXmlProgressListener;
    protected volatile CosXmlResultListener cosXmlResultListener;

    public void setCosXmlProgressListener(CosXmlProgressListener cosXmlProgressListener) {
        this.cosXmlProgressListener = cosXmlProgressListener;
    }

    public void setCosXmlResultListener(CosXmlResultListener cosXmlResultListener) {
        this.cosXmlResultListener = cosXmlResultListener;
    }

    /** Stops after the part being sent; the parts sent so far and the upload id are kept. */
    public abstract void pause();

    /** Stops and drops the parts sent so far; no listener is called afterwards. */
    public abstract void cancel();

    /** Continues a paused transfer with its next missing part. */
    public abstract void resume();
}
