/*
 * Wraps each backend call the app makes in one method that builds a parameter map, sends it with
 * RequestBuilder.request to a fixed HTTPS URL, and hands the returned Message, together with an
 * anonymous JsonParser, to the inherited parseResponse before returning that same Message. Every
 * method except gameCallback and enterRoom signs its request. It joins the parameter values in the
 * iteration order of the map returned by AppUtils.sortParams, passes that string to
 * CryptoUtils.sign and adds the result as token. The only state the methods share is the key in
 * AppPreferences. register stores it from the regKey of its response, and every other signed
 * method encrypts it into a key parameter, so register has to succeed before those calls carry a
 * usable key.
 */
package com.dorvetia.wawajitv.response;

import android.content.Context;
import android.os.Message;

import com.dorvetia.wawajitv.model.AdvertParser;
import com.dorvetia.wawajitv.model.CatchDoll;
import com.dorvetia.wawajitv.model.Meal;
import com.dorvetia.wawajitv.model.PicInfo;
import com.dorvetia.wawajitv.model.Product;
import com.dorvetia.wawajitv.model.RankingInfo;
import com.dorvetia.wawajitv.model.RankingInfo2;
import com.dorvetia.wawajitv.model.RechargeRecord;
import com.dorvetia.wawajitv.model.RollPage;
import com.dorvetia.wawajitv.model.Room;
import com.dorvetia.wawajitv.model.SignInfo;
import com.dorvetia.wawajitv.model.StartImage;
import com.dorvetia.wawajitv.model.UserDolls;
import com.dorvetia.wawajitv.model.UserInfo;
import com.dorvetia.wawajitv.network.RequestBuilder;
import com.dorvetia.wawajitv.service.AppPreferences;
import com.dorvetia.wawajitv.utils.AppUtils;
import com.dorvetia.wawajitv.utils.crypto.CryptoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends MessageParser only to use parseResponse and JsonParser; it declares no fields, so every
 * call builds its parameter map from scratch and one instance can serve any number of calls
 * without carrying anything between them.
 */
public class WawaApi extends MessageParser {

    /**
     * Sends bindType and bindCode together with profile fields, the encrypted key and a timestamp;
     * the parsed result is the UserInfo that UserInfo.getUser builds from the userInfo object of
     * the response.
     */
    public Message bindUser(Context context, String userCode, String bindType, String bindCode, String picUrl, String nickName, String sex, String city, String province, String sourceType) {

        Map<String, Object> params = new HashMap<>();
        params.put("bindType", bindType);
        params.put("bindCode", bindCode);
        params.put("picUrl", picUrl);
        params.put("nickName", nickName);
        // Empty values still take part in signing: each one adds an empty field to the token
        // string, so two separators end up next to each other where an empty value sits between
        // them.
        params.put("city", "");
        params.put("sex", sex);
        params.put("province", "");
        params.put("birthday", "");
        params.put("sourceType", sourceType);
        // The key is whatever register last stored in AppPreferences, with a fixed suffix appended
        // before CryptoUtils.encrypt; it is encrypted again on every call rather than kept, and
        // the encrypted text, not the raw key, is what enters the token.
        params.put("key", CryptoUtils.encrypt(context, AppPreferences.getInstance(context).getKey() + "_SALT_PLACEHOLDER"));
        // Unix time in whole seconds; integer division drops the milliseconds, so 12345678 ms
        // becomes 12345, and it enters the token as its decimal text.
        params.put("timestamp", System.currentTimeMillis() / 1000);

        // The token signs all parameter values, joined in the order of the prepared map
        Map<String, Object> map = AppUtils.sortParams(params);
        // n counts the entries already visited, so the loop can tell when it has reached the last
        // one and leave off the trailing separator.
        int n = 0;
        String token = "";
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // Only the last entry goes in without a separator after it: for three values a, b and
            // c the string becomes a, separator, b, separator, c. Every signed request here has at
            // least timestamp and key, so the loop always runs at least twice.
            if (n == map.size() - 1) {
                token += entry.getValue();
            } else {
                token += entry.getValue() + "_SEPARATOR_PLACEHOLDER_";
            }
            n++;
        }
        // token is added only after the joined string is built, so it never signs itself; any
        // parameter put into params after this line would be sent without being covered by the
        // signature.
        params.put("token", CryptoUtils.sign(token));

