package com.dorvetia.wawajitv.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 开机画面
 *
 */
public class StartImage implements Serializable{
	private String imgPath;
	public static StartImage getStartList(JSONObject obj) {
		StartImage starts= new StartImage();
		// A missing "imgPath" key yields an empty string, not null.
		starts.setImgPath(obj.optString("imgPath"));
		return starts;
	}
	public String getImgPath() {
		return imgPath;
	}
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
	
}
