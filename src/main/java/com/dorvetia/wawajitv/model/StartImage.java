/*
 * Holds the single image path that fromJson reads from the imgPath key, which becomes an empty
 * string when the key is absent.
 */
package com.dorvetia.wawajitv.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 开机画面
 *
 */
public class StartImage implements Serializable{
	private String imgPath;
	public static StartImage fromJson(JSONObject obj) {
		StartImage image= new StartImage();
		image.setImgPath(obj.optString("imgPath"));
		return image;
	}
	public String getImgPath() {
		return imgPath;
	}
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
	
}
