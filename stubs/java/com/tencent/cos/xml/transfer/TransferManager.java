// Stand-in for the Tencent Cloud COS SDK (com.tencent.cos.xml.transfer.TransferManager), which is not served here.
package com.tencent.cos.xml.transfer;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.CosXmlSimpleService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads local files into the bucket folders of {@link BucketStore}, in parts, on background
 * threads.
 */
public class TransferManager {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "cos-transfer");
        thread.setDaemon(true);
        return thread;
    });

    private final CosXmlSimpleService cosService;
    private final TransferConfig transferConfig;
    private final BucketStore store = new BucketStore();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TransferManager(CosXmlSimpleService cosService, TransferConfig transferConfig) {
        this.cosService = cosService;
        this.transferConfig = transferConfig;
    }

    /**
     * Starts uploading srcPath to key in bucket; a non-null uploadId continues that multipart
     * upload instead of initiating a new one. The task starts on the next turn of the main
     * looper, so listeners set on the returned task right after this call are in place.
     */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        CosXmlServiceConfig config = cosService.getConfig();
        // The URL has the COS form, but the object lands only in a local BucketStore folder, so
        // nothing is served at it.
        String accessUrl = config.getProtocol() + "://" + bucket + ".cos." + config.getRegion()
                + ".myqcloud.com/" + cosPath;
        COSXMLUploadTask task = new COSXMLUploadTask(store, EXECUTOR, bucket, cosPath, srcPath,
                uploadId, transferConfig.sliceSizeForUpload, accessUrl);
        mainHandler.post(task::start);
        return task;
    }
}
