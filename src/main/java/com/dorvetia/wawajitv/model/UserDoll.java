/*
 * Maps one JSON object into eight String fields through the static fromJson factory, with a getter
 * and setter for each. Every field is copied from the top-level key of the same name. Values such
 * as count and gameTime stay text, so any parsing is left to callers.
 */
package com.dorvetia.wawajitv.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 用户娃娃
 */
public class UserDoll implements Serializable{
	/**
	 * Kept as a String even though it holds a count, so parse it before comparing or adding.
	 */
	private String count;
	private String title;
	private String remark;
	private String dollType;
	private String gameTime;
	private String subTitle;
	private String narrowPicUrl;
	private String dollUserCode;
	/**
	 * Returns a new object on every call. Absent keys give empty strings through optString, and a
	 * null obj throws NullPointerException on the first read.
	 */
	public static UserDoll fromJson(JSONObject obj) {
		UserDoll doll = new UserDoll();
		doll.setTitle(obj.optString("title"));
		doll.setCount(obj.optString("count"));
		doll.setRemark(obj.optString("remark"));
		doll.setDollType(obj.optString("dollType"));
		doll.setGameTime(obj.optString("gameTime"));
		doll.setSubTitle(obj.optString("subTitle"));
		doll.setNarrowPicUrl(obj.optString("narrowPicUrl"));
		doll.setDollUserCode(obj.optString("dollUserCode"));
		return doll;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getDollType() {
		return dollType;
	}
	public void setDollType(String dollType) {
		this.dollType = dollType;
	}
	public String getGameTime() {
		return gameTime;
	}
	public void setGameTime(String gameTime) {
		this.gameTime = gameTime;
	}
	public String getSubTitle() {
		return subTitle;
	}
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	public String getNarrowPicUrl() {
		return narrowPicUrl;
	}
	public void setNarrowPicUrl(String narrowPicUrl) {
		this.narrowPicUrl = narrowPicUrl;
	}
	public String getDollUserCode() {
		return dollUserCode;
	}
	public void setDollUserCode(String dollUserCode) {
		this.dollUserCode = dollUserCode;
	}
}
