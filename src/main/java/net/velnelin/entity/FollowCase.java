/*
 * Record of a followed case with the case's money amounts, location, creation time, nickname and
 * creator face image. It has getters only. Unlike Cases it is not Serializable, so it cannot be
 * put into an intent as a Serializable extra.
 */
package net.velnelin.entity;

/**
 * One followed case: id is the follow record, taskId the case.
 */
public class FollowCase {

    private int id;
    private int taskId;
    private String name;
    private String type;
    private double principal;
    private double extra;
    /**
     * The location is stored as latitude and longitude doubles, the same way as in Cases.
     */
    private double latitude;
    private double longitude;
    private String createTime;
    private String nickname;
    private String createrFace;

    public int getId() {
        return id;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public double getPrincipal() {
        return principal;
    }

    public double getExtra() {
        return extra;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCreaterFace() {
        return createrFace;
    }
}
