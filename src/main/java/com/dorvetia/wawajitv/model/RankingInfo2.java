/*
 * Turns one JSON row of a ranking reply into a serializable holder of four strings; fromJson fills
 * each field through its setter, and the getters hand the values back unchanged for display.
 */
package com.dorvetia.wawajitv.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One row of a ranking list: position, avatar, nickname and count. A missing key gives an empty
 * string.
 */
public class RankingInfo2 implements Serializable {

    private String ranking;
    private String picUrl;
    private String nickName;
    private String count;

    /**
     * optString gives an empty string for a missing key and the text form of a non-string value,
     * so numeric ranks and counts arrive as text such as "4".
     */
    public static RankingInfo2 fromJson(JSONObject jsonObject) {
        RankingInfo2 rankingInfo2 = new RankingInfo2();
        rankingInfo2.setRanking(jsonObject.optString("ranking"));
        rankingInfo2.setPicUrl(jsonObject.optString("picUrl"));
        rankingInfo2.setNickName(jsonObject.optString("nickName"));
        rankingInfo2.setCount(jsonObject.optString("count"));
        return rankingInfo2;
    }

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
