/*
 * Carries one ranked user's profile: account, school, specialty, location, and a numeric amount
 * and average, each behind a plain getter and setter. Nothing is validated or computed, so getters
 * return what was last set and unset fields keep 0 or null. The fields largely mirror User, but
 * several differ in type, so copying between the two classes needs conversion rather than direct
 * assignment.
 */
package net.velnelin.entity;

public class RankPerson {

	/**
	 * amount is an int here, while User and DepositItem hold amounts as double, so a value such as
	 * 12.5 taken from those loses its fraction when cast into this field.
	 */
	private int amount;

	/**
	 * average is an int, whereas BidPerson keeps it as a double and User as a String; turning a
	 * User value like "4.5" into this field needs Double.parseDouble and then a cast, which gives
	 * 4.
	 */
	private int average;

	private String createExtra;

	private String createTime;

	private String deviceToken;

	private String entryYear;

	private String faceImage;

	private int id;

	/**
	 * latitude and longitude are typed as Object, so any value is accepted; readers must check the
	 * runtime type before treating either as a number.
	 */
	private Object latitude;

	private String loginAccount;

	private String loginPassword;

	private Object longitude;

	private String nickname;

	private String reqFrom;

	private int schoolId;
	
	private String schoolName;

	private String schoolZone;

	private String schooling;

	private String sex;

	/**
	 * specialty holds a numeric id while specialtyName holds text; nothing here keeps the two
	 * consistent.
	 */
	private int specialty;
	
	private String specialtyName;

	private String telephone;
	
	/**
	 * receiveExtra, like createExtra, is a free string with no structure enforced here.
	 */
	private String receiveExtra;
	public void setAmount(int amount) {
		this.amount = amount;
	}
	
	public void setAverage(int average) {
		this.average = average;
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

	public void setLatitude(Object latitude) {
		this.latitude = latitude;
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

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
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

	public void setSpecialtyName(String specialtyName) {
		this.specialtyName = specialtyName;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getReceiveExtra() {
		return receiveExtra;
	}

	public void setReceiveExtra(String receiveExtra) {
		this.receiveExtra = receiveExtra;
	}

	public String getCreateExtra() {
		return createExtra;
	}

	public void setCreateExtra(String createExtra) {
		this.createExtra = createExtra;
	}

	public int getAmount() {
		return amount;
	}
	
	public int getAverage() {
		return average;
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

	public Object getLatitude() {
		return latitude;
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

	public String getSchoolName() {
		return schoolName;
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

	public String getSpecialtyName() {
		return specialtyName;
	}
	
	public String getTelephone() {
		return telephone;
	}
}
