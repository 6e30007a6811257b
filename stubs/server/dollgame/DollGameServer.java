/*
 * Stand-in for the doll-game server (https://api.dollgame.example:8443/api/...), which cannot be had
 * here: an in-memory HTTP server (the JDK's com.sun.net.httpserver) on 127.0.0.1 for the tests and
 * the start. It answers every endpoint that WawaApi calls with the fields its parsers read, from
 * state that the app's own calls built (registration keys, users bound by MAC, coins, share and
 * invite codes, sign-ins, catches from gameCallback, charges from enterRoom, orders and recharge
 * records) and from one small data file (catalog.json: rooms, meals, adverts, notices, help images).
 * Signed calls are checked the way CryptoUtils makes them (token = MD5 of the values ordered by
 * key, key = AES of the issued regKey plus the suffix); a wrong token, key or input answers status
 * 0 with a msg. Orders stay unpaid unless a test's own call marks one paid. Image paths, its own
 * and those asked through it as an HTTP proxy, are answered with a placeholder PNG.
 */
package dollgame;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DollGameServer {

    private static final byte[] AES_KEY = "wawajitv-aes-key".getBytes(StandardCharsets.US_ASCII);
    private static final String SALT = "_SALT_PLACEHOLDER";
    private static final String SEPARATOR = "_SEPARATOR_PLACEHOLDER_";
    private static final String[] UNSIGNED = {"/api/room/gameCallback", "/api/room/enterRoom"};

    private final Gson gson = new Gson();
    private final Map<String, Object> catalog;
    private final byte[] placeholder;
    private HttpServer http;
    private String base;

    // state the app's calls build
    private final List<String> regKeys = new ArrayList<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Catch> catches = new ArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> roomsInPlay = new HashMap<>();
    private int counter = 0;
    private int dayOffset = 0;

    static class User {
        String userCode, mac, nickName, sex, picUrl, shareCode, invitedBy;
        int coin, signDays, signCoin;
        LocalDate lastSign;
        final List<Map<String, Object>> dolls = new ArrayList<>();
        final List<Map<String, Object>> records = new ArrayList<>();
    }

    static class Catch {
        String userCode, roomCode, gameStartTime, gameEndTime, result;
    }

    static class Order {
        String outTradeNo, userCode, mealCode;
        boolean paid;
    }

    public DollGameServer() {
        try (InputStream data = DollGameServer.class.getResourceAsStream("catalog.json");
             InputStream png = DollGameServer.class.getResourceAsStream("placeholder.png")) {
            catalog = gson.fromJson(new InputStreamReader(data, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, Object>>() { }.getType());
            placeholder = png.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts on a free port of 127.0.0.1; the base URL is what wawaji.server takes. */
    public synchronized String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        return base;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Forgets everything the app's calls built. */
    public synchronized void reset() {
        regKeys.clear();
        users.clear();
        catches.clear();
        orders.clear();
        roomsInPlay.clear();
        dayOffset = 0;
    }

    /** A test's own call: the server's calendar moves on, e.g. to the day after a sign-in. */
    public synchronized void advanceDays(int days) {
        dayOffset += days;
    }

    /** A test's own call: the order is paid, which adds the meal's coins and a recharge record. */
    public synchronized void markPaid(String outTradeNo) {
        Order order = orders.get(outTradeNo);
        if (order == null || order.paid) {
            return;
        }
        order.paid = true;
        Map<String, Object> meal = meal(order.mealCode);
        int coins = Integer.parseInt((String) meal.get("normalCoin")) + Integer.parseInt((String) meal.get("giveCoin"));
        User user = users.get(order.userCode);
        user.coin += coins;
        user.records.add(0, map("createTime", now(), "remarks", "充值" + meal.get("mealTitle"), "type", "1", "coin", "" + coins));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = String.valueOf(exchange.getRequestURI().getPath());
        byte[] body;
        String type;
        if (path.startsWith("/api/")) {
            Map<String, String> params = form(exchange);
            Object answer;
            synchronized (this) {
                answer = answer(path, params);
            }
            body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=UTF-8";
        } else if (path.endsWith(".png") || path.endsWith(".jpg")) {
            body = placeholder;
            type = "image/png";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(bytes);
        Map<String, String> params = new HashMap<>();
        for (String pair : bytes.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private Object answer(String path, Map<String, String> p) {
        boolean signed = !List.of(UNSIGNED).contains(path);
        if (signed && !tokenMatches(p)) {
            return refuse("签名校验失败");
        }
        if (path.equals("/api/sys/reg")) {
            if (decrypt(p.get("mobileCode")) == null) {
                return refuse("设备信息有误");
            }
            String regKey = "RK" + (++counter) + Long.toHexString(System.nanoTime());
            regKeys.add(regKey);
            return ok("regKey", regKey);
        }
        if (signed && !regKeys.contains(decrypt(p.get("key")))) {
            return refuse("key校验失败");
        }
        if (path.equals("/api/user/bind")) {
            return bind(p);
        }
        User user = users.get(p.get("userCode"));
        if (user == null) {
            return refuse("用户不存在");
        }
        switch (path) {
            case "/api/user/updateUser":
                if (blank(p.get("nickName"))) {
                    return refuse("昵称不能为空");
                }
                user.nickName = p.get("nickName");
                user.picUrl = p.get("picUrl");
                user.sex = p.get("sex");
                return ok();
            case "/api/user/getUserInfo":
                return ok("userInfo", userInfo(user));
            case "/api/user/fillInviteCode":
                return fillInviteCode(user, p.get("code"));
            case "/api/room/roomDetailPic": {
                List<Object> pics = new ArrayList<>();
                List<?> urls = (List<?>) ((Map<?, ?>) catalog.get("detailPics")).get(p.get("dollType"));
                if (urls == null) {
                    return refuse("没有该娃娃类型");
                }
                for (Object url : urls) {
                    pics.add(map("id", "" + (pics.size() + 1), "picUrl", url(url)));
                }
                return ok("detailPicList", pics);
            }
            case "/api/room/catchDollRanking":
                return catchDollRanking(p);
            case "/api/user/rankingList":
                if (!"gameDoll".equals(p.get("rankingType"))) {
                    return refuse("没有该排行榜");
                }
                List<Object> rows = new ArrayList<>();
                for (User u : ranked()) {
                    rows.add(map("ranking", "" + (rows.size() + 1), "picUrl", u.picUrl, "nickName", u.nickName,
                            "count", "" + u.dolls.size()));
                }
                return ok("Data", rows);
            case "/api/user/getDoll":
            case "/api/user/getDollByTypeByTv":
                return ok("Data", map("count", "" + user.dolls.size(), "DollList", user.dolls));
            case "/api/room/roomList":
                return ok("roomList", rooms(null));
            case "/api/room/recommendingRoom":
                return ok("roomInfoList", rooms(p.get("roomCode")));
            case "/api/room/gameCallback":
                return gameCallback(user, p);
            case "/api/room/enterRoom": {
                Map<String, Object> room = room(p.get("roomCode"));
                if (room == null) {
                    return refuse("房间不存在");
                }
                int price = Integer.parseInt((String) room.get("gameCoin"));
                if (user.coin < price) {
                    return refuse("娃娃币不足");
                }
                user.coin -= price;
                roomsInPlay.put(p.get("roomCode"), user.userCode);
                return ok();
            }
            case "/api/recharge/listRechargeDetailBytv":
                return ok("Data", user.records);
            case "/api/room/reservationQueuing":
                if (room(p.get("roomCode")) == null) {
                    return refuse("房间不存在");
                }
                return ok("userCoin", "" + user.coin);
            case "/api/recharge/listRechargeMealType": {
                Map<String, Object> answer = ok("mealTypeList", catalog.get("meals"));
                answer.put("myGameCoin", "" + user.coin);
                return answer;
            }
            case "/api/advert/getAdvertList": {
                List<?> urls = (List<?>) ((Map<?, ?>) catalog.get("adverts")).get(p.get("platformType"));
                if (urls == null) {
                    return refuse("没有该平台的广告");
                }
                return ok("contentList", list("imgPath", urls));
            }
            case "/api/pay/getDangbeiPayInfo":
                return payInfo(user, p.get("mealCode"));
            case "/api/pay/getDBOrderPayStatus": {
                Order order = orders.get(p.get("outTradeNo"));
                if (order == null || !order.userCode.equals(user.userCode)) {
                    return refuse("订单不存在");
                }
                return ok("type", order.paid ? "1" : "0");
            }
            case "/api/user/getRanking": {
                int position = ranked().indexOf(user) + 1;
                return ok("userInfo", map("picUrl", user.picUrl, "nickName", user.nickName,
                        "dollcount", "" + user.dolls.size(), "ranking", "" + position,
                        "gameCount", "" + gamesOf(user), "giveCount", "0",
                        "gameCollRanking", position > 0 ? "第" + position + "名" : "未上榜"));
            }
            case "/api/advert/getRollPageByTv":
                return ok("rollPageList", list("text", (List<?>) catalog.get("notices")));
            case "/api/advert/getHelpCenterByTv":
                return ok("startList", list("imgPath", (List<?>) catalog.get("helpImages")));
            case "/api/user/getSignInfo":
                return ok("Data", signInfo(user));
            case "/api/user/sign":
                return sign(user);
            default:
                return refuse("接口不存在");
        }
    }

    private Object bind(Map<String, String> p) {
        String mac = p.get("bindCode");
        if (blank(mac) || blank(p.get("nickName"))) {
            return refuse("绑定信息不完整");
        }
        User user = null;
        for (User u : users.values()) {
            if (u.mac.equals(mac)) {
                user = u;
            }
        }
        if (user == null) {
            user = new User();
            user.userCode = "U" + (100000 + ++counter);
            user.shareCode = "S" + Integer.toString(1000 + counter * 7, 36).toUpperCase();
            user.mac = mac;
            user.coin = ((Number) catalog.get("newUserCoin")).intValue();
            users.put(user.userCode, user);
        }
        user.nickName = p.get("nickName");
        user.picUrl = p.get("picUrl");
        user.sex = p.get("sex");
        return ok("userInfo", userInfo(user));
    }

    private Map<String, Object> userInfo(User user) {
        return map("userCode", user.userCode, "nickName", user.nickName, "sex", user.sex, "picUrl", user.picUrl,
                "coin", "" + user.coin, "dollCount", "" + user.dolls.size(), "shareCode", user.shareCode,
                "birthday", "", "phoneNum", "", "province", "", "city", "", "isvip", "0", "userType", "tv",
                "charmValue", "0", "fansCount", "0", "followCount", "0",
                "extend", map("backGround", "1", "shock", "1", "sound", "1"));
    }

    private Object fillInviteCode(User user, String code) {
        if (blank(code)) {
            return refuse("邀请码不能为空");
        }
        if (user.invitedBy != null) {
            return refuse("已经填写过邀请码");
        }
        if (code.equals(user.shareCode)) {
            return refuse("不能填写自己的邀请码");
        }
        for (User inviter : users.values()) {
            if (code.equals(inviter.shareCode)) {
                user.invitedBy = inviter.userCode;
                user.coin += ((Number) catalog.get("inviteReward")).intValue();
                return ok("msg", "填写邀请码成功");
            }
        }
        return refuse("邀请码不存在");
    }

    private Object catchDollRanking(Map<String, String> p) {
        int page;
        int rows;
        try {
            page = Integer.parseInt(p.get("pageNum"));
            rows = Integer.parseInt(p.get("pageRows"));
        } catch (NumberFormatException e) {
            return refuse("分页参数有误");
        }
        List<Object> list = new ArrayList<>();
        for (int i = catches.size() - 1; i >= 0; i--) {
            Catch c = catches.get(i);
            if (c.roomCode.equals(p.get("roomCode")) && c.result.equals("1")) {
                User u = users.get(c.userCode);
                list.add(map("userCode", u.userCode, "NickName", u.nickName, "Headurl", u.picUrl, "result", "1",
                        "roomCode", c.roomCode, "gameStartTime", c.gameStartTime, "gameEndTime", c.gameEndTime));
            }
        }
        int from = Math.min(list.size(), Math.max(0, (page - 1) * rows));
        return ok("catchDollList", list.subList(from, Math.min(list.size(), from + rows)));
    }

    private Object gameCallback(User user, Map<String, String> p) {
        Map<String, Object> room = room(p.get("roomCode"));
        String result = p.get("result");
        if (room == null || !("1".equals(result) || "0".equals(result))) {
            return refuse("游戏结果有误");
        }
        Catch c = new Catch();
        c.userCode = user.userCode;
        c.roomCode = p.get("roomCode");
        c.result = result;
        c.gameStartTime = p.get("gameStartTime");
        c.gameEndTime = p.get("gameEndTime");
        catches.add(c);
        roomsInPlay.remove(c.roomCode);
        if (result.equals("1")) {
            user.dolls.add(0, map("title", room.get("title"), "count", "1", "remark", "1",
                    "dollType", room.get("dollType"), "gameTime", now(), "subTitle", room.get("roomTitle"),
                    "narrowPicUrl", url(room.get("narrowPicUrl")),
                    "dollUserCode", "DU" + (++counter)));
        }
        return ok();
    }

    private Object payInfo(User user, String mealCode) {
        Map<String, Object> meal = meal(mealCode);
        if (meal == null) {
            return refuse("套餐不存在");
        }
        Order order = new Order();
        order.outTradeNo = "DB" + System.currentTimeMillis() + (++counter);
        order.userCode = user.userCode;
        order.mealCode = mealCode;
        orders.put(order.outTradeNo, order);
        int price = ((Number) meal.get("price")).intValue();
        return ok("PID", mealCode, "Pname", meal.get("mealTitle"), "Pprice", price > 0 ? "" + price : "",
                "Pdesc", meal.get("subTitle"), "Pchannel", "DB", "order", order.outTradeNo);
    }

    private LocalDate today() {
        // The day is the host's date moved on by advanceDays, so sign-in streaks can be tested
        // over several days without real days passing.
        return LocalDate.now().plusDays(dayOffset);
    }

    /** Days of the streak so far: it goes on from yesterday or today; a full week starts anew. */
    private int streak(User user) {
        boolean current = user.lastSign != null && !user.lastSign.isBefore(today().minusDays(1));
        int days = current ? user.signDays : 0;
        return days == 7 && !today().equals(user.lastSign) ? 0 : days;
    }

    private Map<String, Object> signInfo(User user) {
        boolean signedToday = today().equals(user.lastSign);
        int days = streak(user);
        List<?> rewards = (List<?>) catalog.get("signRewards");
        List<Object> week = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            week.add(map("checked", i < days ? "1" : "0", "text", "+" + ((Number) rewards.get(i)).intValue() + "币"));
        }
        return map("countDay", "" + days, "countCoin", "" + user.signCoin, "stat", signedToday ? "0" : "1",
                "show", signedToday ? "0" : "1", "List", week);
    }

    private Object sign(User user) {
        if (today().equals(user.lastSign)) {
            return refuse("今天已经签到过了");
        }
        int day = streak(user);
        int reward = ((Number) ((List<?>) catalog.get("signRewards")).get(day)).intValue();
        user.signDays = day + 1;
        user.signCoin = day == 0 ? reward : user.signCoin + reward;
        user.lastSign = today();
        user.coin += reward;
        return ok("msg", "签到成功，获得" + reward + "娃娃币");
    }

    private List<User> ranked() {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (!u.dolls.isEmpty()) {
                list.add(u);
            }
        }
        list.sort((a, b) -> b.dolls.size() - a.dolls.size());
        return list;
    }

    private int gamesOf(User user) {
        int n = 0;
        for (Catch c : catches) {
            if (c.userCode.equals(user.userCode)) {
                n++;
            }
        }
        return n;
    }

    private List<Object> rooms(String except) {
        List<Object> list = new ArrayList<>();
        for (Object o : (List<?>) catalog.get("rooms")) {
            Map<String, Object> room = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                room.put((String) e.getKey(), url(e.getValue()));
            }
            if (room.get("roomCode").equals(except)) {
                continue;
            }
            User player = users.get(roomsInPlay.get(room.get("roomCode")));
            room.put("gameUser", map("gameStatus", player == null ? "0" : "1", "lookerCount", "0",
                    "picUrl", player == null ? "" : player.picUrl, "userName", player == null ? "" : player.nickName));
            list.add(room);
        }
        return list;
    }

    private Map<String, Object> room(String roomCode) {
        for (Object o : (List<?>) catalog.get("rooms")) {
            if (((Map<?, ?>) o).get("roomCode").equals(roomCode)) {
                @SuppressWarnings("unchecked") Map<String, Object> room = (Map<String, Object>) o;
                return room;
            }
        }
        return null;
    }

    private Map<String, Object> meal(String mealCode) {
        for (Object o : (List<?>) catalog.get("meals")) {
            if (((Map<?, ?>) o).get("mealCode").equals(mealCode)) {
                @SuppressWarnings("unchecked") Map<String, Object> meal = (Map<String, Object>) o;
                return meal;
            }
        }
        return null;
    }

    private List<Object> list(String key, List<?> values) {
        List<Object> list = new ArrayList<>();
        for (Object value : values) {
            list.add(map(key, url(value)));
        }
        return list;
    }

    private Object url(Object value) {
        return value instanceof String ? ((String) value).replace("{server}", base) : value;
    }

    /** The app's token: MD5 of every value but the token's, ordered by key, joined by SEPARATOR. */
    private static boolean tokenMatches(Map<String, String> params) {
        Map<String, String> sorted = new TreeMap<>(params);
        String token = sorted.remove("token");
        return token != null && token.equals(md5(String.join(SEPARATOR, sorted.values())));
    }

    /** The plain text of a value the app encrypted with its suffix, or null when it is not one. */
    private static String decrypt(String value) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"));
            String text = new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
            return text.endsWith(SALT) ? text.substring(0, text.length() - SALT.length()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean blank(String value) {
        return value == null || value.isEmpty();
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> ok(Object... keysAndValues) {
        Map<String, Object> answer = map(keysAndValues);
        answer.put("status", 1);
        return answer;
    }

    private static Map<String, Object> refuse(String msg) {
        return map("status", 0, "msg", msg);
    }
}
