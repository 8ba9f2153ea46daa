/*
 * Holds one follow relation as private fields with a getter and setter each: the followed person's
 * id, name, face image and sex, plus the relation's own id, noticerId and creation time. Nothing
 * is validated, so unset ids stay 0 and unset strings stay null.
 */
package net.velnelin.entity;

public class FollowPerson {

	private String concernedFace;

	private int concernedId;

	private String concernedName;

	/**
	 * Sex is free text here; no set of allowed values is enforced.
	 */
	private String concernedSex;

	private String createTime;

	private int id;

	private int noticerId;

	public void setConcernedFace(String concernedFace) {
		this.concernedFace = concernedFace;
	}

	public void setConcernedId(int concernedId) {
		this.concernedId = concernedId;
	}

	public void setConcernedName(String concernedName) {
		this.concernedName = concernedName;
	}

	public void setConcernedSex(String concernedSex) {
		this.concernedSex = concernedSex;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNoticerId(int noticerId) {
		this.noticerId = noticerId;
	}

	public String getConcernedFace() {
		return concernedFace;
	}

	public int getConcernedId() {
		return concernedId;
	}

	public String getConcernedName() {
		return concernedName;
	}

	public String getConcernedSex() {
		return concernedSex;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getId() {
		return id;
	}

	public int getNoticerId() {
		return noticerId;
	}

}
