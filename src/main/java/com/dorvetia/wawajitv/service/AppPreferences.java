/*
 * Keeps the user profile, a stored key and app details in the private SharedPreferences file
 * "wawotv" through one shared instance. saveUser writes every profile field under the
 * string-constant keys below, or blanks them when given null. loadUser rebuilds a UserInfo from
 * the same keys, and setKey/getKey handle one extra entry. Every write goes through putString or
 * putBoolean, each of which commits on its own. getMacAddress is static and reads network
 * interfaces rather than preferences.
 */
package com.dorvetia.wawajitv.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.Log;

import com.dorvetia.wawajitv.model.UserInfo;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class AppPreferences {

    /**
     * Created by the first getInstance call and kept from then on; prefs stays bound to the file
     * opened with that first Context.
     */
    private static AppPreferences instance = null;

    private SharedPreferences prefs;
    /**
     * Reassigned by each put call to a fresh editor, so no pending edit carries over between
     * calls.
     */
    private SharedPreferences.Editor editor;
    private Context context;

    public static final int THEME_COLOR = Color.parseColor("#fdc800");

    /**
     * Key names inside the "wawotv" file; saveUser and loadUser must use the same constant for
     * each field for values to round-trip.
     */
    private final String weixinCode = "weixincode";
    private final String accessToken = "access_token";
    private final String unionId = "unionid";
    private final String loggedIn = "isUser";
    private final String birthday = "birthday";
    private final String sex = "sex";
    private final String phoneNum = "phoneNum";
    private final String nickName = "nickName";
    private final String userCode = "userCode";
    private final String province = "province";
    private final String isVip = "isvip";
    private final String userType = "userType";
    private final String city = "city";
    private final String charmValue = "charmValue";
    private final String dollCount = "dollCount";
    private final String fansCount = "fansCount";
    private final String followCount = "followCount";
    private final String picUrl = "picUrl";
    private final String backGround = "backGround";
    private final String shock = "shock";
    private final String sound = "sound";
    private final String keyName = "key";

    private AppPreferences(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("wawotv", Context.MODE_PRIVATE);
    }

    /**
     * The first call decides which Context opens the preferences file; every later call only swaps
     * the Context that getVersionName uses and leaves prefs as it was.
     */
    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        } else {
            instance.setContext(context);
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 保存key
     */
    public void setKey(String _key) {
        // Stored under "key", which saveUser neither writes nor blanks, so it is kept through
        // saveUser(null).
        putString(keyName, _key);
    }

    /**
     * 获取key
     */
    public String getKey() {
        return getString(keyName);
    }

    /**
     * 保存用户在本地设置
     */
    public void saveUser(UserInfo user) {

        if (user != null) {
            // Each put commits separately, so saving a user makes eighteen synchronous commits; a
            // field the UserInfo returns as null is removed, since putString with null acts as
            // remove, and later reads as "".
            putBoolean(loggedIn, true);
            putString(birthday, user.getBirthday());
            putString(sex, user.getSex());
            putString(phoneNum, user.getPhoneNum());
            putString(nickName, user.getNickName());
            putString(userCode, user.getUserCode());
            putString(province, user.getProvince());
            putString(isVip, user.getIsvip());
            putString(userType, user.getUserType());
            putString(city, user.getCity());
            putString(charmValue, user.getCharmValue());
            putString(dollCount, user.getDollCount());
            putString(fansCount, user.getFansCount());
            putString(followCount, user.getFollowCount());
            putString(picUrl, user.getPicUrl());
            putString(backGround, user.getBackGround());
            putString(shock, user.getShock());
            putString(this.sound, user.getSound());
        } else {

            // A null user means logged out: the flag goes false and every profile field is
            // overwritten with "" rather than removed.
            putBoolean(loggedIn, false);
            putString(birthday, "");
            putString(sex, "");
            putString(phoneNum, "");
            putString(nickName, "");
            putString(userCode, "");
            putString(province, "");
            putString(isVip, "");
            putString(userType, "");
            putString(city, "");
            putString(charmValue, "");
            putString(dollCount, "");
            putString(fansCount, "");
            putString(followCount, "");
            putString(picUrl, "");
            putString(backGround, "");
            putString(shock, "");
            putString(this.sound, "");
        }

    }

    /**
     * 加载用户信息
     */
    public UserInfo loadUser() {
        // Never returns null, even when nothing was saved: each unset field comes back as "", and
        // the isUser flag is not consulted here.
        UserInfo user = new UserInfo();
        user.setBirthday(getString(birthday));
        user.setSex(getString(sex));
        user.setPhoneNum(getString(phoneNum));
        user.setNickName(getString(nickName));
        user.setUserCode(getString(userCode));
        user.setProvince(getString(province));
        user.setIsvip(getString(isVip));
        user.setUserType(getString(userType));
        user.setCity(getString(city));
        user.setCharmValue(getString(charmValue));
        user.setDollCount(getString(dollCount));
        user.setFansCount(getString(fansCount));
        user.setFollowCount(getString(followCount));
        user.setPicUrl(getString(picUrl));
        user.setBackGround(getString(backGround));
        user.setShock(getString(shock));
        user.setSound(getString(sound));
        return user;
    }

    private void putString(String key, String value) {
        editor = prefs.edit();
        editor.putString(key, value);
        // commit() writes to disk synchronously and blocks until the write finishes.
        editor.commit();
    }

    private String getString(String key) {
        // Missing keys, and keys removed by a null put, read back as "".
        return prefs.getString(key, "");
    }

    private void putBoolean(String key, boolean value) {
        editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 获取版本号
     */
    public String getVersionName() {
        // Stays "" if the package manager cannot find this app's own package.
        String version = "";
        try {
            PackageInfo pi = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    /**
     * Returns the hardware address of the interface named wlan0 as upper-case hex pairs joined by
     * colons, or null when no such interface has a non-empty address.
     */
    public static String getMacAddress() throws SocketException {
        String macAddress = null;
        StringBuilder buf;
        NetworkInterface networkInterface = null;
        Enumeration<NetworkInterface> networkInterfaces = NetworkInterface
                .getNetworkInterfaces();
        Log.d("TEST_BUG", " interfaceName = " + networkInterfaces);
        while (networkInterfaces.hasMoreElements()) {
            networkInterface = networkInterfaces.nextElement();

            byte[] address = networkInterface.getHardwareAddress();

            if (address == null || address.length == 0) {
                continue;
            }

            buf = new StringBuilder();
            for (byte mac : address) {
                // %02X on a byte prints two hex digits even for negative values; bytes 0x0A and
                // (byte)0xFF give "0A:FF:" before the trailing colon is removed.
                buf.append(String.format("%02X:", mac));
            }
            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
            }
            String tempMacAddress = buf.toString();
            Log.d("TEST_BUG", "interfaceName=" + networkInterface.getName()
                    + ", mac=" + tempMacAddress);
            // The loop keeps going after a match, so if more than one interface reported the name
            // wlan0 the last one wins.
            if (networkInterface.getName().equals("wlan0")) {

                Log.d("TEST_BUG", " interfaceName =" + networkInterface.getName()
                        + ", mac=" + tempMacAddress);
                macAddress = tempMacAddress;
            }
        }
        return macAddress;

    }
}
