/*
 * Pairs an id with a picture URL parsed from JSON.
 */
package com.dorvetia.wawajitv.model;

import org.json.JSONObject;

public class PicInfo {

    private String id;
    private String picUrl;

    /**
     * A missing id or picUrl key becomes an empty string through optString.
     */
    public static PicInfo fromJson(JSONObject o) {
        PicInfo s = new PicInfo();
        s.setId(o.optString("id"));
        s.setPicUrl(o.optString("picUrl"));
        return s;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
