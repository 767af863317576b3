/*
 * Login-reporting hook that takes GameReportLoginData one way, with no callback or return value.
 */
package com.bralazo.common.funcInterface.gamereport;

import android.app.Activity;

import com.bralazo.common.funcInterface.IEntity;

/**
 * 游戏登录上报
 */
public interface IGameReportLoginProvider extends IEntity {
    void ReportLogin(Activity activity, GameReportLoginData data);
}
