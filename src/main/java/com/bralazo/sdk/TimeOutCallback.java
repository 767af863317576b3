/*
 * Wraps an IJavaCallback with a deadline. All instances share one scheduler thread for their
 * timeout tasks. Each instance's done flag is the one gate that Finish, Error, the timer and
 * cancel race through, and only the caller that flips it first acts.
 */
package com.bralazo.sdk;

import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.log.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Hands one result to callback: the first of Finish, Error or the timeout wins and later ones are
 * dropped. On timeout callback gets Finish when finishOnTimeout is true, else Error(CODE_TIMEOUT).
 * Creating one cancels previous (if still pending), which then delivers nothing.
 */
public class TimeOutCallback implements IJavaCallback {

    public static final int CODE_TIMEOUT = -1;

    /**
     * Shared by every instance and marked daemon, so a pending timeout never keeps the process
     * alive. Timeout results are therefore delivered on this thread, not on the caller's.
     */
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "LMDSDK-timeout");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Goes from false to true once. Every path flips it with compareAndSet, so exactly one of them
     * acts.
     */
    private final AtomicBoolean done = new AtomicBoolean(false);
    private final IJavaCallback callback;
    private final ScheduledFuture<?> timeout;

    public TimeOutCallback(TimeOutCallback previous, boolean finishOnTimeout, IJavaCallback callback, long timeoutMillis) {
        // The previous wrapper is retired before this one's timer starts. Passing null simply
        // starts fresh.
        if (previous != null) {
            previous.cancel();
        }
        this.callback = callback;
        // Scheduled inside the constructor, so the timer runs even if Finish is never called.
        // Under ScheduledExecutorService rules, a timeoutMillis of 0 or less fires at once.
        this.timeout = timer.schedule(() -> {
            if (done.compareAndSet(false, true)) {
                Log.w("LMDSDK", "Callback timeout after " + timeoutMillis + "ms. finish=" + finishOnTimeout);
                if (finishOnTimeout) {
                    callback.Finish();
                } else {
                    callback.Error(CODE_TIMEOUT, "超时");
                }
            }
        }, timeoutMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public void Finish() {
        if (done.compareAndSet(false, true)) {
            // cancel(false) only removes a task that has not started. A timer already running has
            // lost the race on done and returns without calling anything.
            timeout.cancel(false);
            callback.Finish();
        }
    }

    @Override
    public void Error(int code, String message) {
        if (done.compareAndSet(false, true)) {
            timeout.cancel(false);
            callback.Error(code, message);
        }
    }

    private void cancel() {
        // Marks the wrapper done without telling callback, so its owner hears nothing more from
        // it.
        if (done.compareAndSet(false, true)) {
            timeout.cancel(false);
        }
    }
}
