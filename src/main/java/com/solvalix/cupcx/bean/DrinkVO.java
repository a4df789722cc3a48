/*
 * Plain data holder for one drinking record: amount in ml, time, source, edit state, plan id,
 * last-modified time, water temperature, and a TDS reading with its category and collection place.
 * It has only private fields with matching getters and setters and no logic, so every value passes
 * through unchanged and unvalidated.
 */
package com.solvalix.cupcx.bean;

public class DrinkVO {
	/**
	 * 饮水记录
	 */
	private String userid;
	/**
	 * userid and drinkid start as null, while the other String fields start empty. An unset record
	 * therefore returns null only from these two getters, and every numeric field reads 0.
	 */
	private String drinkid ;// 饮水记录ID
	private int drinkwater = 0; // 饮水量 ml
	private String drinktime = ""; // 饮水时间
	private int state = 0 ; // 饮水来源
	private int editstate = 0; // 记录修改状态
	private String planid = ""; // 饮水计划ID
	private long lastmodify = 0 ; // 最后修改时间
	private float temp = 0 ; 	// 水的温度
	private float tds = 0 ; // 测试数值
	private int cup = 0 ;
	private String tdscategory = "" ; //饮用沸水 UV ro 等
	private String tdsplace = ""; // 收集到的地址
	
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getDrinkid() {
		return drinkid;
	}
	public void setDrinkid(String drinkid) {
		this.drinkid = drinkid;
	}
	public int getDrinkwater() {
		return drinkwater;
	}
	public void setDrinkwater(int drinkwater) {
		this.drinkwater = drinkwater;
	}
	public String getDrinktime() {
		return drinktime;
	}
	public void setDrinktime(String drinktime) {
		this.drinktime = drinktime;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public int getEditstate() {
		return editstate;
	}
	public void setEditstate(int editstate) {
		this.editstate = editstate;
	}
	public String getPlanid() {
		return planid;
	}
	public void setPlanid(String planid) {
		this.planid = planid;
	}
	public long getLastmodify() {
		return lastmodify;
	}
	public void setLastmodify(long lastmodify) {
		this.lastmodify = lastmodify;
	}
	public float getTemp() {
		return temp;
	}
	public void setTemp(float temp) {
		this.temp = temp;
	}
	public float getTds() {
		return tds;
	}
	public void setTds(float tds) {
		this.tds = tds;
	}
	public int getCup() {
		return cup;
	}
	public void setCup(int cup) {
		this.cup = cup;
	}
	public String getTdscategory() {
		return tdscategory;
	}
	public void setTdscategory(String tdscategory) {
		this.tdscategory = tdscategory;
	}
	public String getTdsplace() {
		return tdsplace;
	}
	public void setTdsplace(String tdsplace) {
		this.tdsplace = tdsplace;
	}
	
	
}
