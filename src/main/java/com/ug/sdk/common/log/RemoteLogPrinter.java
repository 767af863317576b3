/*
 * Queues LogInfo records in memory and posts them to a fixed URL in batches on a background Timer.
 * print() adds a record and starts the timer on first use. Each tick drains the queue through
 * getAndClear and posts the batch as a JSON array string under the key "log". printImmediate skips
 * the queue and posts one record at once.
 */
package com.ug.sdk.common.log;

import com.ug.sdk.common.http.HttpClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RemoteLogPrinter {

    private String url;
    /**
     * Milliseconds between ticks. The first tick runs 100 ms after start.
     */
    private int interval = 1000;
    private List<LogInfo> logs;
    private boolean running;

    private Timer timer;

    public RemoteLogPrinter() {
    }

    public RemoteLogPrinter(String url, int interval) {
        // Only this constructor creates the list. The synchronized blocks also lock on it, so
        // copying and clearing are atomic with respect to add.
        logs = Collections.synchronizedList(new ArrayList<LogInfo>());
        this.url = url;
        this.interval = interval;
    }

    public void print(LogInfo log) {
        start();
        synchronized (logs) {
            logs.add(log);
        }
    }

    /**
     * Uses the url argument, not the field, and posts one record without touching the queue.
     */
    public void printImmediate(String url, LogInfo log) {
        Map<String, Object> params = new HashMap<>();
        params.put("log", log.toJSON());
        HttpClient.getInstance().post(url, params, null);
    }

    /**
     * Copying and clearing under one lock means no record added in between is lost.
     */
    public List<LogInfo> getAndClear() {
        synchronized (logs) {
            List<LogInfo> needPrint = new ArrayList<>(logs);
            logs.clear();
            return needPrint;
        }
    }

    /**
     * Repeat calls do nothing while running. Timer(true) runs on a daemon thread, so it does not
     * keep the JVM alive.
     */
    public void start() {
        if (running) return;
        running = true;
        TimerTask task = new LogPrintTask();
        timer = new Timer(true);
        timer.scheduleAtFixedRate(task, 100, interval);
    }

    /**
     * Once cancelled, a Timer cannot be reused, so a later start() creates a new one.
     */
    public void stop() {
        if (timer != null) timer.cancel();
        running = false;
    }

    class LogPrintTask extends TimerTask {

        @Override
        public void run() {
            try {
                List<LogInfo> needPrint = getAndClear();
                if (needPrint.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("[");
                    for (LogInfo info : needPrint) {
                        sb.append(info.toJSON()).append(",");
                    }
                    // The non-empty check guarantees the last character is a comma. Two records A
                    // and B become "[A,B]".
                    sb.deleteCharAt(sb.length() - 1).append("]");

                    Map<String, Object> params = new HashMap<>();
                    params.put("log", sb.toString());
                    HttpClient.getInstance().post(url, params, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed tick stops all further sending. The drained batch is not put back.
                stop();
            }
        }
    }
}
