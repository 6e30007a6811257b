/*
 * Turns a user JSON object into a String-only record and, as a side effect of parsing, hands the
 * result to AppPreferences for saving. getUser copies top-level keys into same-named fields and
 * reads the three settings backGround, shock and sound from a nested extend object. Only then does
 * it call saveUser, so the saved copy is fully filled. The Context argument is used only to reach
 * the AppPreferences instance.
 */
package com.dorvetia.wawajitv.model;

import android.content.Context;

import com.dorvetia.wawajitv.service.AppPreferences;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 用户信息实体类
 */
public class UserInfo implements Serializable{
	private String birthday;//出生年月日
	private String userCode;//用户登录编号
	private String sex;//性别
	private String phoneNum;//手机号码
	private String nickName;//用户名称
	private String province;//省份
	private String city;//市区
	private String isvip;//是否VIP
	private String userType;//用户类型
	private String charmValue;//用户经验值
	private String dollCount;//用户娃娃数
	private String fansCount;//用户粉丝数
	private String followCount;//用户关注数
	private String backGround;//背景 
	private String shock;//震动 
	private String sound;//音效 
	private String picUrl;//头像
	/**
	 * shareCode and coin have no inline comments, but getUser fills them from the top-level keys
	 * of the same name like the other fields.
	 */
	private String shareCode;
	private String coin;
	/**
	 * Every call both builds a new UserInfo and writes it through saveUser, so callers that only
	 * want to read JSON still cause that write. A null obj throws NullPointerException before
	 * anything is saved.
	 */
	public static UserInfo getUser(Context context, JSONObject obj) {
		UserInfo user= new UserInfo();
		user.setBirthday(obj.optString("birthday"));
		user.setSex(obj.optString("sex"));
		user.setPhoneNum(obj.optString("phoneNum"));
		user.setNickName(obj.optString("nickName"));
		user.setUserCode(obj.optString("userCode"));
		user.setProvince(obj.optString("province"));
		user.setIsvip(obj.optString("isvip"));
		user.setUserType(obj.optString("userType"));
		user.setCity(obj.optString("city"));
		user.setCharmValue(obj.optString("charmValue"));
		user.setDollCount(obj.optString("dollCount"));
		user.setFansCount(obj.optString("fansCount"));
		user.setFollowCount(obj.optString("followCount"));
		user.setPicUrl(obj.optString("picUrl"));
		user.setShareCode(obj.optString("shareCode"));
		user.setCoin(obj.optString("coin"));
		// When extend is present, each setting is read from it. A setting missing inside extend
		// becomes an empty string from optString, not the "0" used when extend itself is absent.
		if(obj.optJSONObject("extend")!=null){
			user.setBackGround(obj.optJSONObject("extend").optString("backGround"));
			user.setShock(obj.optJSONObject("extend").optString("shock"));
			user.setSound(obj.optJSONObject("extend").optString("sound"));
		}else{
			// Without an extend object, all three settings fall back to "0", so they are never
			// null after getUser.
			user.setBackGround("0");
			user.setShock("0");
			user.setSound("0");
		}
		// Runs last so the saved object holds every field, including the extend settings set just
		// above; moving it earlier would save a partly filled user.
		AppPreferences.getInstance(context).saveUser(user);
		return user;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getUserCode() {
		return userCode;
	}
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getIsvip() {
		return isvip;
	}
	public void setIsvip(String isvip) {
		this.isvip = isvip;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCharmValue() {
		return charmValue;
	}
	public void setCharmValue(String charmValue) {
		this.charmValue = charmValue;
	}
	public String getDollCount() {
		return dollCount;
	}
	public void setDollCount(String dollCount) {
		this.dollCount = dollCount;
	}
	public String getFansCount() {
		return fansCount;
	}
	public void setFansCount(String fansCount) {
		this.fansCount = fansCount;
	}
	public String getFollowCount() {
		return followCount;
	}
	public void setFollowCount(String followCount) {
		this.followCount = followCount;
	}
	public String getBackGround() {
		return backGround;
	}
	public void setBackGround(String backGround) {
		this.backGround = backGround;
	}
	public String getShock() {
		return shock;
	}
	public void setShock(String shock) {
		this.shock = shock;
	}
	public String getSound() {
		return sound;
	}
	public void setSound(String sound) {
		this.sound = sound;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getShareCode() {
		return shareCode;
	}
	public void setShareCode(String shareCode) {
		this.shareCode = shareCode;
	}
	public String getCoin() {
		return coin;
	}
	public void setCoin(String coin) {
		this.coin = coin;
	}
}
