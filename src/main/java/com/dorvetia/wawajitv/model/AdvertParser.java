package com.dorvetia.wawajitv.model;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One banner advert. A missing "imgPath" key gives an empty string.
 */
public class AdvertParser implements Serializable {

    private String imgPath;

    /**
     * Called once at application start. Adverts are parsed from each reply, so nothing is kept.
     */
    public static void init(Context context) {
    }

    public static AdvertParser getAdvert(JSONObject obj) {
        AdvertParser advert = new AdvertParser();
        advert.setImgPath(obj.optString("imgPath"));
        return advert;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
