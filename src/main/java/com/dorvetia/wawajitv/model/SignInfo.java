/*
 * Parses a sign-in status JSON object into four String fields plus an ordered list of SignItem
 * entries, one per element of its array.
 */
package com.dorvetia.wawajitv.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignInfo implements Serializable{
	// 连续签到天数
	private String countDay;
	// 连续签到赠送娃娃币
	private String countCoin;
	// 签到状态
	private String stat;
	// 可否签到
	private String show;
	/**
	 * Starts empty and is never replaced, so getSignInfoLists returns a non-null list even when
	 * the JSON had no array.
	 */
	private List<SignItem> signInfoLists = new ArrayList<SignItem>();
	
	public static SignInfo getSignInfo(JSONObject obj) {
		SignInfo sign = new SignInfo();
		sign.setCountCoin(obj.optString("countCoin"));
		sign.setCountDay(obj.optString("countDay"));
		sign.setStat(obj.optString("stat"));
		sign.setShow(obj.optString("show"));
		// The array key is "List" with a capital L. Each element is passed to SignItem in array
		// order; without the array the list stays empty.
		JSONArray list = obj.optJSONArray("List");
		int size = list == null ? 0 : list.length();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				sign.addSignInfoList(SignItem.fromJson(list.optJSONObject(i)));
			}
		}
		return sign;
	}
	
	/**
	 * Appends without checking for duplicates or null, so items keep the order in which they are
	 * added.
	 */
	public void addSignInfoList(SignItem dolls) {
		signInfoLists.add(dolls);
	}

	/**
	 * Returns the internal list itself, not a copy, so changes made by a caller alter this object.
	 */
	public List<SignItem> getSignInfoLists() {
		return signInfoLists;
	}

	public String getShow() {
		return show;
	}

	public void setShow(String show) {
		this.show = show;
	}

	public String getStat() {
		return stat;
	}

	public void setStat(String stat) {
		this.stat = stat;
	}

	public String getCountCoin() {
		return countCoin;
	}

	public void setCountCoin(String countCoin) {
		this.countCoin = countCoin;
	}

	public String getCountDay() {
		return countDay;
	}

	public void setCountDay(String countDay) {
		this.countDay = countDay;
	}

}
