/*
 * Checks a TrackEventData and rewrites it as a GameReportEventData for every report entity:
 * jsonData is parsed into a JSONObject and serialised again, so each provider receives the same
 * event name with a JSON object string rebuilt by the parser.
 */
package com.bralazo.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.bralazo.common.callback.IEach;
import com.bralazo.common.funcInterface.gamereport.GameReportEventData;
import com.bralazo.common.funcInterface.gamereport.IGameReportEventProvider;
import com.bralazo.common.funcInterface.track.TrackEventData;
import com.bralazo.common.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns track events into game-report events for every IGameReportEventProvider.
 */
public class GameReportManager {

    /**
     * An event without a name is dropped; its jsonData must be a JSON object (missing or empty
     * reads as {}), otherwise the event is dropped with a log line.
     */
    public static void Parse(Activity activity, TrackEventData trackEventData) {
        if (trackEventData == null || TextUtils.isEmpty(trackEventData.eventName)) {
            return;
        }
        JSONObject params;
        try {
            // A JSON array such as "[1]" fails here as well, since only an object text is
            // accepted.
            params = TextUtils.isEmpty(trackEventData.jsonData) ? new JSONObject() : new JSONObject(trackEventData.jsonData);
        } catch (JSONException e) {
            Log.w("LMDSDK", "Game report parse failed. event=" + trackEventData.eventName + " e=" + e);
            return;
        }
        // One shared data object goes to every provider, so a provider that alters its fields
        // affects the providers called after it.
        final GameReportEventData data = new GameReportEventData();
        // Only the name and the parsed jsonData are carried over; extendJsonData is not copied.
        data.eventName = trackEventData.eventName;
        data.jsonData = params.toString();
        LMDSDK.EntitiesEachCallback(IGameReportEventProvider.class, new IEach<IGameReportEventProvider>() {
            @Override
            public void Item(IGameReportEventProvider item) {
                item.ReportEvent(activity, data);
            }
        });
    }
}
