/*
 * Event-reporting hook that receives each GameReportEventData one way, with no callback or return
 * value.
 */
package com.bralazo.common.funcInterface.gamereport;

import android.app.Activity;

import com.bralazo.common.funcInterface.IEntity;

/**
 * 游戏事件上报
 */
public interface IGameReportEventProvider extends IEntity {
    void ReportEvent(Activity activity, GameReportEventData data);
}
