/*
 * Callback that hands an event name, its JSON parameters and an extra string on to a tracker.
 */
package com.ug.sdk.service.attribution;

public interface ISolarEngineProxyEvent {
    /**
     * paramsJson holds a JSON object string. extra is passed through unchanged.
     */
    void TrackEvent(String eventName, String paramsJson,String extra);
}
