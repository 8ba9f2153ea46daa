/*
 * Holds one user's account and profile: login credentials, payment account, balance, school,
 * specialty, location and device token, each behind a plain getter and setter. It implements
 * Serializable, so instances can be written with Java object serialization, which requires every
 * field value at that moment to be serializable. Nothing validates or derives values; getters
 * return what was last set.
 */
package net.velnelin.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class structure; adding,
 * removing or retyping a field changes it, and instances serialized before then fail to
 * deserialize with InvalidClassException.
 */
public class User implements Serializable {

    private String alipayAccount;

    /**
     * amount is a double, so repeated additions can drift by tiny fractions, e.g. 0.1 + 0.2 yields
     * 0.30000000000000004.
     */
    private double amount;

    /**
     * attentionId is an int that defaults to 0 when unset, so a stored 0 cannot be told apart from
     * an absent value.
     */
    private int attentionId;

    /**
     * average is a String here, unlike the numeric fields of the same name in BidPerson and
     * RankPerson, so arithmetic on it needs parsing first, and parsing fails on null or
     * non-numeric text.
     */
    private String average;

    private String createTime;

    private String deviceToken;   //推送的key

    private String entryYear;   //入校年

    private String faceImage;  //头像信息

    private int id;   //用户的id

    private double latitude;

    private String loginAccount;   //用户登陆用的账号

    private String loginPassword;    //用户登陆密码

    /**
     * longitude is an Object while latitude is a double, so serialization throws
     * NotSerializableException if longitude holds a value that is not Serializable; a Double or
     * String is fine.
     */
    private Object longitude;

    private String nickname;      //昵称

    private String reqFrom;

    private int schoolId;

    private String schoolName;

    private String schoolZone;  //教学点

    private String schooling;

    private String sex; //男  女

    /**
     * specialty is an int id and specialtyName is separate text; nothing here keeps them in step.
     */
    private int specialty; //专业Id

    private String specialtyName;

    private String telephone;

    public int getAttentionId() {
        return attentionId;
    }

    public void setAttentionId(int attentionId) {
        this.attentionId = attentionId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSpecialtyName() {
        return specialtyName;
    }

    public void setSpecialtyName(String specialtyName) {
        this.specialtyName = specialtyName;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setEntryYear(String entryYear) {
        this.entryYear = entryYear;
    }

    public void setFaceImage(String faceImage) {
        this.faceImage = faceImage;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public void setLongitude(Object longitude) {
        this.longitude = longitude;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setReqFrom(String reqFrom) {
        this.reqFrom = reqFrom;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public void setSchoolZone(String schoolZone) {
        this.schoolZone = schoolZone;
    }

    public void setSchooling(String schooling) {
        this.schooling = schooling;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSpecialty(int specialty) {
        this.specialty = specialty;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getEntryYear() {
        return entryYear;
    }

    public String getFaceImage() {
        return faceImage;
    }

    public int getId() {
        return id;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    public Object getLongitude() {
        return longitude;
    }

    public String getNickname() {
        return nickname;
    }

    public String getReqFrom() {
        return reqFrom;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public String getSchoolZone() {
        return schoolZone;
    }

    public String getSchooling() {
        return schooling;
    }

    public String getSex() {
        return sex;
    }

    public int getSpecialty() {
        return specialty;
    }

    public String getTelephone() {
        return telephone;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getAverage() {
        return average;
    }

    public void setAverage(String average) {
        this.average = average;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
