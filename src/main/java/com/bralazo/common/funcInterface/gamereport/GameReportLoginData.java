/*
 * Payload for IGameReportLoginProvider: user id and login type.
 */
package com.bralazo.common.funcInterface.gamereport;

public class GameReportLoginData {
    public String userId;

    /**
     * 登录方式，取渠道号
     */
    public String LoginType;
}
