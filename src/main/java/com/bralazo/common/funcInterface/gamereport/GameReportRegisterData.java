/*
 * Payload for IGameReportRegisterProvider: type, user id and success flag.
 */
package com.bralazo.common.funcInterface.gamereport;

public class GameReportRegisterData {
    /**
     * 注册方式，取渠道号
     */
    public String regType;

    public String userId;

    public boolean success;
}
