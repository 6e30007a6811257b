/*
 * Parses a count string and a DollList array of doll entries into one object.
 */
package com.dorvetia.wawajitv.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserDolls implements Serializable {

    private String count;
    private List<UserDoll> userdollLists = new ArrayList<UserDoll>();

    /**
     * A missing or non-array DollList gives length 0 and an empty list. Otherwise each element
     * goes through UserDoll.fromJson in array order. count is taken as given and is not checked
     * against the list size.
     */
    public static UserDolls getDollList(JSONObject jsonObject) {
        UserDolls userDolls = new UserDolls();
        userDolls.setCount(jsonObject.optString("count"));
        JSONArray array = jsonObject.optJSONArray("DollList");
        int length = array == null ? 0 : array.length();
        if (length > 0) {
            for (int k = 0; k < length; k++) {
                userDolls.addUserDollList(UserDoll.fromJson(array.optJSONObject(k)));
            }
        }
        return userDolls;
    }

    public void addUserDollList(UserDoll dolllist) {
        userdollLists.add(dolllist);
    }

    /**
     * Returns the field itself, so a caller's changes alter this object's list.
     */
    public List<UserDoll> getUserdollLists() {
        return userdollLists;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
