/*
 * Carries one withdrawal record as private fields with one getter and one setter each, holding the
 * payout account, amount, status and the requesting user's profile details. No method checks or
 * converts values, so getters return exactly what was last set, and fields never set keep Java
 * defaults of 0, 0.0 or null.
 */
package net.velnelin.entity;

public class DepositItem {

	private String alipayAccount;

	/**
	 * The amount withdrawn, a double as in Income and User.
	 */
	private double amount;

	/**
	 * createTime is stored as text, so nothing here parses or orders the dates.
	 */
	private String createTime;

	private String faceImage;

	private int id;

	private String info;

	private String loginAccount;

	private String nickname;

	private int rowno;

	/**
	 * status is a bare int with no constants defined here, so its meaning lies with whoever sets
	 * it.
	 */
	private int status;

	private int studentId;

	private String telephone;

	public void setAlipayAccount(String alipayAccount) {
		this.alipayAccount = alipayAccount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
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

	public void setInfo(String info) {
		this.info = info;
	}

	public void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setRowno(int rowno) {
		this.rowno = rowno;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setStudentId(int studentId) {
		this.studentId = studentId;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getAlipayAccount() {
		return alipayAccount;
	}

	public double getAmount() {
		return amount;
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

	public String getInfo() {
		return info;
	}

	public String getLoginAccount() {
		return loginAccount;
	}

	public String getNickname() {
		return nickname;
	}

	public int getRowno() {
		return rowno;
	}

	public int getStudentId() {
		return studentId;
	}

	public String getTelephone() {
		return telephone;
	}

	public int getStatus() {
		return status;
	}

}
