/*
 * Value object for one remote log line. Level, tag and message are captured at construction
 * together with a millisecond timestamp, and turned into a JSON string on demand.
 */
package com.ug.sdk.common.log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One log entry for RemoteLogPrinter, stamped with the time it was created.
 */
public class LogInfo {
    private String level;
    private String tag;
    private String msg;
    private long time;

    public LogInfo(String level, String tag, String msg) {
        this.level = level;
        this.tag = tag;
        this.msg = msg;
        // Creation time, not send time, so an entry queued for later keeps its original moment.
        this.time = System.currentTimeMillis();
    }

    /**
     * {"level":…,"tag":…,"msg":…,"time":<ms>}; null fields are left out.
     */
    public String toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("level", level);
            json.put("tag", tag);
            // JSONObject.put with a null value removes the key, which is how null fields drop out
            // of the output.
            json.put("msg", msg);
            json.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
