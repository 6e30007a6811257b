/*
 * Holds one catch-game record parsed from a JSON object: user, room, doll, coin, start and end
 * times, and video and picture links. fromJson is the shown way to build a filled instance, and it
 * reads all 16 fields from keys spelled exactly like the field names. The rest of the class is
 * plain getters and setters. All values stay as strings, so callers must parse times or coin
 * amounts themselves.
 */
package com.dorvetia.wawajitv.model;

import java.io.Serializable;

import org.json.JSONObject;

public class CatchDoll implements Serializable {

    private String result;
    private String gameEndTime;
    /**
     * Capitalised to match the JSON key Headurl read in fromJson, while its accessors are spelled
     * getHeadurl and setHeadurl.
     */
    private String Headurl;
    private String vodUrl;
    private String userCode;
    /**
     * Read from the capitalised key NickName, unlike RankingInfo, which reads nickName.
     */
    private String NickName;
    private String extend;
    private String narrowPicUrl;
    /**
     * Kept as text, so a caller doing arithmetic must convert it; an empty string from a missing
     * key will not parse as a number.
     */
    private String coin;
    private String roomId;
    /**
     * Start and end times are stored exactly as the JSON supplies them, and no format is enforced
     * here.
     */
    private String gameStartTime;
    private String dollType;
    private String id;
    private String gameCode;
    private String roomName;
    private String roomCode;

    /**
     * Uses optString throughout, so a missing key gives an empty string rather than an exception,
     * and a numeric value such as coin 20 is stored as the text "20". A null jsonObject throws
     * NullPointerException on the first call.
     */
    public static CatchDoll fromJson(JSONObject jsonObject) {
        CatchDoll catchDoll = new CatchDoll();
        catchDoll.setResult(jsonObject.optString("result"));
        catchDoll.setGameEndTime(jsonObject.optString("gameEndTime"));
        catchDoll.setHeadurl(jsonObject.optString("Headurl"));
        catchDoll.setVodUrl(jsonObject.optString("vodUrl"));
        catchDoll.setUserCode(jsonObject.optString("userCode"));
        catchDoll.setNickName(jsonObject.optString("NickName"));
        catchDoll.setExtend(jsonObject.optString("extend"));
        catchDoll.setNarrowPicUrl(jsonObject.optString("narrowPicUrl"));
        catchDoll.setCoin(jsonObject.optString("coin"));
        catchDoll.setRoomId(jsonObject.optString("roomId"));
        catchDoll.setGameStartTime(jsonObject.optString("gameStartTime"));
        catchDoll.setDollType(jsonObject.optString("dollType"));
        catchDoll.setId(jsonObject.optString("id"));
        catchDoll.setGameCode(jsonObject.optString("gameCode"));
        catchDoll.setRoomName(jsonObject.optString("roomName"));
        catchDoll.setRoomCode(jsonObject.optString("roomCode"));
        return catchDoll;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getGameEndTime() {
        return gameEndTime;
    }

    public void setGameEndTime(String gameEndTime) {
        this.gameEndTime = gameEndTime;
    }

    public String getHeadurl() {
        return Headurl;
    }

    public void setHeadurl(String headurl) {
        Headurl = headurl;
    }

    public String getVodUrl() {
        return vodUrl;
    }

    public void setVodUrl(String vodUrl) {
        this.vodUrl = vodUrl;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getNarrowPicUrl() {
        return narrowPicUrl;
    }

    public void setNarrowPicUrl(String narrowPicUrl) {
        this.narrowPicUrl = narrowPicUrl;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getGameStartTime() {
        return gameStartTime;
    }

    public void setGameStartTime(String gameStartTime) {
        this.gameStartTime = gameStartTime;
    }

    public String getDollType() {
        return dollType;
    }

    public void setDollType(String dollType) {
        this.dollType = dollType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }
}
