/*
 * Holds one drink plan with no logic of its own, and its fields follow the PLANLIST columns in the
 * same order.
 */
package com.solvalix.cupcx.bean;

/**
 * The drink plan, a PLANLIST row; Gson uploads it with the field names as keys.
 */
public class PlanVO {
	/**
	 * planid is the UNIQUE column of PLANLIST.
	 */
	private String planid;
	private String title;
	/**
	 * image and state map to the table's INTEGER columns; every other field is text.
	 */
	private int image;
	/**
	 * total, every and times stay strings, as their TEXT columns hold them, so callers parse them
	 * before doing arithmetic.
	 */
	private String total;
	private String every;
	private String times;
	private int state;
	private String reason;

	public String getPlanid() {
		return planid;
	}

	public void setPlanid(String planid) {
		this.planid = planid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getEvery() {
		return every;
	}

	public void setEvery(String every) {
		this.every = every;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
