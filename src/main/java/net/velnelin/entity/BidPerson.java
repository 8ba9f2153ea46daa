/*
 * Holds one bid entry as plain mutable fields, each with a getter and setter except isSelected,
 * which is a public field read and written directly. Nothing validates or derives values, so each
 * getter returns exactly what was last set, and unset fields keep Java defaults of 0, 0.0, null or
 * false.
 */
package net.velnelin.entity;

public class BidPerson {

    private double average;
    private int belongUser;

    private int bidUser;

    /**
     * createTime is kept as a String, so nothing here parses, compares or orders the times.
     */
    private String createTime;

    private String faceImage;

    private int id;

    private String nickname;

    private int taskId;
    /**
     * Public and without accessors, unlike the other fields; it starts false and changes only when
     * some code assigns it.
     */
    public boolean isSelected;

    private int receiveUser;

    public int getReceiveUser() {
        return receiveUser;
    }

    public void setReceiveUser(int receiveUser) {
        this.receiveUser = receiveUser;
    }

    public void setBelongUser(int belongUser) {
        this.belongUser = belongUser;
    }

    public void setBidUser(int bidUser) {
        this.bidUser = bidUser;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFaceImage(String faceImage) {
        this.faceImage = faceImage;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getBelongUser() {
        return belongUser;
    }

    public int getBidUser() {
        return bidUser;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFaceImage() {
        return faceImage;
    }

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public int getTaskId() {
        return taskId;
    }

    public double getAverage() {
        return average;
    }

    public void setAverage(double average) {
        this.average = average;
    }
}
