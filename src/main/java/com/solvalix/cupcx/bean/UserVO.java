/*
 * Holds one user's profile with no logic, only a getter and setter per field. Its eighteen fields
 * follow the USERLIST columns in the same order, and every one of them is text, matching the
 * table. The row is keyed by userid, not by id.
 */
package com.solvalix.cupcx.bean;

/**
 * One account's profile, a USERLIST row; Gson uploads it with the field names as keys.
 */
public class UserVO {
	private String id;
	/**
	 * userid is the UNIQUE column of USERLIST, so SQLiteDatabase.insert returns -1 for a second
	 * row with the same value; id is a separate, unconstrained column.
	 */
	private String userid;
	private String username;
	private String pinyin;
	private String startletter;
	private String userpwd;
	private String uheader;
	private String sex;
	private String birthday;
	private String post;
	/**
	 * height and weight are strings like every other field, so they must be parsed before any
	 * calculation.
	 */
	private String height;
	private String weight;
	private String phone;
	private String email;
	/**
	 * joindate and birthday are plain text; this class does not check their format.
	 */
	private String joindate;
	private String level;
	private String mark;
	/**
	 * planid shares its name with the unique key column of PLANLIST.
	 */
	private String planid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getStartletter() {
		return startletter;
	}

	public void setStartletter(String startletter) {
		this.startletter = startletter;
	}

	public String getUserpwd() {
		return userpwd;
	}

	public void setUserpwd(String userpwd) {
		this.userpwd = userpwd;
	}

	public String getUheader() {
		return uheader;
	}

	public void setUheader(String uheader) {
		this.uheader = uheader;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getJoindate() {
		return joindate;
	}

	public void setJoindate(String joindate) {
		this.joindate = joindate;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getPlanid() {
		return planid;
	}

	public void setPlanid(String planid) {
		this.planid = planid;
	}
}
