package com.dorvetia.wawajitv.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Holds one leaderboard entry parsed from JSON, with all values kept as strings. getRangking fills
 * only 9 of the 25 fields: picUrl, dollcount, narrowPicUrl, nickName, roomName, ranking,
 * giveCount, gameCount and gameCollRanking. The other 16 stay null unless a setter is called. The
 * rest of the class is plain getters and setters.
 */
public class RankingInfo implements Serializable {
    private String result;
    private String picUrl;
    /**
     * Filled from the lower-case key dollcount and read through getDollcount; it is a separate
     * field from dollCount below.
     */
    private String dollcount;
    private String gameEndTime;
    private String vodUrl;
    private String userCode;
    private String narrowPicUrl;
    private String extend;
    private String coin;
    private String roomId;
    private String gameStartTime;
    private String hadRead;
    private String dollType;
    private String id;
    private String gameCode;
    private String nickName;
    private String roomName;
    private String roomCode;
    /**
     * Kept as text, and comparing two entries by it as strings puts "10" before "2", so convert it
     * before ordering.
     */
    private String ranking;
    private String giveCount;
    /**
     * availableCount and giveCollRanking are not read by getRangking, so both are null on a parsed
     * entry.
     */
    private String availableCount;
    private String gameCount;
    private String gameCollRanking;
    private String giveCollRanking;
    /**
     * Differs from dollcount only in case. getRangking never sets it, so getDollCount returns null
     * after parsing unless setDollCount was called.
     */
    private String dollCount;

    /**
     * Reads nine keys with optString, so each parsed field is a string and a missing key yields an
     * empty string, while unread fields remain null; callers testing for absence must handle both.
     * For {"ranking":3}, ranking becomes "3", picUrl becomes "" and coin stays null. Each call
     * returns a new instance.
     */
    public static RankingInfo getRangking(JSONObject jsonObject) {
        RankingInfo rankingInfo = new RankingInfo();
        // picUrl and narrowPicUrl are read from separate keys, so an entry can carry one picture
        // link without the other.
        rankingInfo.setPicUrl(jsonObject.optString("picUrl"));
        rankingInfo.setDollcount(jsonObject.optString("dollcount"));
        rankingInfo.setNarrowPicUrl(jsonObject.optString("narrowPicUrl"));
        // The key here is lower-case nickName, whereas CatchDoll reads NickName.
        rankingInfo.setNickName(jsonObject.optString("nickName"));
        rankingInfo.setRoomName(jsonObject.optString("roomName"));
        rankingInfo.setRanking(jsonObject.optString("ranking"));
        rankingInfo.setGiveCount(jsonObject.optString("giveCount"));
        rankingInfo.setGameCount(jsonObject.optString("gameCount"));
        rankingInfo.setGameCollRanking(jsonObject.optString("gameCollRanking"));


        return rankingInfo;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * Returns the value parsed from the key dollcount, not the dollCount field.
     */
    public String getDollcount() {
        return dollcount;
    }

    public void setDollcount(String dollcount) {
        this.dollcount = dollcount;
    }

    public String getGameEndTime() {
        return gameEndTime;
    }

    public void setGameEndTime(String gameEndTime) {
        this.gameEndTime = gameEndTime;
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

    public String getNarrowPicUrl() {
        return narrowPicUrl;
    }

    public void setNarrowPicUrl(String narrowPicUrl) {
        this.narrowPicUrl = narrowPicUrl;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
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

    public String getHadRead() {
        return hadRead;
    }

    public void setHadRead(String hadRead) {
        this.hadRead = hadRead;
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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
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

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public String getGiveCount() {
        return giveCount;
    }

    public void setGiveCount(String giveCount) {
        this.giveCount = giveCount;
    }

    public String getAvailableCount() {
        return availableCount;
    }

    public void setAvailableCount(String availableCount) {
        this.availableCount = availableCount;
    }

    public String getGameCount() {
        return gameCount;
    }

    public void setGameCount(String gameCount) {
        this.gameCount = gameCount;
    }

    public String getGameCollRanking() {
        return gameCollRanking;
    }

    public void setGameCollRanking(String gameCollRanking) {
        this.gameCollRanking = gameCollRanking;
    }

    public String getGiveCollRanking() {
        return giveCollRanking;
    }

    public void setGiveCollRanking(String giveCollRanking) {
        this.giveCollRanking = giveCollRanking;
    }

    /**
     * Returns the field that getRangking leaves unset.
     */
    public String getDollCount() {
        return dollCount;
    }

    public void setDollCount(String dollCount) {
        this.dollCount = dollCount;
    }
}
