/*
 * A sticky foreground service that keeps the app process alive. On creation it registers a
 * low-importance channel, shows an ongoing notification and starts a heartbeat that logs every 60
 * seconds on the main thread. onDestroy removes the heartbeat and releases any wake lock. onCreate
 * passes false to acquireWakeLock, so that call never takes a wake lock.
 */
package com.ug.sdk.service.keepalive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.ug.sdk.common.log.Log;
import com.ug.sdk.core.R;

public class PersistentFgService extends Service {
    /**
     * The same id must be used for the lifetime of the service so the ongoing notification is
     * updated rather than duplicated.
     */
    private static final int NOTI_ID = 0x0000F001;  // 61457
    public static final String CHANNEL_ID = "persistent_fg_channel";
    private static final String WAKE_TAG = "YourApp:FGS";
    private static final long HEARTBEAT_MS = 60_000L; // 60s

    private Handler handler;
    private PowerManager.WakeLock wakeLock;

    /**
     * Reposts itself after each run, so it keeps running every 60 seconds until onDestroy removes
     * every pending callback from the handler.
     */
    private final Runnable heartbeat = new Runnable() {
        @Override public void run() {
            // 周期性心跳日志
            Log.d("PersistentFgService", "heartbeat...");
            handler.postDelayed(this, HEARTBEAT_MS);
        }
    };

    @Override public void onCreate() {
        super.onCreate();
        // The channel must exist before the notification is built and shown on Android 8.0 and
        // later, or it will not display.
        createNotificationChannel();

        Notification n = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_dyyf_v3)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setContentTitle("服务正在运行")
                .setContentText("保持支付与网络通信更稳定")
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .build();

        // Promotes the service to the foreground as soon as it is created, so it is less likely to
        // be reclaimed for memory.
        startForeground(NOTI_ID, n);
        acquireWakeLock(false);

        handler = new Handler(Looper.getMainLooper());
        handler.post(heartbeat);
    }

    @Override public IBinder onBind(Intent intent) { return null; }

    /**
     * START_STICKY asks the system to recreate the service after killing it, with a null intent,
     * which this method ignores.
     */
    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        // 粘性：被系统回收后拉起
        return START_STICKY;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending heartbeat, which stops the rescheduling loop.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        releaseWakeLock();
    }

    private void createNotificationChannel() {
        // Notification channels exist only on API 26 and above; on older versions the builder's
        // priority setting is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel ch = new NotificationChannel(
                    CHANNEL_ID, "常驻前台服务", NotificationManager.IMPORTANCE_LOW);
            ch.setShowBadge(false);
            ch.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nm.createNotificationChannel(ch);
        }
    }

    /**
     * With reference counting off, one release frees the lock no matter how many times it was
     * acquired. Any failure while acquiring is ignored, leaving the service running without a wake
     * lock.
     */
    public void acquireWakeLock(boolean enable) {
        if (!enable) return;
        try {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_TAG);
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire();
        } catch (Throwable ignored) {}
    }

    public void releaseWakeLock() {
        try {
            // Releases only when the lock is currently held, and always clears the field
            // afterward, so repeated calls do nothing.
            if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        } catch (Throwable ignored) {}
        wakeLock = null;
    }
}
