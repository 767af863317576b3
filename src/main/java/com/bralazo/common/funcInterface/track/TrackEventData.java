/*
 * Plain mutable holder of one tracked event's name and JSON strings.
 */
package com.bralazo.common.funcInterface.track;

public class TrackEventData {
    public String eventName;

    /**
     * 事件参数（JSON 对象字符串）
     */
    public String jsonData;

    public String extendJsonData;
}