        // The map goes to RequestBuilder.request with null as the third argument, and the Message
        // it returns is both parsed and handed back to the caller.
        Message message = new RequestBuilder().request(context, "https://api.dollgame.example:8443/api/user/bind", null, params);
        // The anonymous parser only maps the response JSON object to a result and checks nothing
        // itself; whatever parseResponse does with the Message before or after calling it happens
        // in MessageParser.
        parseResponse(message, new JsonParser() {
            @Override
            public Object parse(JSONObject jsonObject) {
                return UserInfo.getUser(context, jsonObject.optJSONObject("userInfo"));
            }
        });
        return message;
    }

    /**
     * Sends userCode, avatar URL, nickname and sex with the encrypted key and a timestamp, signed
     * the same way as bindUser; the result is the status string, which optString turns into an
     * empty string when the field is missing.
     */
    public Message updateUser(Context context, String picUrl, String nickName, String sex, String userCode) {

        Map<String, Object> params = new HashMap<>();

        params.put("userCode", userCode);
        params.put("picUrl", picUrl);
        params.put("nickName", nickName);
        params.put("sex", sex);
        params.put("timestamp", System.currentTimeMillis() / 1000);
        // Here key is put after timestamp, the reverse of bindUser. Insertion order into the
        // HashMap has no effect on the token, which follows the iteration order of the map
        // sortParams returns.
        params.put("key", CryptoUtils.encrypt(context, AppPreferences.getInstance(context).getKey() + "_SALT_PLACEHOLDER"));

        Map<String, Object> map = AppUtils.sortParams(params);
        int n = 0;
        String token = "";
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (n == map.size() - 1) {
                // String concatenation turns each value into text, so the Long timestamp
                // contributes its digits and a null argument such as a missing nickname would
                // contribute the four letters null.
                token += entry.getValue();
            } else {
                token += entry.getValue() + "_SEPARATOR_PLACEHOLDER_";
            }
            n++;
        }
        params.put("token", CryptoUtils.sign(token));

        Message message = new RequestBuilder().request(context, "https://api.dollgame.example:8443/api/user/updateUser", null, params);
        parseResponse(message, new JsonParser() {
            @Override
            public Object parse(JSONObject jsonObject) {
                return jsonObject.optString("status");
            }
        });
        return message;

    }

    /**
     * Registers the device and is the source of the shared key. Its parser stores the regKey of
     * the response in AppPreferences, and every later signed method encrypts that stored key. It
     * sends no key parameter itself, only the encrypted device fields, the app version and a
     * timestamp.
     */
    public Message register(Context context, String mobileCode) {

        // The device model comes from AppUtils.getDeviceModel and is encrypted below like the
        // other device fields.
        String mobileModel = AppUtils.getDeviceModel();
        String appVersion = AppPreferences.getInstance(context).getVersionName();
        // Built as a String, unlike the numeric timestamp the other methods put in; both
        // concatenate to the same digits in the token string.
        String timestamp = (System.currentTimeMillis() / 1000) + "";

        // The OS version and device type are fixed literals here, not read from the device.
        String mobileVer = "android 5.0";
        String mobileType = "android tv";

        Map<String, Object> params = new HashMap<>();
        // Each device field gets the same fixed suffix before encryption, and the resulting
        // ciphertext, not the raw value, is what both the request and the token carry.
        params.put("mobileVer", CryptoUtils.encrypt(context, mobileVer + "_SALT_PLACEHOLDER"));
        params.put("mobileCode", CryptoUtils.encrypt(context, mobileCode + "_SALT_PLACEHOLDER"));
        params.put("mobileModel", CryptoUtils.encrypt(context, mobileModel + "_SALT_PLACEHOLDER"));
        params.put("mobileType", CryptoUtils.encrypt(context, mobileType + "_SALT_PLACEHOLDER"));
        // appVer and timestamp are the only plain values, so the token mixes four encrypted fields
        // with two readable ones, six values joined by five separators.
        params.put("appVer", appVersion);
        params.put("timestamp", timestamp);

        Map<String, Object> map = AppUtils.sortParams(params);
        String token = "";
        int n = 0;

        for (Map.Entry<String, Object> entry : map.entrySet()) {

            if (n == map.size() - 1) {
                token += entry.getValue();
            } else {
                token += entry.getValue() + "_SEPARATOR_PLACEHOLDER_";
            }
            n++;
        }

        // token is again added last; with six parameters before it the request sends seven.
        params.put("token", CryptoUtils.sign(token));

        Message message = new RequestBuilder().request(context, "https://api.dollgame.example:8443/api/sys/reg", null, params);
        parseResponse(message, new JsonParser() {
            @Override
            public Object parse(JSONObject jsonObject) {
                // The key is stored as a side effect of parsing, before the status is returned.
                // optString yields an empty string when regKey is absent, and that empty string
                // then replaces any key stored earlier.
                AppPreferences.getInstance(context).setKey( jsonObject.optString("regKey"));
                return jsonObject.optString("status");
            }
        });

        return message;
    }

    /**
     * Fetches the user's profile. This is the smallest signed request, with only userCode,
     * timestamp and key, so its token joins three values with two separators.
     */
    public Message getUserInfo(Context context, String userCode) {

        Map<String, Object> params = new HashMap<>();
        params.put("userCode", userCode);
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("key", CryptoUtils.encrypt(context, AppPreferences.getInstance(context).getKey() + "_SALT_PLACEHOLDER"));

        Map<String, Object> map = AppUtils.sortParams(params);
        int n = 0;
        String token = "";
        for (Map.Entry<String, Object> entry : map.entrySet()) {

            if (n == map.size() - 1) {
                token += entry.getValue();
            } else {
                token += entry.getValue() + "_SEPARATOR_PLACEHOLDER_";
            }
            n++;
        }

        params.put("token", CryptoUtils.sign(token));

        Message message = new RequestBuilder().request(context, "https://api.dollgame.example:8443/api/user/getUserInfo", null, params);
        parseResponse(message, new JsonParser() {
            @Override
            public Object parse(JSONObject jsonObject) {
                // optJSONObject yields null when userInfo is missing or is not an object, and that
                // null goes straight to UserInfo.getUser.
                return UserInfo.getUser(context, jsonObject.optJSONObject("userInfo"));
            }
        });

        return message;

    }

    /**
     * Submits an invite code for the user. The result is the msg text of the response rather than
     * a status, so callers get whatever message the server returns, or an empty string when there
     * is none.
     */
    public Message fillInviteCode(Context context, String userCode, String code) {

        Map<String, Object> params = new HashMap<>();
        params.put("userCode", userCode);
        params.put("code", code);
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("key", CryptoUtils.encrypt(context, AppPreferences.getInstance(context).getKey() + "_SALT_PLACEHOLDER"));

        Map<String, Object> map = AppUtils.sortParams(params);
        int n = 0;
        String token = "";
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (n == map.size() - 1) {
                token += entry.getValue();
            } else {
                token += entry.getValue() + "_SEPARATOR_PLACEHOLDER_";
            }
            n++;
        }
        params.put("token", CryptoUtils.sign(token));

        Message message = new RequestBuilder().request(context, "https://api.dollgame.example:8443/api/user/fillInviteCode", null, params);
        parseResponse(message, new JsonParser() {
            @Override
            public Object parse(JSONObject jsonObject) {
                return jsonObject.optString("msg");
            }
        });
        return message;

    }

    /**
     * Fetches the picture list for a doll type and returns it as a List of PicInfo built from the
     * detailPicList array.
     */
    public Message getRoomDetailPic(Context context, String dollType, String sourceType, String userCode) {

        Map<String, Object> params = new HashMap<>();
        params.put("userCode", userCode);
        params.put("dollType", dollType);
        params.put("sourceType", "tv");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("key", CryptoUtils.encrypt(context, AppPreferences.getInstance(context).getKey() + "_SALT_PLACEHOLDER"));

        Map<String, Object> map = AppUtils.sortParams(params);
        int n = 0;
        String token = "";
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (n == map.size() - 1) {
                token += entry.getValue();
            } else {
                token += entry.getValue() + "_SEPARATOR_PLACEHOLDER_";
            }
            n++;
        }
        params.put("token", CryptoUtils.sign(token));

        Message message = new RequestBuilder().request(context, "https://api.dollgame.example:8443/api/room/roomDetailPic", null, params);
        parseResponse(message, new JsonParser() {
            @Override
            public Object parse(JSONObject jsonObject) {
                JSONArray detailPicList = jsonObject.optJSONArray("detailPicList");
                List<PicInfo> infoList = new ArrayList<>();
                // optJSONArray gives null for a missing or non-array detailPicList; mapping that
                // to length 0 skips the loop and returns an empty list, so the result is never
                // null.
                int length = detailPicList == null ? 0 : detailPicList.length();
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        // optJSONObject(i) returns null for an element that is not an object; that
                        // null is passed to PicInfo.fromJson, and whatever it returns is added to
                        // the list.
                        JSONObject json = detailPicList.optJSONObject(i);
                        PicInfo picInfo = PicInfo.fromJson(json);
                        infoList.add(picInfo);
                    }
                }
                return infoList;
            }
        });
        return message;
    }

    /**
     * Pages through the catch records of a room. pageNum and pageRows are sent as strings exactly
     * as the caller gives them and are signed along with the other values.
     */
    public Message getCatchDollRanking(Context context, String roomCode, String pageNum, String pageRows, String userCode) {

        Map<String, Object> params = new HashMap<>();
        params.put("roomCode", roomCode);
        params.put("pageNum", pageNum);
        params.put("pageRows", pageRows);
        params.put("userCode", userCode);
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("key", CryptoUtils.encrypt(context, AppPreferences.getInstance(context).getKey() + "_SALT_PLACEHOLDER"));

        Map<String, Object> map = AppUtils.sortParams(params);
        int n = 0;
        String token = "";
        for (Map.Entry<String, Object> entry : map.entrySet()) {

            if (n == map.size() - 1) {
                token += entry.getValue();
            } else {
                token += entry.getValue() + "_SEPARATOR_PLACEHOLDER_";
            }
            n++;
        }
        params.put("token", CryptoUtils.sign(token));

        Message message = new RequestBuilder().request(context, "https://api.dollgame.example:8443/api/room/catchDollRanking", null, params);
        parseResponse(message, new JsonParser() {
            @Override
            public Object parse(JSONObject jsonObject) {
                List<CatchDoll> list = new ArrayList<>();
                // Reassigned on every pass; each pass adds the object CatchDoll.fromJson returned
                // for that element, so the list keeps the order of catchDollList.
                CatchDoll catchDoll = null;

                JSONArray catchDollList = jsonObject.optJSONArray("catchDollList");
                int length = catchDollList == null ? 0 : catchDollList.length();

                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        catchDoll = CatchDoll.fromJson(catchDollList.optJSONObject(i));
                        list.add(catchDoll);
                    }
                }
                return list;
            }
        });

        return message;

    }

    /**
     * Fetches the ranking of the given rankingType and builds a RankingInfo2 for each element of
     * the Data array; the request also signs a sourceType of tv.
     */
    public Message getRankingList(Context context, String userCode, String rankingType) {

        Map<String, Object> params = new HashMap<>();
        params.put("userCode", userCode);
        params.put("rankingType", rankingType);
        params.put("sourceType", "tv");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("key", CryptoUtils.encrypt(context, AppPreferences.getInstance(context).getKey() + "_SALT_PLACEHOLDER"));

        Map<String, Object> map = AppUtils.sortParams(params);
        int n = 0;
        String token = "";

        for (Map.Entry<String, Object> entry : map.entrySet()) {

            if (n == map.size() - 1) {
                token += entry.getValue();
            } else {
                token += entry.getValue() + "_SEPARATOR_PLACEHOLDER_";
            }
            n++;
        }
        params.put("token", CryptoUtils.sign(token));

        Message message = new RequestBuilder().request(context, "https://api.dollgame.example:8443/api/user/rankingList", null, params);

        parseResponse(message, new JsonParser() {
            @Override
            public Object parse(JSONObject jsonObject) {

                List<RankingInfo2> list = new ArrayList<>();
                RankingInfo2 rankingInfo2;

                // This endpoint's list sits under Data, while other lists in this class come under
                // named keys such as roomList; a response carrying the array under any other key
                // would give an empty list.
                JSONArray array = jsonObject.optJSONArray("Data");
                int length = array == null ? 0 : array.length();

                if (length > 0) {
                    for (int i = 0; i < length; i++) {

                        rankingInfo2 = RankingInfo2.fromJson(array.optJSONObject(i));
                        list.add(rankingInfo2);
                    }
                }
                return list;
            }
        });
        return message;
    }

    /**
     * Fetches the user's dolls. The Data object is handed whole to UserDolls.getDollList, which
     * builds the result, and a missing Data reaches it as null.
     */
    public Message getDoll(Context context, String userCode) {

        Map<String, Object> params = new HashMap<>();
        params.put("userCode", userCode);
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("key", CryptoUtils.encrypt(context, AppPreferences.getInstance(context).getKey() + "_SALT_PLACEHOLDER"));

        Map<String, Object> map = AppUtils.sortParams(params);
        int n = 0;
        String token = "";
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (n == map.size() - 1) {
                token += entry.getValue();
            } else {
                token += entry.getValue() + "_SEPARATOR_PLACEHOLDER_";
            }
            n++;
        }
        params.put("token", CryptoUtils.sign(token));

        Message message = new RequestBuilder().request(context, "https://api.dollgame.example:8443/api/user/getDoll", null, params);

        parseResponse(message, new JsonParser() {
            @Override
            public Object parse(JSONObject jsonObject) {

                return UserDolls.getDollList(jsonObject.optJSONObject("Data"));
            }
        });
        return message;
    }

    /**
     * Sends the same parameters and uses the same parsing as getDoll; the two methods differ only
     * in the endpoint URL.
     */
    public Message getDollByTypeByTv(Context context, String userCode) {

        Map<String, Object> params = new HashMap<>();
        params.put("userCode", userCode);
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("key", CryptoUtils.encrypt(context, AppPreferences.getInstance(context).getKey() + "_SALT_PLACEHOLDER"));

        Map<String, Object> map = AppUtils.sortParams(params);
        int n = 0;
        String token = "";
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (n == map.size() - 1) {
                token += entry.getValue();
            } else {
                token += entry.getValue() + "_SEPARATOR_PLACEHOLDER_";
            }
            n++;
        }
        params.put("token", CryptoUtils.sign(token));

        Message message = new RequestBuilder().request(context, "https://api.dollgame.example:8443/api/user/getDollByTypeByTv", null, params);

        parseResponse(message, new JsonParser() {
            @Override
            public Object parse(JSONObject jsonObject) {

                return UserDolls.getDollList(jsonObject.optJSONObject("Data"));
            }
        });
        return message;
    }

    /**
     * Lists rooms from the roomList array, building each one with Room.getRoom; sourceType tv is
     * signed along with the user code, timestamp and key.
     */
    public Message getRoomList(Context context, String userCode) {

        Map<String, Object> params = new HashMap<>();
        params.put("userCode", userCode);
        params.put("sourceType", "tv");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("key", CryptoUtils.encrypt(context, AppPreferences.getInstance(context).getKey() + "_SALT_PLACEHOLDER"));

        Map<String, Object> map = AppUtils.sortParams(params);
        int n = 0;
        String token = "";
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (n == map.size() - 1) {
                token += entry.getValue();
            } else {
                token += entry.getValue() + "_SEPARATOR_PLACEHOLDER_";
            }
            n++;
        }
        params.put("token", CryptoUtils.sign(token));

        Message message = new RequestBuilder().request(context, "https://api.dollgame.example:8443/api/room/roomList", null, params);

        parseResponse(message, new JsonParser() {
            @Override
            public Object parse(JSONObject jsonObject) {

                List<Room> list = new ArrayList<>();
                Room room;

                JSONArray array = jsonObject.optJSONArray("roomList");
                int length = array == null ? 0 : array.length();

                if (length > 0) {
                    for (int i = 0; i < length; i++) {

                        room = Room.getRoom(array.optJSONObject(i));
                        list.add(room);
                    }
                }
                return list;
            }
        });

        return message;
    }

    /**
     * Uses the same Room parsing as getRoomList but also names a roomCode, and it reads the array
     * from roomInfoList; reading roomList here would always produce an empty list.
     */
    public Message getRecommendingRooms(Context context, String roomCode, String userCode) {

        Map<String, Object> params = new HashMap<>();
        params.put("roomCode", roomCode);
        params.put("userCode", userCode);
        params.put("sourceType", "tv");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("key", CryptoUtils.encrypt(context, AppPreferences.getInstance(context).getKey() + "_SALT_PLACEHOLDER"));

        Map<String, Object> map = AppUtils.sortParams(params);
        int n = 0;
        String token = "";
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (n == map.size() - 1) {
                token += entry.getValue();
            } else {
                token += entry.getValue() + "_SEPARATOR_PLACEHOLDER_";
            }
            n++;
        }
        params.put("token", CryptoUtils.sign(token));

        Message message = new RequestBuilder().request(context, "https://api.dollgame.example:8443/api/room/recommendingRoom", null, params);

        parseResponse(message, new JsonParser() {
            @Override
            public Object parse(JSONObject jsonObject) {

                List<Room> list = new ArrayList<>();
                Room room;

                // The key differs from getRoomList, so the two parsers cannot be merged without
                // keeping the array name per endpoint.
                JSONArray array = jsonObject.optJSONArray("roomInfoList");
                int length = array == null ? 0 : array.length();

                if (length > 0) {
                    for (int i = 0; i < length; i++) {

                        room = Room.getRoom(array.optJSONObject(i));
                        list.add(room);
                    }
                }
                return list;
            }
        });

        return message;
    }

    /**
     * Reports a game result with its start and end times. Unlike the signed methods it puts no
     * timestamp, key or token into the map, so it does not depend on the key stored by register;
     * the result is the status string.
     */
    public Message gameCallback(Context context, String result, String roomCode, String userCode, String gameStartTime, String gameEndTime) {

        Map<String, Object> params = new HashMap<>();
        params.put("result", result);
        params.put("roomCode", roomCode);
        params.put("userCode", userCode);
        params.put("gameStartTime", gameStartTime);
        params.put("gameEndTime", gameEndTime);

        Message message = new RequestBuilder().request(context, "https://api.dollgame.example:8443/api/room/gameCallback", null, params);
        parseResponse(message, new JsonParser() {
            @Override
            public Object parse(JSONObject jsonObject) {
                return jsonObject.optString("status");
            }
        });
        return message;
    }

    /**
     * Sends only roomCode and userCode, unsigned like gameCallback; the result is the status
     * string, empty when absent.
     */
    public Message enterRoom(Context context, String userCode, String roomCode) {

        Map<String, Object> params = new HashMap<>();
        params.put("roomCode", roomCode);
        params.put("userCode", userCode);

        Message message = new RequestBuilder().request(context, "https://api.dollgame.example:8443/api/room/enterRoom", null, params);
        parseResponse(message, new JsonParser() {
            @Override
            public Object parse(JSONObject jsonObject) {
                return jsonObject.optString("status");
            }
        });
        return message;
    }

    /**
     * Returns the user's recharge records as RechargeRecord objects built from the Data array, or
     * an empty list when Data is missing or not an array.
     */
    public Message listRechargeDetail(Context context, String userCode) {

        Map<String, Object> params = new HashMap<>();
        params.put("userCode", userCode);
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("key", CryptoUtils.encrypt(context, AppPreferences.getInstance(context).getKey() + "_SALT_PLACEHOLDER"));

        Map<String, Object> map = AppUtils.sortParams(params);
        int n = 0;
        String token = "";
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (n == map.size() - 1) {
                token += entry.getValue();
            } else {
                token += entry.getValue() + "_SEPARATOR_PLACEHOLDER_";
            }
            n++;
        }
        params.put("token", CryptoUtils.sign(token));

        Message message = new RequestBuilder().request(context, "https://api.dollgame.example:8443/api/recharge/listRechargeDetailBytv", null, params);

        parseResponse(message, new JsonParser() {
            @Override
            public Object parse(JSONObject jsonObject) {

                List<RechargeRecord> list = new ArrayList<>();
                RechargeRecord record;

                JSONArray array = jsonObject.optJSONArray("Data");
                int length = array == null ? 0 : array.length();

                if (length > 0) {
                    for (int i = 0; i < length; i++) {

                        record = RechargeRecord.fromJson(array.optJSONObject(i));
                        list.add(record);
                    }
                }
                return list;
            }
        });

        return message;

    }

    /**
     * Sends the queue request for a room. The parsed result is the userCoin string from the
     * response, not a status, and it is empty when that field is absent.
     */
    public Message reservationQueuing(Context context, String roomCode, String userCode) {

        Map<String, Object> params = new HashMap<>();
        params.put("userCode", userCode);
        params.put("roomCode", roomCode);
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("key", CryptoUtils.encrypt(context, AppPreferences.getInstance(context).getKey() + "_SALT_PLACEHOLDER"));

        Map<String, Object> map = AppUtils.sortParams(params);
        int n = 0;
        String token = "";

        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (n == map.size() - 1) {
                token += entry.getValue();
            } else {
                token += entry.getValue() + "_SEPARATOR_PLACEHOLDER_";
            }
            n++;
        }

        params.put("token", CryptoUtils.sign(token));

        Message message = new RequestBuilder().request(context, "https://api.dollgame.example:8443/api/room/reservationQueuing", null, params);

        parseResponse(message, new JsonParser() {
            @Override
            public Object parse(JSONObject jsonObject) {
                return jsonObject.optString("userCoin");
            }
        });
        return message;
    }

    /**
     * Returns the recharge options as a List of Meal built from mealTypeList.
     */
    public Message listRechargeMealType(Context context, String userCode) {

        Map<String, Object> params = new HashMap<>();
        params.put("userCode", userCode);
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("key", CryptoUtils.encrypt(context, AppPreferences.getInstance(context).getKey() + "_SALT_PLACEHOLDER"));

        Map<String, Object> map = AppUtils.sortParams(params);
        int n = 0;
        String token = "";
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (n == map.size() - 1) {
                token += entry.getValue();
            } else {
                token += entry.getValue() + "_SEPARATOR_PLACEHOLDER_";
            }
            n++;
        }
        params.put("token", CryptoUtils.sign(token));

        Message message = new RequestBuilder().request(context, "https://api.dollgame.example:8443/api/recharge/listRechargeMealType", null, params);

        parseResponse(message, new JsonParser() {
            @Override
            public Object parse(JSONObject jsonObject) {

                JSONArray array = jsonObject.optJSONArray("mealTypeList");
                List<Meal> list = new ArrayList<>();
                Meal meal;

                int length = array == null ? 0 : array.length();

                if (length > 0) {
                    for (int i = 0; i < length; i++) {

                        // myGameCoin is read from the top-level response, not from the element, so
                        // every Meal in the list receives the same value: with three elements and
                        // a myGameCoin of 50, all three get 50.
                        meal = Meal.fromJson(array.optJSONObject(i), jsonObject.optString("myGameCoin"));
                        list.add(meal);
                    }
                }
                return list;
            }
        });
        return message;
    }

    /**
     * Fetches adverts for the given platformType; each contentList element becomes an AdvertParser
     * through AdvertParser.getAdvert.
     */
    public Message getAdvertList(Context context, String platformType, String userCode) {

        Map<String, Object> params = new HashMap<>();
        params.put("userCode", userCode);
        params.put("platformType", platformType);
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("key", CryptoUtils.encrypt(context, AppPreferences.getInstance(context).getKey() + "_SALT_PLACEHOLDER"));

        Map<String, Object> map = AppUtils.sortParams(params);
        int n = 0;
        String token = "";
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (n == map.size() - 1) {
                token += entry.getValue();
            } else {
                token += entry.getValue() + "_SEPARATOR_PLACEHOLDER_";
            }
            n++;
        }
        params.put("token", CryptoUtils.sign(token));

        Message message = new RequestBuilder().request(context, "https://api.dollgame.example:8443/api/advert/getAdvertList", null, params);
        parseResponse(message, new JsonParser() {
            @Override
            public Object parse(JSONObject jsonObject) {

                JSONArray contentList = jsonObject.optJSONArray("contentList");
                List<AdvertParser> list = new ArrayList<>();
                AdvertParser advert;

                int length = contentList == null ? 0 : contentList.length();

                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        advert = AdvertParser.getAdvert(contentList.optJSONObject(i));
                        list.add(advert);

                    }
                }
                return list;
            }
        });

        return message;
    }

    /**
     * Requests payment information for a meal code. Unlike the list methods, it passes the whole
     * response object, not a nested key, to Product.fromJson.
     */
    public Message getDangbeiPayInfo(Context context, String userCode, String mealCode) {

        Map<String, Object> params = new HashMap<>();
        params.put("userCode", userCode);
        params.put("mealCode", mealCode);
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("key", CryptoUtils.encrypt(context, AppPreferences.getInstance(context).getKey() + "_SALT_PLACEHOLDER"));

        Map<String, Object> map = AppUtils.sortParams(params);
        int n = 0;
        String token = "";
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (n == map.size() - 1) {
                token += entry.getValue();
            } else {
                token += entry.getValue() + "_SEPARATOR_PLACEHOLDER_";
            }
            n++;
        }
        params.put("token", CryptoUtils.sign(token));

        Message message = new RequestBuilder().request(context, "https://api.dollgame.example:8443/api/pay/getDangbeiPayInfo", null, params);

        parseResponse(message, new JsonParser() {
            @Override
            public Object parse(JSONObject jsonObject) {
                return Product.fromJson(jsonObject);
            }
        });

        return message;
    }

    /**
     * Queries the payment state of an order by outTradeNo. The result is the raw type string of
     * the response, empty when absent, and its meaning is left to the caller.
     */
    public Message getDBOrderPayStatus(Context context, String userCode, String outTradeNo) {

        Map<String, Object> params = new HashMap<>();
        params.put("userCode", userCode);
        params.put("outTradeNo", outTradeNo);
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("key", CryptoUtils.encrypt(context, AppPreferences.getInstance(context).getKey() + "_SALT_PLACEHOLDER"));

        Map<String, Object> map = AppUtils.sortParams(params);
        int n = 0;
        String token = "";

        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (n == map.size() - 1) {
                token += entry.getValue();
            } else {
                token += entry.getValue() + "_SEPARATOR_PLACEHOLDER_";
            }
            n++;
        }
        params.put("token", CryptoUtils.sign(token));

        Message message = new RequestBuilder().request(context, "https://api.dollgame.example:8443/api/pay/getDBOrderPayStatus", null, params);

        parseResponse(message, new JsonParser() {
            @Override
            public Object parse(JSONObject jsonObject) {
                return jsonObject.optString("type");
            }
        });
        return message;
    }

    /**
     * Fetches the user's own ranking entry from the userInfo object through
     * RankingInfo.getRangking; a missing userInfo reaches it as null.
     */
    public Message getRanking(Context context, String userCode) {

        Map<String, Object> params = new HashMap<>();
        params.put("userCode", userCode);
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("key", CryptoUtils.encrypt(context, AppPreferences.getInstance(context).getKey() + "_SALT_PLACEHOLDER"));

        Map<String, Object> map = AppUtils.sortParams(params);
        int n = 0;
        String token = "";
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (n == map.size() - 1) {
                token += entry.getValue();
            } else {
                token += entry.getValue() + "_SEPARATOR_PLACEHOLDER_";
            }
            n++;
        }
        params.put("token", CryptoUtils.sign(token));

        Message message = new RequestBuilder().request(context, "https://api.dollgame.example:8443/api/user/getRanking", null, params);

        parseResponse(message, new JsonParser() {
            @Override
            public Object parse(JSONObject jsonObject) {
                return RankingInfo.getRangking(jsonObject.optJSONObject("userInfo"));
            }
        });
        return message;
    }

    /**
     * Returns a RollPage list from rollPageList, which is empty when the array is absent.
     */
    public Message getRollPageByTv(Context context, String userCode) {

        Map<String, Object> params = new HashMap<>();
        params.put("userCode", userCode);
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("key", CryptoUtils.encrypt(context, AppPreferences.getInstance(context).getKey() + "_SALT_PLACEHOLDER"));

        Map<String, Object> map = AppUtils.sortParams(params);
        int n = 0;
        String token = "";
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (n == map.size() - 1) {
                token += entry.getValue();
            } else {
                token += entry.getValue() + "_SEPARATOR_PLACEHOLDER_";
            }
            n++;
        }
        params.put("token", CryptoUtils.sign(token));

        Message message = new RequestBuilder().request(context, "https://api.dollgame.example:8443/api/advert/getRollPageByTv", null, params);
        parseResponse(message, new JsonParser() {
            @Override
            public Object parse(JSONObject jsonObject) {
                JSONArray array = jsonObject.optJSONArray("rollPageList");
                List<RollPage> list = new ArrayList<>();
                RollPage rollPage;

                int length = array == null ? 0 : array.length();

                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        rollPage = RollPage.fromJson(array.optJSONObject(i));
                        list.add(rollPage);
                    }
                }
                return list;
            }
        });

        return message;
    }

    /**
     * Help centre content for the TV platform. It is read from a list named startList and parsed
     * with StartImage.fromJson.
     */
    public Message getHelpCenterByTv(Context context, String userCode) {

        Map<String, Object> params = new HashMap<>();
        params.put("userCode", userCode);
        // platformType is fixed to tv and is signed with the user code, timestamp and key, so the
        // token joins four values with three separators.
        params.put("platformType", "tv");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("key", CryptoUtils.encrypt(context, AppPreferences.getInstance(context).getKey() + "_SALT_PLACEHOLDER"));

        Map<String, Object> map = AppUtils.sortParams(params);
        int n = 0;
        String token = "";

        for (Map.Entry<String, Object> entry : map.entrySet()) {

            if (n == map.size() - 1) {
                token += entry.getValue();
            } else {
                token += entry.getValue() + "_SEPARATOR_PLACEHOLDER_";
            }
            n++;
        }
        params.put("token", CryptoUtils.sign(token));

        Message message = new RequestBuilder().request(context, "https://api.dollgame.example:8443/api/advert/getHelpCenterByTv", null, params);

        parseResponse(message, new JsonParser() {
            @Override
            public Object parse(JSONObject jsonObject) {


                JSONArray array = jsonObject.optJSONArray("startList");
                List<StartImage> list = new ArrayList<>();
                StartImage image;
                int length = array == null ? 0 : array.length();

                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        image = StartImage.fromJson(array.optJSONObject(i));
                        list.add(image);

                    }
                }
                return list;
            }
        });

        return message;

    }

    /**
     * Fetches the sign-in state as the SignInfo that SignInfo.getSignInfo builds from the Data
     * object.
     */
    public Message getSignInfo(Context context, String userCode) {

        Map<String, Object> params = new HashMap<>();
        params.put("userCode", userCode);
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("key", CryptoUtils.encrypt(context, AppPreferences.getInstance(context).getKey() + "_SALT_PLACEHOLDER"));

        Map<String, Object> map = AppUtils.sortParams(params);
        int n = 0;
        String token = "";
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (n == map.size() - 1) {
                token += entry.getValue();
            } else {
                token += entry.getValue() + "_SEPARATOR_PLACEHOLDER_";
            }
            n++;
        }
        params.put("token", CryptoUtils.sign(token));

        Message message = new RequestBuilder().request(context, "https://api.dollgame.example:8443/api/user/getSignInfo", null, params);

        parseResponse(message, new JsonParser() {
            @Override
            public Object parse(JSONObject jsonObject) {
                return SignInfo.getSignInfo(jsonObject.optJSONObject("Data"));
            }
        });

        return message;

    }

    /**
     * Performs the sign-in itself and returns the msg text of the response. It sends the same
     * three parameters as getSignInfo; the two differ only in endpoint and in how the response is
     * parsed.
     */
    public Message sign(Context context, String userCode) {

        Map<String, Object> params = new HashMap<>();
        params.put("userCode", userCode);
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("key", CryptoUtils.encrypt(context, AppPreferences.getInstance(context).getKey() + "_SALT_PLACEHOLDER"));

        Map<String, Object> map = AppUtils.sortParams(params);
        int n = 0;
        String token = "";
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (n == map.size() - 1) {
                token += entry.getValue();
            } else {
                token += entry.getValue() + "_SEPARATOR_PLACEHOLDER_";
            }
            n++;
        }
        params.put("token", CryptoUtils.sign(token));

        Message message = new RequestBuilder().request(context, "https://api.dollgame.example:8443/api/user/sign", null, params);
        parseResponse(message, new JsonParser() {
            @Override
            public Object parse(JSONObject jsonObject) {
                // optString returns an empty string when msg is absent, so an empty result can
                // mean either no message or an empty one.
                return jsonObject.optString("msg");
            }
        });
        return message;
    }
}
