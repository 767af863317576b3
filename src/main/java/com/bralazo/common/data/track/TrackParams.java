package com.bralazo.common.data.track;

/**
 * 一个统计实体采集的设备信息
 */
public class TrackParams {
    /**
     * 统计实体名
     */
    public String name;

    /**
     * 采集到的参数（JSON 字符串）
     */
    public String params;
}
