/*
 * Wraps a single text value read from the JSON key text.
 */
package com.dorvetia.wawajitv.model;

import java.io.Serializable;

import org.json.JSONObject;

public class RollPage implements Serializable {

    private String text;

    /**
     * A missing text key yields an empty string through optString.
     */
    public static RollPage fromJson(JSONObject jsonObject) {
        RollPage rollPage = new RollPage();
        rollPage.setText(jsonObject.optString("text"));
        return rollPage;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
