/*
 * Holds one record with a creation time, remarks, type and coin amount parsed from JSON, plus five
 * further fields the parser leaves unset.
 */
package com.dorvetia.wawajitv.model;

import java.io.Serializable;

import org.json.JSONObject;

public class RechargeRecord implements Serializable {

    private String id;
    private String createTime;
    private String isDel;
    private String userCode;
    private String extend;
    private String remarks;
    /**
     * The amount in text form; convert it before adding records together, and expect an empty
     * string when the key was absent.
     */
    private String coin;
    private String hadRead;
    /**
     * Stored as received, with no set of allowed values checked here.
     */
    private String type;

    /**
     * Reads only createTime, remarks, type and coin, each with optString so a missing key gives an
     * empty string. id, isDel, userCode, extend and hadRead stay null unless set afterwards. For
     * {"coin":"100"}, coin is "100", type is "" and id is null.
     */
    public static RechargeRecord fromJson(JSONObject jsonObject) {
        RechargeRecord rechargeRecord = new RechargeRecord();
        rechargeRecord.setCreateTime(jsonObject.optString("createTime"));
        rechargeRecord.setRemarks(jsonObject.optString("remarks"));
        rechargeRecord.setType(jsonObject.optString("type"));
        rechargeRecord.setCoin(jsonObject.optString("coin"));
        return rechargeRecord;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getIsDel() {
        return isDel;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getHadRead() {
        return hadRead;
    }

    public void setHadRead(String hadRead) {
        this.hadRead = hadRead;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
