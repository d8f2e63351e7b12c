/*
 * Record that Gson fills by field name from the backend JSON. The same type serves both a task and
 * each of its per-day entries in children, and it has only getters.
 */
package com.cyrenex.nimbledot.sidan;

import java.util.List;

/**
 * A single-task record from the backend; its children are the task's per-day records.
 */
public class SingleLogDto {

    private String appName;
    private String createTime;
    /**
     * Boxed, so a reward missing from the JSON stays null rather than 0.
     */
    private Double reward;
    /**
     * Null when the JSON has no children member.
     */
    private List<SingleLogDto> children;
    /**
     * day and status stay 0 when absent from the JSON.
     */
    private int day;
    private int status;
    private String remark;

    public String getAppName() {
        return appName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Double getReward() {
        return reward;
    }

    public List<SingleLogDto> getChildren() {
        return children;
    }

    public int getDay() {
        return day;
    }

    public int getStatus() {
        return status;
    }

    public String getRemark() {
        return remark;
    }
}
