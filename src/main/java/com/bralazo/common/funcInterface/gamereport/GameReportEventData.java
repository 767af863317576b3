/*
 * Payload given to IGameReportEventProvider.ReportEvent.
 */
package com.bralazo.common.funcInterface.gamereport;

/**
 * 游戏事件：事件名与事件参数（JSON 对象字符串）
 */
public class GameReportEventData {
    public String eventName;

    public String jsonData;
}
