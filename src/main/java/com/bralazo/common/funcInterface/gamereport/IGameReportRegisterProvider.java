/*
 * Registration-reporting hook that takes GameReportRegisterData one way, with no callback or
 * return value.
 */
package com.bralazo.common.funcInterface.gamereport;

import android.app.Activity;

import com.bralazo.common.funcInterface.IEntity;

/**
 * 游戏注册上报
 */
public interface IGameReportRegisterProvider extends IEntity {
    void ReportRegister(Activity activity, GameReportRegisterData data);
}
