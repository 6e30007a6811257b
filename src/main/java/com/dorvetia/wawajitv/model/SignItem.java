package com.dorvetia.wawajitv.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One day of the sign-in week: checked is "1" once that day is signed, text is its label.
 */
public class SignItem implements Serializable {

    private String checked;
    private String text;

    public static SignItem fromJson(JSONObject obj) {
        SignItem item = new SignItem();
        item.setChecked(obj.optString("checked"));
        item.setText(obj.optString("text"));
        return item;
    }

    public String getChecked() {
        return checked;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
