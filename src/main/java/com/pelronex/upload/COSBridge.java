/*
 * Bridges Tencent Cloud COS uploads to a Unity scene: Unity calls the static methods, and results
 * come back as JSON strings sent to the COSUploadManager object. init must run first to build the
 * shared CosXmlService and TransferManager; upload then splits the full path into bucket and key,
 * starts a task and stores it under the caller's taskId so cancel, pause and resume can find it.
 * Listeners on each task report the multipart upload id, progress, success and failure, and the
 * success and failure listeners also drop the task from the map.
 */
package com.pelronex.upload;

import android.content.Context;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.tag.InitiateMultipartUpload;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.InitMultipleUploadListener;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;
import com.unity3d.player.UnityPlayer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class COSBridge {

    private static final String UNITY_CALLBACK_OBJ = "COSUploadManager";

    private static CosXmlService cosXmlService;
    private static TransferManager transferManager;
    private static String currentRegion;
    /**
     * Keyed by the caller's taskId, so a repeated taskId replaces the earlier entry; the map is
     * synchronized because Unity calls and upload listeners touch it separately.
     */
    private static final Map<String, COSXMLUploadTask> taskMap = Collections.synchronizedMap(new HashMap<>());
    
    public static void init(Context context, String region, String secretId, String secretKey) {
        currentRegion = region;
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(region)
                .isHttps(true)
                .builder();
        // The provider signs requests with the given key pair, with a key lifetime of 300 seconds.
        ShortTimeCredentialProvider shortTimeCredentialProvider = new ShortTimeCredentialProvider(secretId, secretKey, 300);
        cosXmlService = new CosXmlService(context, serviceConfig, shortTimeCredentialProvider);
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        transferManager = new TransferManager(cosXmlService, transferConfig);
    }

    public static void upload(final String taskId, final String fullPath, String localFile, String uploadId) {
        // Calling upload before init reports failure code 1001 instead of throwing.
        if (transferManager == null) {
            sendFail(taskId, 1001, "COS not initialized");
            return;
        }
        // 解析 fullPath 为 bucket 和 key
        // 格式: bucket.cos.region.myqcloud.com/key
        int cosIdx = fullPath.indexOf(".cos.");
        int qcloudIdx = fullPath.indexOf(".myqcloud.com/");
        String bucket = fullPath.substring(0, cosIdx);
        String key = fullPath.substring(qcloudIdx + ".myqcloud.com/".length());
        // An empty or null uploadId starts a new multipart upload; a non-empty one is handed to
        // the transfer manager to continue that upload, such as an id reported earlier through
        // OnNativeUploadIdGet.
        String actualUploadId = (uploadId != null && !uploadId.isEmpty()) ? uploadId : null;
        COSXMLUploadTask task = transferManager.upload(bucket, key, localFile, actualUploadId);
        taskMap.put(taskId, task);
        // 监听uploadId获取事件
        task.setInitMultipleUploadListener(new InitMultipleUploadListener() {
            @Override
            public void onSuccess(InitiateMultipartUpload result) {
                // Sent so Unity can keep the multipart upload id and pass it back to upload later.
                sendUploadIdGet(taskId, result.uploadId);
            }
        });
        task.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long progress, long total) {
                // Reported as a fraction, not a percentage: 512 of 2048 bytes gives 0.25, and a
                // total of 0 gives 0.
                float percent = total > 0 ? (float) progress / total : 0;
                sendProgress(taskId, percent);
            }
        });
        task.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                taskMap.remove(taskId);
                String etag = "";
                if (result.accessUrl != null) {
                    // The eTag sent to Unity is the decimal string of the access URL's hashCode,
                    // or empty when accessUrl is null.
                    etag = String.valueOf(result.accessUrl.hashCode());
                }
                // The URL returned to Unity is built from fullPath with an https prefix rather
                // than read from the result.
                String url = "https://" + fullPath;
                sendSuccess(taskId, url, etag);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                taskMap.remove(taskId);
                // Client errors take precedence over service errors; a service error reports its
                // HTTP status code, and -1 covers the case where neither is set.
                if (clientException != null) {
                    sendFail(taskId, clientException.errorCode, clientException.getMessage());
                } else if (serviceException != null) {
                    sendFail(taskId, serviceException.getStatusCode(), serviceException.getMessage());
                } else {
                    sendFail(taskId, -1, "Unknown error");
                }
            }
        });
    }

    public static void cancel(String taskId) {
        COSXMLUploadTask task = taskMap.get(taskId);
        if (task != null) {
            task.cancel();
            // Cancel drops the entry, while pause keeps it so resume can find the same task;
            // unknown ids are ignored by all three.
            taskMap.remove(taskId);
        }
    }

    public static void pause(String taskId) {
        COSXMLUploadTask task = taskMap.get(taskId);
        if (task != null) {
            task.pause();
        }
    }

    public static void resume(String taskId) {
        COSXMLUploadTask task = taskMap.get(taskId);
        if (task != null) {
            task.resume();
        }
    }

    private static void sendProgress(String taskId, float progress) {
        // Each send catches its own exceptions, so a JSON or Unity messaging error is printed
        // rather than thrown into the upload callback.
        try {
            JSONObject payload = new JSONObject();
            payload.put("taskId", taskId);
            payload.put("progress", progress);
            UnityPlayer.UnitySendMessage(UNITY_CALLBACK_OBJ, "OnNativeProgress", payload.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void sendSuccess(String taskId, String accessUrl, String etag) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("taskId", taskId);
            payload.put("accessUrl", accessUrl);
            payload.put("eTag", etag);
            UnityPlayer.UnitySendMessage(UNITY_CALLBACK_OBJ, "OnNativeSuccess", payload.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void sendFail(String taskId, int errorCode, String errorMsg) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("taskId", taskId);
            payload.put("errorCode", errorCode);
            // A null message is sent as an empty string so the errorMsg key is always present in
            // the payload.
            payload.put("errorMsg", errorMsg != null ? errorMsg : "");
            UnityPlayer.UnitySendMessage(UNITY_CALLBACK_OBJ, "OnNativeFail", payload.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void sendUploadIdGet(String taskId, String uploadId) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("taskId", taskId);
            payload.put("uploadId", uploadId);
            UnityPlayer.UnitySendMessage(UNITY_CALLBACK_OBJ, "OnNativeUploadIdGet", payload.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
