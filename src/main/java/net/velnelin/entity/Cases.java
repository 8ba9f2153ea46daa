/*
 * Case record that can be placed in an intent because it is Serializable. Only attentionId has a
 * setter; every other field keeps its loaded value. The type and status codes are stored as text
 * and must be parsed before they are compared.
 */
package net.velnelin.entity;

import java.io.Serializable;

/**
 * One case (task). type holds a CaseType ordinal and status a FlowType code, both as text.
 */
public class Cases implements Serializable {

    private int id;
    private String name;
    private String type;
    private String depict;
    /**
     * principal and extra are kept as separate doubles; nothing in this class adds them together.
     */
    private double principal;
    private double extra;
    private int createUser;
    private int receiveUser;
    private String status;
    private String code;
    private String createTime;
    /**
     * The case's location is stored as latitude and longitude doubles.
     */
    private double latitude;
    private double longitude;
    private String nickname;
    private String telephone;
    private String faceImage;
    private double average;
    private int attentionId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDepict() {
        return depict;
    }

    public double getPrincipal() {
        return principal;
    }

    public double getExtra() {
        return extra;
    }

    public int getCreateUser() {
        return createUser;
    }

    public int getReceiveUser() {
        return receiveUser;
    }

    public String getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getCreateTime() {
        return createTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getFaceImage() {
        return faceImage;
    }

    public double getAverage() {
        return average;
    }

    public int getAttentionId() {
        return attentionId;
    }

    /**
     * attentionId is the only value that can change after loading, for example after a follow or
     * unfollow on screen.
     */
    public void setAttentionId(int attentionId) {
        this.attentionId = attentionId;
    }
}
