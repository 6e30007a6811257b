/*
 * Represents one package entry parsed from JSON, whose mealType comes from the caller rather than
 * the JSON. fromJson fills every field. Only giveCoin, mealCode, normalCoin and price have
 * getters, so the other fields can be set but not read from outside.
 */
package com.dorvetia.wawajitv.model;

import org.json.JSONObject;

public class Meal {

    private String mealType;
    private String endTime;
    private String giveCoin;
    private String id;
    private String isHot;
    private String isNew;
    private String mealCode;
    private String mealTitle;
    private String subTitle;
    private String normalCoin;
    /**
     * The only numeric field. fromJson reads it with optInt, which yields 0 when the key is
     * missing or cannot be read as a number, and turns a numeric string such as "600" into 600.
     */
    private int price;
    private String sort;
    private String startTime;
    private String stat;
    private String mealAgentCode;
    private String star;
    /**
     * Selection state that starts false; fromJson sets it false again, so every parsed meal begins
     * unselected.
     */
    private boolean checked = false;

    /**
     * type is stored as mealType, so one JSON list can be tagged with the category the caller
     * fetched it for. The string fields use optString and get an empty string for a missing key.
     */
    public static Meal fromJson(JSONObject o, String type) {
        Meal m = new Meal();
        m.setMealType(type);
        m.setEndTime(o.optString("endTime"));
        m.setGiveCoin(o.optString("giveCoin"));
        m.setId(o.optString("id"));
        m.setIsHot(o.optString("isHot"));
        m.setIsNew(o.optString("isNew"));
        m.setMealCode(o.optString("mealCode"));
        m.setMealTitle(o.optString("mealTitle"));
        m.setSubTitle(o.optString("subTitle"));
        m.setNormalCoin(o.optString("normalCoin"));
        m.setPrice(o.optInt("price"));
        m.setSort(o.optString("sort"));
        m.setStartTime(o.optString("startTime"));
        m.setStat(o.optString("stat"));
        m.setMealAgentCode(o.optString("mealAgentCode"));
        m.setStar(o.optString("star"));
        m.setChecked(false);
        return m;
    }

    public void setMealType(String mealType) {
        this.mealType = mealType;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getGiveCoin() {
        return giveCoin;
    }

    public void setGiveCoin(String giveCoin) {
        this.giveCoin = giveCoin;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getMealCode() {
        return mealCode;
    }

    public void setMealCode(String mealCode) {
        this.mealCode = mealCode;
    }

    public void setMealTitle(String mealTitle) {
        this.mealTitle = mealTitle;
    }

    public String getNormalCoin() {
        return normalCoin;
    }

    public void setNormalCoin(String normalCoin) {
        this.normalCoin = normalCoin;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public void setMealAgentCode(String mealAgentCode) {
        this.mealAgentCode = mealAgentCode;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * There is no getter for checked here, so outside code can only write it.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
