package com.bralazo.common.data;

/**
 * 评价与反馈
 */
public class ReviewFeedbackData {
    /**
     * 反馈问题描述
     */
    public String content;

    /**
     * 游戏角色ID
     */
    public String roleId;

    /**
     * 游戏服务器名称
     */
    public String server;
}
