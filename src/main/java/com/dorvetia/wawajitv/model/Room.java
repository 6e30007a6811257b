/*
 * Builds a room record from one JSON object returned by a server and carries it as plain String
 * fields with getters and setters. The static getRoom factory is the only place in the file that
 * reads JSON. It copies top-level keys straight into same-named fields, and it pulls four more
 * fields from a nested gameUser object when that object is present. Every value stays text,
 * including counts and coin amounts, so callers parse numbers themselves. Because all fields are
 * Strings, the class can be serialized with no custom code.
 */
package com.dorvetia.wawajitv.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Room implements Serializable{
	private String createTime;//创建时间
	private String dollDetailedPicUrl;//娃娃详细页url
	private String dollType;//娃娃类型
	private String gameCoin;//每局游戏币数
	private String highTimeAStream;//高清摄像头A直播码流
	private String highTimeBStream;//高清摄像头B直播码流
	private String id;
	private String lowTimeAStream;//低清摄像头A直播码流
	private String lowTimeBStream;//低清摄像头B直播码流
	private String mac;//娃娃机设备号
	private String narrowPicUrl;//房间娃娃窄图url
	private String picUrl;//房间娃娃大图url
	private String roomId;//房间id
	private String roomName;//房间名称
	private String sort;//排序
	private String stat;//播放状态
	private String title;//娃娃名称
	private String gameStatus;//房间状态
	private String lookerCount;//等待游戏人数
	private String picUserUrl;//主播头像
	private String userName;//主播名称
	
	/**
	 * These five fields have no comments of their own, but getRoom fills them from top-level keys
	 * of the same name, like the commented fields above.
	 */
	private String roomCode;
	private String sound;
	private String tvdollDetailedPicUrl;
	private String roomPicUrl;
	private String roomTitle;
	
	/**
	 * Creates a new Room on each call and never returns null; a null obj throws
	 * NullPointerException on the first optString call. Keys are read one by one, so a missing or
	 * misspelled key only leaves that field empty rather than failing the whole parse.
	 */
	public static Room getRoom(JSONObject obj) {
		Room room = new Room();
		// optString returns an empty string for an absent key, so top-level fields come out empty
		// rather than null when the server omits them.
		room.setCreateTime(obj.optString("createTime"));
		
		room.setDollDetailedPicUrl(obj.optString("dollDetailedPicUrl"));
		room.setDollType(obj.optString("dollType"));
		room.setGameCoin(obj.optString("gameCoin"));
		room.setHighTimeAStream(obj.optString("highTimeAStream"));
		room.setHighTimeBStream(obj.optString("highTimeBStream"));
		room.setId(obj.optString("id"));
		room.setLowTimeAStream(obj.optString("lowTimeAStream"));
		room.setLowTimeBStream(obj.optString("lowTimeBStream"));
		room.setMac(obj.optString("mac"));
		room.setNarrowPicUrl(obj.optString("narrowPicUrl"));
		room.setPicUrl(obj.optString("picUrl"));
		room.setRoomId(obj.optString("roomId"));
		room.setSort(obj.optString("sort"));
		room.setRoomName(obj.optString("roomName"));
		room.setSound(obj.optString("sound"));
		room.setStat(obj.optString("stat"));
		room.setTitle(obj.optString("title"));

		room.setRoomCode(obj.optString("roomCode"));
		room.setTvdollDetailedPicUrl(obj.optString("tvdollDetailedPicUrl"));
		room.setRoomPicUrl(obj.optString("roomPicUrl"));
		room.setRoomTitle(obj.optString("roomTitle"));
		// The four player fields come from the nested gameUser object instead of the top level. If
		// gameUser is missing or is not an object, optJSONObject gives null and this block is
		// skipped. gameStatus, lookerCount, picUserUrl and userName then stay null, unlike the
		// top-level fields, which become empty strings.
		JSONObject roomObj = obj.optJSONObject("gameUser");
		if(roomObj != null){
			room.setGameStatus(roomObj.optString("gameStatus"));
			room.setLookerCount(roomObj.optString("lookerCount"));
			// The nested picUrl goes to picUserUrl, so it does not overwrite the room's own picUrl
			// read above from the top level.
			room.setPicUserUrl(roomObj.optString("picUrl"));
			room.setUserName(roomObj.optString("userName"));
		}
		
		return room;
	}

	public String getRoomTitle() {
		return roomTitle;
	}

	public void setRoomTitle(String roomTitle) {
		this.roomTitle = roomTitle;
	}

	public String getRoomPicUrl() {
		return roomPicUrl;
	}

	public void setRoomPicUrl(String roomPicUrl) {
		this.roomPicUrl = roomPicUrl;
	}

	public String getTvdollDetailedPicUrl() {
		return tvdollDetailedPicUrl;
	}

	public void setTvdollDetailedPicUrl(String tvdollDetailedPicUrl) {
		this.tvdollDetailedPicUrl = tvdollDetailedPicUrl;
	}

	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public String getRoomCode() {
		return roomCode;
	}

	public void setRoomCode(String roomCode) {
		this.roomCode = roomCode;
	}

	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getDollDetailedPicUrl() {
		return dollDetailedPicUrl;
	}
	public void setDollDetailedPicUrl(String dollDetailedPicUrl) {
		this.dollDetailedPicUrl = dollDetailedPicUrl;
	}
	public String getDollType() {
		return dollType;
	}
	public void setDollType(String dollType) {
		this.dollType = dollType;
	}
	public String getGameCoin() {
		return gameCoin;
	}
	public void setGameCoin(String gameCoin) {
		this.gameCoin = gameCoin;
	}
	public String getHighTimeAStream() {
		return highTimeAStream;
	}
	public void setHighTimeAStream(String highTimeAStream) {
		this.highTimeAStream = highTimeAStream;
	}
	public String getHighTimeBStream() {
		return highTimeBStream;
	}
	public void setHighTimeBStream(String highTimeBStream) {
		this.highTimeBStream = highTimeBStream;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLowTimeAStream() {
		return lowTimeAStream;
	}
	public void setLowTimeAStream(String lowTimeAStream) {
		this.lowTimeAStream = lowTimeAStream;
	}
	public String getLowTimeBStream() {
		return lowTimeBStream;
	}
	public void setLowTimeBStream(String lowTimeBStream) {
		this.lowTimeBStream = lowTimeBStream;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getNarrowPicUrl() {
		return narrowPicUrl;
	}
	public void setNarrowPicUrl(String narrowPicUrl) {
		this.narrowPicUrl = narrowPicUrl;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getRoomId() {
		return roomId;
	}
	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}
	public String getRoomName() {
		return roomName;
	}
	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public String getStat() {
		return stat;
	}
	public void setStat(String stat) {
		this.stat = stat;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getGameStatus() {
		return gameStatus;
	}

	public void setGameStatus(String gameStatus) {
		this.gameStatus = gameStatus;
	}

	/**
	 * Returns the count as text, so parse it before doing arithmetic, and expect null when the
	 * JSON had no gameUser object.
	 */
	public String getLookerCount() {
		return lookerCount;
	}

	public void setLookerCount(String lookerCount) {
		this.lookerCount = lookerCount;
	}

	public String getPicUserUrl() {
		return picUserUrl;
	}

	public void setPicUserUrl(String picUserUrl) {
		this.picUserUrl = picUserUrl;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
