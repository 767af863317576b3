// Stand-in for the Tencent Cloud COS SDK (com.tencent.cos.xml.transfer.COSXMLUploadTask), which is not served here.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.tag.InitiateMultipartUpload;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * Multipart upload of one local file: initiate (unless an upload id was given), send the parts
 * not yet stored, complete. Pause, resume and cancel take effect between parts.
 */
public final class COSXMLUploadTask extends COSXMLTask {
    /** Client error: the local file is missing. */
    private static final int ERROR_LOCAL_FILE = 10000;
    /** Client error: reading the file or writing the bucket failed. */
    private static final int ERROR_IO = 10001;

    private enum State { WAITING, IN_PROGRESS, PAUSED, CANCELED, COMPLETED, FAILED }

    /**
     * Uploads and their parts are kept in this store, so no request leaves the device, unlike the
     * SDK, which sends each step to the COS service over HTTP.
     */
    private final BucketStore store;
    private final Executor executor;
    private final String bucket;
    private final String cosPath;
    private final String srcPath;
    private final long sliceSize;
    private final String accessUrl;
    private final CosXmlRequest request = new UploadRequest();
    private volatile InitMultipleUploadListener initMultipleUploadListener;
    private volatile String uploadId;

    // Guarded by this.
    private State state = State.WAITING;
    private boolean started;
    private boolean running;

    COSXMLUploadTask(BucketStore store, Executor executor, String bucket, String cosPath,
                     String srcPath, String uploadId, long sliceSize, String accessUrl) {
        this.store = store;
        this.executor = executor;
        this.bucket = bucket;
        this.cosPath = cosPath;
        this.srcPath = srcPath;
        this.uploadId = uploadId;
        this.sliceSize = sliceSize;
        this.accessUrl = accessUrl;
    }

    public void setInitMultipleUploadListener(InitMultipleUploadListener initMultipleUploadListener) {
        this.initMultipleUploadListener = initMultipleUploadListener;
    }

    synchronized void start() {
        if (started) return;
        started = true;
        if (state == State.CANCELED) return;
        if (state == State.WAITING) state = State.IN_PROGRESS;
        running = true;
        executor.execute(this::run);
    }

    @Override
    public synchronized void pause() {
        if (state == State.WAITING || state == State.IN_PROGRESS) state = State.PAUSED;
    }

    @Override
    public synchronized void resume() {
        if (state != State.PAUSED) return;
        state = State.IN_PROGRESS;
        if (started && !running) {
            running = true;
            executor.execute(this::run);
        }
    }

    @Override
    public synchronized void cancel() {
        if (state == State.CANCELED || state == State.COMPLETED || state == State.FAILED) return;
        state = State.CANCELED;
        // A running worker drops the parts itself when it stops.
        final String id = uploadId;
        if (!running && id != null) executor.execute(() -> store.abortMultipartUpload(bucket, id));
    }

    private void run() {
        try {
            synchronized (this) {
                if (state == State.CANCELED) {
                    running = false;
                    return;
                }
            }
            File source = new File(srcPath);
            if (!source.isFile()) {
                throw new CosXmlClientException(ERROR_LOCAL_FILE,
                        "local file does not exist: " + srcPath, null);
            }
            if (uploadId == null) {
                uploadId = store.initiateMultipartUpload(bucket);
                InitiateMultipartUpload result = new InitiateMultipartUpload();
                result.uploadId = uploadId;
                InitMultipleUploadListener listener = initMultipleUploadListener;
                if (listener != null && !isCanceled()) listener.onSuccess(result);
            } else if (!store.hasUpload(bucket, uploadId)) {
                throw new CosXmlServiceException(404, "NoSuchUpload: " + uploadId);
            }

            long total = source.length();
            // Every file here goes through initiate, parts and complete, even one that fits in a
            // single part; the SDK sends a file below its upload division size as one simple put
            // instead.
            int partCount = (int) Math.max(1, (total + sliceSize - 1) / sliceSize);
            long complete = 0;
            for (int partNumber = 1; partNumber <= partCount; partNumber++) {
                long offset = (partNumber - 1) * sliceSize;
                long length = Math.min(sliceSize, total - offset);
                // Parts stored by an earlier run of this upload are not sent again.
                if (store.partLength(bucket, uploadId, partNumber) != length) {
                    if (shouldStop()) return;
                    store.uploadPart(bucket, uploadId, partNumber, source, offset, length);
                }
                complete += length;
                CosXmlProgressListener listener = cosXmlProgressListener;
                if (listener != null && !isCanceled()) listener.onProgress(complete, total);
            }
            if (shouldStop()) return;
            store.completeMultipartUpload(bucket, cosPath, uploadId, partCount);
            synchronized (this) {
                running = false;
                if (state == State.CANCELED) return;
                state = State.COMPLETED;
            }
            UploadResult result = new UploadResult();
            result.accessUrl = accessUrl;
            CosXmlResultListener listener = cosXmlResultListener;
            if (listener != null) listener.onSuccess(request, result);
        } catch (CosXmlClientException e) {
            fail(e, null);
        } catch (CosXmlServiceException e) {
            fail(null, e);
        } catch (IOException e) {
            fail(new CosXmlClientException(ERROR_IO, e.getMessage(), e), null);
        }
    }

    /** True when the worker must end here: paused (parts kept) or canceled (parts dropped). */
    private boolean shouldStop() {
        synchronized (this) {
            if (state != State.PAUSED && state != State.CANCELED) return false;
            running = false;
            if (state == State.PAUSED) return true;
        }
        if (uploadId != null) store.abortMultipartUpload(bucket, uploadId);
        return true;
    }

    private synchronized boolean isCanceled() {
        return state == State.CANCELED;
    }

    private void fail(CosXmlClientException clientException,
                      CosXmlServiceException serviceException) {
        synchronized (this) {
            running = false;
            if (state == State.CANCELED) return;
            state = State.FAILED;
        }
        CosXmlResultListener listener = cosXmlResultListener;
        if (listener != null) listener.onFail(request, clientException, serviceException);
    }

    static final class UploadRequest extends CosXmlRequest {
    }

    static final class UploadResult extends CosXmlResult {
    }
}
