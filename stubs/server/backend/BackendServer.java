// Replacement of the app's own backend (which can't be had here): a small working server on loopback that
// keeps users, tokens, babies, members, invitations and the synced tables in memory, for tests and the host runner.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import fi.iki.elonen.NanoHTTPD;

public class BackendServer extends NanoHTTPD {

    /** The key that the app decrypts the mailed code with (AES/ECB, hex). */
    public static final String EMAIL_CODE_KEY = System.getProperty("backend.emailCodeKey", "YOUR_AES_KEY_16B");
    /** Page size of getUpdateDataPage and getSharedBabiesUpdates. */
    public static int pageSize = 200;
    /** An invitation code is valid this long. */
    public static long inviteValidMillis = 24L * 60 * 60 * 1000;
    /** Free cloud space in MB: 20 MB, 2 GB for a VIP. */
    public static float freeSpaceMb = 20, vipSpaceMb = 2048;
    /** A paid order can be refunded this long after payment. */
    public static long refundMillis = 7L * 24 * 60 * 60 * 1000;
    static final String WECHAT_APP_ID = System.getProperty("backend.wechatAppId", "YOUR_WECHAT_APP_ID");
    static final String ALIPAY_APP_ID = System.getProperty("backend.alipayAppId", "YOUR_ALIPAY_APP_ID");

    /** Table name -> [id field, DeleteHistory table type]; Baby and BabyUser are kept apart. */
    static final Map<String, Object[]> TABLES = new LinkedHashMap<>();

    static {
        TABLES.put("BabyLog", new Object[]{"logId", 2});
        TABLES.put("Comment", new Object[]{"commentId", 5});
        TABLES.put("FeedRecord", new Object[]{"feedRecordId", 6});
        TABLES.put("RecordMenu", new Object[]{"menuId", 7});
        TABLES.put("Tag", new Object[]{"tagId", 8});
        TABLES.put("Vaccines", new Object[]{"vaccinesId", 9});
        TABLES.put("BabyFile", new Object[]{"fileId", 10});
        TABLES.put("RecordTag", new Object[]{"recordTagId", 11});
    }

    private static BackendServer shared;
    /** The mail server on loopback that the backend's mail (and the app's SMTP mail) goes to. */
    public static com.icegreen.greenmail.util.GreenMail mailServer;

    final Gson gson = new Gson();
    final SecureRandom random = new SecureRandom();
    final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    final Map<Integer, String> passwords = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> emailCodes = new HashMap<>();
    final Map<String, JsonObject> invites = new HashMap<>();
    /** table -> "id/babyId" -> row; every row carries the server stamp "_t" it was last written at. */
    final Map<String, Map<String, JsonObject>> rows = new HashMap<>();
    final List<JsonObject> deleteHistory = new ArrayList<>();
    /** Mail the server sends (the code mails), as [to, subject, text]; handed to SMTP when a host is set. */
    public final List<String[]> outbox = new ArrayList<>();
    /** VIP prices (Vip, see {@link #price}); a monthly price above 100 switches purchasing off in the app. */
    final JsonObject prices = new JsonObject();
    /** The contact details the feedback dialog shows (ContactInfo). */
    final JsonObject contact = new JsonObject();
    /**
     * Access token -> name, as WeChat's and QQ's user-info services answer the server for a sign-in's token: given by a
     * test or the host runner ({@link #addPlatformUser}).
     */
    final Map<String, String> platformUsers = new HashMap<>();
    /** Places that the map endpoint knows: given by a test or the host runner ({@link #addPlace}). */
    final List<JsonObject> places = new ArrayList<>();
    /** Stored objects by "bucket/key". */
    final Map<String, byte[]> objects = new LinkedHashMap<>();
    /** userId -> {paySpace, usedSpace} in MB. */
    final Map<Integer, float[]> spaces = new HashMap<>();
    /** outTradeNo -> order {outTradeNo, userId, plan (MONTH, YEAR, FOREVER, STORAGE), space, amount, paid, applied}. */
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /** Redeem code -> {plan, userId once used}. */
    final Map<String, JsonObject> cdks = new HashMap<>();
    final List<JsonObject> payOrders = new ArrayList<>();
    final List<JsonObject> refunds = new ArrayList<>();
    private int nextUserId = 10001;
    private long lastStamp;

    public BackendServer() {
        super("127.0.0.1", 0);
        prices.addProperty("id", 1);
        prices.addProperty("numMonth", 6f);
        prices.addProperty("numYear", 30f);
        prices.addProperty("numForever", 68f);
        prices.addProperty("numRefund", 88f);
        prices.addProperty("numStorage", 10f);
        prices.addProperty("msg", "");
        contact.addProperty("appNumber", "1.0");
        contact.addProperty("email", "feedback@mail.example");
        contact.addProperty("qqGroup", "100000001");
        contact.addProperty("iosGroup", "100000002");
        contact.addProperty("harmonyGroup", "100000003");
        // the icon catalogue starts with a few plain icons (solid shapes, as the app's other missing art)
        java.awt.Shape[] shapes = {new java.awt.geom.Ellipse2D.Float(8, 8, 80, 80), new java.awt.Rectangle(12, 12, 72, 72),
                new java.awt.Polygon(new int[]{48, 88, 48, 8}, new int[]{8, 48, 88, 48}, 4)};
        String[] names = {"圆形", "方形", "菱形"};
        int[] colors = {0xE35D5D, 0x5DC97A, 0x5D8DE3};
        for (int i = 0; i < shapes.length; i++) {
            java.awt.image.BufferedImage icon = new java.awt.image.BufferedImage(96, 96, java.awt.image.BufferedImage.TYPE_INT_ARGB);
            java.awt.Graphics2D g = icon.createGraphics();
            g.setColor(new java.awt.Color(colors[i]));
            g.fill(shapes[i]);
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            try {
                javax.imageio.ImageIO.write(icon, "png", png);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            objects.put("yimu-category/colorIcon/形状/" + names[i] + ".png", png.toByteArray());
        }
    }

    /**
     * The one server of this JVM, started on first use; the app's host settings point at it.
     */
    public static synchronized BackendServer shared() {
        if (shared == null) {
            shared = new BackendServer();
            try {
                // an idle kept-alive connection stays open longer than the clients' pools keep it (OkHttp: 5 minutes):
                // closed here first, a pooled connection would be reused after its end and the request fail
                shared.start(10 * 60 * 1000, true);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            mailServer = new com.icegreen.greenmail.util.GreenMail(com.icegreen.greenmail.util.ServerSetupTest.SMTP.dynamicPort());
            mailServer.start();
        }
        // set on every call: a test of another runner may have pointed a setting elsewhere in between
        String smtpPort = String.valueOf(mailServer.getSmtp().getPort());
        System.setProperty("backend.smtpHost", "127.0.0.1");
        System.setProperty("backend.smtpPort", smtpPort);
        System.setProperty("app.smtpHost", "127.0.0.1");
        System.setProperty("app.smtpPort", smtpPort);
        System.setProperty("app.smtpSsl", "false");
        System.setProperty("app.ossStsUrl", shared.url() + "baby/common/getOssSts/");
        System.setProperty("app.ossEndpoint", "http://127.0.0.1:" + shared.getListeningPort());
        System.setProperty("app.tiandituHost", shared.url() + "tianditu");
        System.setProperty("app.host", shared.url() + "baby/");
        System.setProperty("app.assistHost", shared.url() + "app/");
        return shared;
    }

    public String url() {
        return "http://127.0.0.1:" + getListeningPort() + "/";
    }

    // ------------------------------------------------------------------ HTTP

    @Override
    public synchronized Response serve(IHTTPSession session) {
        expireVip();
        String first = session.getUri().replaceAll("^/+", "").split("/")[0];
        if (first.equals("tianditu")) {
            return tianditu(session);
        }
        if (!first.equals("baby") && !first.equals("app")) {
            return objectStore(session);
        }
        Map<String, String> form = new HashMap<>();
        String body = null;
        try {
            Map<String, String> files = new HashMap<>();
            if (session.getMethod() == Method.POST || session.getMethod() == Method.PUT) {
                session.parseBody(files);
                body = files.get("postData");
                for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
                    form.put(e.getKey(), e.getValue().get(0));
                }
            }
        } catch (Exception e) {
            return json(fail("failed"));
        }
        String[] p = session.getUri().replaceAll("^/+", "").split("/");
        Map<String, String> h = session.getHeaders();
        try {
            Object reply = route(session, p, h, form, body);
            if (reply instanceof Response) {
                return (Response) reply;
            }
            return json((JsonObject) reply);
        } catch (RuntimeException e) {
            return json(fail("failed"));
        }
    }

    /** Routes /baby/{controller}/{action}/... and /app/assist/sendEmail. */
    protected Object route(IHTTPSession s, String[] p, Map<String, String> h, Map<String, String> form, String body) {
        if (p.length < 3) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
        }
        String c = p[1];
        String a = p[2];
        String path = c + "/" + a;
        switch (path) {
            case "assist/sendEmail":
                mail(form.get("email"), form.get("title"), form.get("content"));
                return ok("success");
            case "email/sendEmailCode":
                return sendEmailCode(p[3]);
            case "user/existEmail":
                return findByEmail(p[3]) != null ? fail("exist") : ok("success");
            case "user/registerEmail":
                return registerEmail(form);
            case "user/getUserEmail":
                return login(form.get("email"), form.get("password"));
            case "user/registerThirdParty":
                return registerThirdParty(parse(body));
            case "user/existUser":
                return findByThirdToken(p[3], p[4]) != null ? fail("exist") : ok("success");
            case "user/updateUserPasswordWithCode":
                return resetPassword(form);
            case "user/modifyUserPassword":
                return modifyPassword(form);
            default:
                break;
        }
        Object open = routeOpen(p, form, body);
        if (open != null) {
            return open;
        }
        // everything else sends the token
        Integer caller = tokens.get(h.get("token"));
        if (caller == null) {
            return fail("token_error");
        }
        switch (path) {
            case "user/getUserInfoById":
                return withResult(ok("success"), users.get(Integer.parseInt(form.get("userId"))));
            case "user/updateUserInfo":
                return updateUser(caller, parse(body));
            case "user/deleteUser":
                deleteUser(caller);
                return ok("success");
            case "updateTime/clearUserInfo":
                clearData(caller);
                return ok("success");
            case "Baby/getAllBabies":
                return withResult(ok("success"), ownBabies(Integer.parseInt(p[3])));
            case "Baby/getSharedBabies":
                return withResult(ok("success"), sharedBabies(Integer.parseInt(p[3])));
            case "Baby/addOrUpdateBaby":
                return upsert("Baby", "babyId", parse(body)) ? ok("success") : fail("failed");
            case "Baby/deleteBaby":
                return delete("Baby", "babyId", 1, parse(body), caller);
            case "BabyUser/addBabyUser":
            case "BabyUser/updateBabyUser":
                put("BabyUser", memberKey(parse(body)), parse(body));
                return ok("success");
            case "BabyUser/deleteBabyUser":
                table("BabyUser").remove(memberKey(parse(body)));
                return ok("success");
            case "BabyUser/getBabyUsers":
                return withResult(ok("success"), members(Long.parseLong(p[3])));
            case "Invite/generateInviteInfo":
                return generateInvite(parse(body));
            case "Invite/acceptInvite":
                return acceptInvite(form.get("inviteCode"), Integer.parseInt(form.get("userId")));
            case "updateTime/getUpdateDataPage":
                return updatePage(ownBabyIds(Integer.parseInt(p[3])), Long.parseLong(p[4]));
            case "updateTime/getSharedBabiesUpdates":
                return updatePage(memberOf(Long.parseLong(p[3]), Integer.parseInt(p[4])), Long.parseLong(p[5]));
            case "deleteHistory/getDeleteHistory":
                return withResult(ok("success"), deletesSince(ownBabyIds(Integer.parseInt(p[3])), Long.parseLong(p[4])));
            case "deleteHistory/getShareDeleteHistory":
                // the path is {userId}/{babyId}/{updateTime}
                return withResult(ok("success"),
                        deletesSince(memberOf(Long.parseLong(p[4]), Integer.parseInt(p[3])), Long.parseLong(p[5])));
            default:
                break;
        }
        for (Map.Entry<String, Object[]> t : TABLES.entrySet()) {
            String name = t.getKey();
            String idField = (String) t.getValue()[0];
            if (!c.equals(name)) {
                continue;
            }
            if (a.equals("addOrUpdate" + name)) {
                return upsert(name, idField, parse(body)) ? ok("success") : fail("failed");
            }
            if (a.equals("batchAddOrUpdate" + name)) {
                JsonArray failList = new JsonArray();
                for (JsonElement e : JsonParser.parseString(body).getAsJsonArray()) {
                    JsonObject row = e.getAsJsonObject();
                    if (!upsert(name, idField, row)) {
                        failList.add(row.get(idField));
                    }
                }
                JsonObject result = new JsonObject();
                result.add("failList", failList);
                return withResult(ok("success"), result);
            }
            if (a.equals("delete" + name)) {
                return delete(name, idField, (Integer) t.getValue()[1], parse(body), caller);
            }
        }
        return routeMore(s, p, h, form, body, caller);
    }

    /** Endpoints that send no token: prices, orders, VIP, redeem codes, quota, contact, STS; null for others. */
    protected Object routeOpen(String[] p, Map<String, String> form, String body) {
        switch (p[1] + "/" + p[2]) {
            case "vip/getVip":
                return withResult(ok("success"), prices);
            case "vip/getVipInfo":
                return withResult(ok("success"), refundOf(Integer.parseInt(p[3])));
            case "cdk/useCdk":
                return useCdk(Integer.parseInt(p[3]), p[4]);
            case "user/setVip":
                return setVip(JsonParser.parseString(body).getAsString());
            case "vip/checkVip":
                return checkVip(JsonParser.parseString(body).getAsString());
            case "vip/addVipInfo":
                return addVipInfo(parse(body));
            case "StorageSpace/getStorageSpace":
                return withResult(ok("success"), space(Integer.parseInt(p[3])));
            case "common/getContactInfo":
                return withResult(ok("success"), contact);
            case "common/getOssSts":
                return sts(Integer.parseInt(p[3]));
            case "alipay/payStorageSpaceAlipay":
            case "weixin/payStorageSpaceWeixin":
                return newOrder(Integer.parseInt(form.get("userId")), "STORAGE", Integer.parseInt(form.get("space")), p[1]);
            default:
                break;
        }
        if (p[2].startsWith("payVip")) {
            // weixin/payVipWeixinMonth ... alipay/payVipAlipayForever, the body is the userId
            return newOrder(Integer.parseInt(body.trim()), p[2].replaceAll("^payVip(Weixin|Alipay)", "").toUpperCase(), 1, p[1]);
        }
        return null;
    }

    /** Endpoints of the second part that send the token. */
    protected Object routeMore(IHTTPSession s, String[] p, Map<String, String> h, Map<String, String> form, String body,
                               int caller) {
        switch (p[1] + "/" + p[2]) {
            case "StorageSpace/addStorageSpace":
                return withResult(ok("success"), useSpace(Integer.parseInt(form.get("userId")), Float.parseFloat(form.get("space"))));
            case "StorageSpace/reduceStorageSpace":
                return withResult(ok("success"), useSpace(Integer.parseInt(form.get("userId")), -Float.parseFloat(form.get("space"))));
            case "common/getCategoryIcon":
                return withResult(ok("success"), iconCatalogue());
            case "token/getNewBaiduSpeechToken":
                JsonObject token = new JsonObject();
                token.addProperty("accessToken", UUID.randomUUID().toString());
                token.addProperty("expiresIn", 30L * 24 * 60 * 60);
                return withResult(ok("success"), token);
            case "vip/getPayOrder":
                return withResult(ok("success"), ofUser(payOrders, Integer.parseInt(p[3])));
            case "vip/getRefundList":
                return withResult(ok("success"), ofUser(refunds, Integer.parseInt(p[3])));
            case "vip/refund":
                return refund(Integer.parseInt(p[3]), p[4]);
            default:
                return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
        }
    }

    // ------------------------------------------------------------------ accounts

    JsonObject sendEmailCode(String email) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        emailCodes.put(email, code);
        mail(email, "验证码", "您的验证码是 " + code);
        return withResult(ok("success"), aesHex(code, EMAIL_CODE_KEY));
    }

    JsonObject registerEmail(Map<String, String> form) {
        String email = form.get("email");
        if (findByEmail(email) != null) {
            return fail("exist");
        }
        String code = emailCodes.get(email);
        if (code == null || !code.equals(form.get("code"))) {
            return fail("failed");
        }
        emailCodes.remove(email);
        JsonObject user = newUser("EMAIL");
        user.addProperty("email", email);
        user.addProperty("nickName", form.get("name"));
        user.addProperty("avatar", form.get("headImage"));
        passwords.put(user.get("userId").getAsInt(), hash(form.get("password")));
        return session(user);
    }

    JsonObject login(String email, String password) {
        JsonObject user = findByEmail(email);
        if (user == null) {
            return fail("no num");
        }
        if (!hash(password).equals(passwords.get(user.get("userId").getAsInt()))) {
            return fail("failed");
        }
        return session(user);
    }

    JsonObject registerThirdParty(JsonObject party) {
        String type = party.get("type").getAsString();
        String openId = party.get("openId").getAsString();
        JsonObject user = findByThirdToken(openId, type);
        if (user == null) {
            user = newUser(type);
            String token = party.has("accessToken") && !party.get("accessToken").isJsonNull() ? party.get("accessToken").getAsString() : "";
            String name = party.has("name") && !party.get("name").isJsonNull() ? party.get("name").getAsString()
                    : platformUsers.getOrDefault(token, type);
            user.addProperty("nickName", name);
            user.addProperty("WECHAT".equals(type) ? "wechatToken" : "qqToken", openId);
            user.addProperty("WECHAT".equals(type) ? "wechatName" : "qqName", name);
        }
        return session(user);
    }

    /** The name that the platform's user-info service gives for an access token (the account's name there). */
    public synchronized void addPlatformUser(String accessToken, String name) {
        platformUsers.put(accessToken, name);
    }

    JsonObject resetPassword(Map<String, String> form) {
        JsonObject user = findByEmail(form.get("email"));
        String code = emailCodes.get(form.get("email"));
        if (user == null) {
            return fail("no num");
        }
        if (code == null || !code.equals(form.get("code"))) {
            return fail("failed");
        }
        emailCodes.remove(form.get("email"));
        passwords.put(user.get("userId").getAsInt(), hash(form.get("password")));
        return session(user);
    }

    JsonObject modifyPassword(Map<String, String> form) {
        JsonObject user = findByEmail(form.get("email"));
        if (user == null) {
            return fail("no num");
        }
        int id = user.get("userId").getAsInt();
        if (!hash(form.get("originPassword")).equals(passwords.get(id))) {
            return fail("failed");
        }
        passwords.put(id, hash(form.get("password")));
        return session(user);
    }

    JsonObject updateUser(int caller, JsonObject sent) {
        JsonObject user = users.get(caller);
        for (String field : new String[]{"nickName", "email", "mobile", "avatar", "signInfo", "qqToken", "qqName",
                "wechatToken", "wechatName"}) {
            // the app sends the whole user, and Gson leaves out a field set to null (an unbound email, WeChat or QQ)
            user.add(field, sent.get(field));
        }
        return withResult(ok("success"), user);
    }

    void deleteUser(int userId) {
        clearData(userId);
        users.remove(userId);
        passwords.remove(userId);
        tokens.values().removeIf(id -> id == userId);
    }

    void clearData(int userId) {
        List<Long> own = ownBabyIds(userId);
        for (Map<String, JsonObject> t : rows.values()) {
            t.values().removeIf(r -> r.has("babyId") && own.contains(r.get("babyId").getAsLong()));
        }
    }

    JsonObject newUser(String type) {
        JsonObject user = new JsonObject();
        int id = nextUserId++;
        user.addProperty("userId", id);
        user.addProperty("registerType", type);
        user.addProperty("registerTime", System.currentTimeMillis());
        user.addProperty("vipInfo", 0);
        user.addProperty("vipTime", 0L);
        users.put(id, user);
        return user;
    }

    /** A login: a new token for the user, sent in the envelope. */
    JsonObject session(JsonObject user) {
        user.addProperty("lastLoginTime", System.currentTimeMillis());
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.get("userId").getAsInt());
        JsonObject reply = withResult(ok("success"), user);
        reply.addProperty("token", token);
        return reply;
    }

    JsonObject findByEmail(String email) {
        for (JsonObject u : users.values()) {
            if (u.has("email") && !u.get("email").isJsonNull() && u.get("email").getAsString().equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    JsonObject findByThirdToken(String token, String type) {
        String field = "WECHAT".equals(type) ? "wechatToken" : "qqToken";
        for (JsonObject u : users.values()) {
            if (u.has(field) && !u.get(field).isJsonNull() && u.get(field).getAsString().equals(token)) {
                return u;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ babies, members, invitations

    List<JsonObject> ownBabies(int userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : table("Baby").values()) {
            if (b.get("userId").getAsInt() == userId) {
                list.add(b);
            }
        }
        return list;
    }

    List<Long> ownBabyIds(int userId) {
        List<Long> ids = new ArrayList<>();
        for (JsonObject b : ownBabies(userId)) {
            ids.add(b.get("babyId").getAsLong());
        }
        return ids;
    }

    List<JsonObject> sharedBabies(int userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : table("BabyUser").values()) {
            JsonObject baby = table("Baby").get(m.get("babyId").getAsLong() + "/" + m.get("babyId").getAsLong());
            if (m.get("userId").getAsInt() == userId && baby != null && baby.get("userId").getAsInt() != userId) {
                list.add(baby);
            }
        }
        return list;
    }

    /** The baby, as a one-element list, if the user is one of its members; else none. */
    List<Long> memberOf(long babyId, int userId) {
        List<Long> ids = new ArrayList<>();
        if (table("BabyUser").containsKey(babyId + "/" + userId)) {
            ids.add(babyId);
        }
        return ids;
    }

    List<JsonObject> members(long babyId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : table("BabyUser").values()) {
            if (m.get("babyId").getAsLong() == babyId) {
                list.add(m);
            }
        }
        return list;
    }

    static String memberKey(JsonObject babyUser) {
        return babyUser.get("babyId").getAsLong() + "/" + babyUser.get("userId").getAsInt();
    }

    JsonObject generateInvite(JsonObject info) {
        String code;
        do {
            code = String.valueOf(100000 + random.nextInt(900000));
        } while (invites.containsKey(code));
        info.addProperty("inviteCode", code);
        info.addProperty("usefulTime", System.currentTimeMillis() + inviteValidMillis);
        invites.put(code, info);
        return withResult(ok("success"), info);
    }

    JsonObject acceptInvite(String code, int userId) {
        JsonObject info = invites.get(code);
        if (info == null) {
            return fail("no data");
        }
        if (info.get("usefulTime").getAsLong() < System.currentTimeMillis()) {
            return fail("timeout");
        }
        long babyId = info.get("babyId").getAsLong();
        JsonObject baby = table("Baby").get(babyId + "/" + babyId);
        JsonObject user = users.get(userId);
        if (baby == null || user == null) {
            return fail("no data");
        }
        JsonObject member = new JsonObject();
        member.addProperty("userId", userId);
        member.addProperty("babyId", babyId);
        member.add("nickName", user.get("nickName"));
        member.add("avatar", user.get("avatar"));
        member.add("permission", info.get("permission"));
        member.add("vipInfo", user.get("vipInfo"));
        put("BabyUser", memberKey(member), member);
        JsonObject result = new JsonObject();
        result.add("Baby", clean(baby));
        result.add("BabyUser", clean(member));
        return withResult(ok("success"), result);
    }

    // ------------------------------------------------------------------ synced tables

    Map<String, JsonObject> table(String name) {
        return rows.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    static String key(JsonObject row, String idField) {
        return row.get(idField).getAsLong() + "/" + row.get("babyId").getAsLong();
    }

    /** Whether the server holds a row of the table (e.g. FeedRecord) with this id. */
    public synchronized boolean hasRow(String table, long id) {
        for (String key : table(table).keySet()) {
            if (key.startsWith(id + "/")) {
                return true;
            }
        }
        return false;
    }

    /** Last writer wins by updateTime; an older write is refused. */
    boolean upsert(String name, String idField, JsonObject row) {
        if (!row.has(idField) || !row.has("babyId")) {
            return false;
        }
        JsonObject old = table(name).get(key(row, idField));
        if (old != null && old.has("updateTime") && row.has("updateTime")
                && old.get("updateTime").getAsLong() > row.get("updateTime").getAsLong()) {
            return true;
        }
        put(name, key(row, idField), row);
        return true;
    }

    void put(String name, String key, JsonObject row) {
        row.addProperty("_t", stamp());
        table(name).put(key, row);
    }

    JsonObject delete(String name, String idField, int tableType, JsonObject row, int userId) {
        table(name).remove(key(row, idField));
        JsonObject history = new JsonObject();
        history.addProperty("id", deleteHistory.size() + 1);
        history.addProperty("tableType", tableType);
        history.addProperty("typeId", row.get(idField).getAsLong());
        history.addProperty("babyId", row.get("babyId").getAsLong());
        history.addProperty("userId", userId);
        history.addProperty("deleteTime", stamp());
        deleteHistory.add(history);
        return ok("success");
    }

    List<JsonObject> deletesSince(List<Long> babyIds, long time) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject d : deleteHistory) {
            if (babyIds.contains(d.get("babyId").getAsLong()) && d.get("deleteTime").getAsLong() > time) {
                list.add(d);
            }
        }
        return list;
    }

    /** The rows of these babies written after the time, oldest first, one page at a time. */
    JsonObject updatePage(List<Long> babyIds, long time) {
        List<Object[]> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, JsonObject>> t : rows.entrySet()) {
            for (JsonObject r : t.getValue().values()) {
                if (r.get("_t").getAsLong() > time && babyIds.contains(r.get("babyId").getAsLong())) {
                    found.add(new Object[]{t.getKey(), r});
                }
            }
        }
        found.sort((x, y) -> Long.compare(((JsonObject) x[1]).get("_t").getAsLong(), ((JsonObject) y[1]).get("_t").getAsLong()));
        JsonObject result = new JsonObject();
        for (String name : new String[]{"Tag", "Baby", "BabyUser", "BabyFile", "BabyLog", "Comment", "FeedRecord",
                "RecordMenu", "Vaccines", "RecordTag"}) {
            result.add(name, new JsonArray());
        }
        long syncTime = time;
        int n = Math.min(found.size(), pageSize);
        for (int i = 0; i < n; i++) {
            JsonObject r = (JsonObject) found.get(i)[1];
            result.getAsJsonArray((String) found.get(i)[0]).add(clean(r));
            syncTime = r.get("_t").getAsLong();
        }
        result.addProperty("syncTime", syncTime);
        result.addProperty("hasMoreData", found.size() > n);
        return withResult(ok("success"), result);
    }

    /** Server time in ms, strictly increasing, so that paging by it loses nothing. */
    long stamp() {
        lastStamp = Math.max(lastStamp + 1, System.currentTimeMillis());
        return lastStamp;
    }

    static JsonObject clean(JsonObject row) {
        JsonObject copy = row.deepCopy();
        copy.remove("_t");
        return copy;
    }

    // ------------------------------------------------------------------ storage quota

    JsonObject space(int userId) {
        float[] s = spaces.computeIfAbsent(userId, k -> new float[2]);
        JsonObject user = users.get(userId);
        JsonObject space = new JsonObject();
        space.addProperty("userId", userId);
        space.addProperty("freeSpace", user != null && user.get("vipInfo").getAsInt() != 0 ? vipSpaceMb : freeSpaceMb);
        space.addProperty("paySpace", s[0]);
        space.addProperty("usedSpace", s[1]);
        return space;
    }

    JsonObject useSpace(int userId, float mb) {
        float[] s = spaces.computeIfAbsent(userId, k -> new float[2]);
        s[1] = Math.max(0, s[1] + mb);
        return space(userId);
    }

    // ------------------------------------------------------------------ VIP, orders, redeem codes, refunds

    /** A new unpaid order: for WeChat the PayReq fields plus outTradeNo as a JSON string, for Alipay an order string. */
    JsonObject newOrder(int userId, String plan, int space, String channel) {
        if (!users.containsKey(userId)) {
            return fail("no num");
        }
        boolean wechat = channel.equals("weixin");
        String no = stamp() + "" + userId + (wechat ? "w" : "a");
        float amount = prices.get("num" + plan.charAt(0) + plan.substring(1).toLowerCase()).getAsFloat() * space;
        JsonObject order = new JsonObject();
        order.addProperty("outTradeNo", no);
        order.addProperty("userId", userId);
        order.addProperty("plan", plan);
        order.addProperty("space", space);
        order.addProperty("amount", amount);
        order.addProperty("paid", false);
        order.addProperty("applied", false);
        orders.put(no, order);
        if (wechat) {
            JsonObject req = new JsonObject();
            req.addProperty("appid", WECHAT_APP_ID);
            req.addProperty("partnerid", System.getProperty("backend.wechatPartnerId", "YOUR_WECHAT_MCH_ID"));
            req.addProperty("prepayid", "wx" + no);
            req.addProperty("package", "Sign=WXPay");
            req.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            req.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign here is the SHA-256 of this JSON cut to 32 characters; WeChat Pay signs the
            // sorted key=value pairs with the merchant key.
            req.addProperty("sign", hash(req.toString()).substring(0, 32).toUpperCase());
            req.addProperty("outTradeNo", no);
            return withResult(ok("success"), req.toString());
        }
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", no);
        biz.addProperty("total_amount", String.format(java.util.Locale.US, "%.2f", amount));
        biz.addProperty("subject", plan);
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        String info = "app_id=" + ALIPAY_APP_ID + "&biz_content=" + java.net.URLEncoder.encode(biz.toString(), StandardCharsets.UTF_8)
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + System.currentTimeMillis() + "&version=1.0";
        // The sign here is the SHA-256 hex of the string; Alipay expects a Base64 RSA2 signature
        // over the sorted parameters.
        return withResult(ok("success"), info + "&sign=" + hash(info));
    }

    /** A price of getVip: numMonth, numYear, numForever, numRefund or numStorage. */
    public synchronized float price(String name) {
        return prices.get(name).getAsFloat();
    }

    public synchronized void setPrice(String name, float value) {
        prices.addProperty(name, value);
    }

    /** A test's own call: the payment of this order arrived. Nothing else marks an order paid. */
    public synchronized void markPaid(String outTradeNo) {
        JsonObject order = orders.get(outTradeNo);
        if (order == null) {
            throw new IllegalArgumentException("no order " + outTradeNo);
        }
        order.addProperty("paid", true);
        order.addProperty("payTime", System.currentTimeMillis());
    }

    /** A test's own call: a new redeem code for the plan (MONTH, YEAR or FOREVER). */
    public synchronized String createCdk(String plan) {
        String code = UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
        JsonObject cdk = new JsonObject();
        cdk.addProperty("plan", plan);
        cdks.put(code, cdk);
        return code;
    }

    /** A test's own call: the refund of this order was paid back, so what it bought ends. */
    public synchronized void completeRefund(String payOrder) {
        for (JsonObject r : refunds) {
            if (r.get("payOrder").getAsString().equals(payOrder)) {
                r.addProperty("refund", true);
                JsonObject user = users.get(r.get("userId").getAsInt());
                if (user != null) {
                    user.addProperty("vipInfo", 0);
                    user.addProperty("vipTime", 0L);
                }
            }
        }
    }

    /** The user's pay orders (addVipInfo) by number, oldest first. */
    public synchronized List<String> payOrdersOf(int userId) {
        List<String> list = new ArrayList<>();
        for (JsonObject row : ofUser(payOrders, userId)) {
            list.add(row.get("payOrder").getAsString());
        }
        return list;
    }

    /** Applies a paid plan: FOREVER makes vipInfo 2; MONTH and YEAR add 30 or 365 days to the time left. */
    static void grant(JsonObject user, String plan) {
        if (plan.equals("FOREVER")) {
            user.addProperty("vipInfo", 2);
            return;
        }
        if (user.get("vipInfo").getAsInt() == 2) {
            return;
        }
        long now = System.currentTimeMillis();
        long from = user.get("vipInfo").getAsInt() == 1 ? Math.max(now, user.get("vipTime").getAsLong()) : now;
        user.addProperty("vipTime", from + (plan.equals("YEAR") ? 365L : 30L) * 24 * 60 * 60 * 1000);
        user.addProperty("vipInfo", 1);
    }

    /** VIP time runs out here, not in the app: a time-limited VIP past vipTime is a normal user again. */
    void expireVip() {
        long now = System.currentTimeMillis();
        for (JsonObject u : users.values()) {
            if (u.get("vipInfo").getAsInt() == 1 && u.get("vipTime").getAsLong() < now) {
                u.addProperty("vipInfo", 0);
            }
        }
    }

    /** The VIP order's state: the user with the plan applied once it is paid, "failed" while unpaid. */
    JsonObject setVip(String outTradeNo) {
        JsonObject order = orders.get(outTradeNo);
        if (order == null || order.get("plan").getAsString().equals("STORAGE")) {
            return fail("no data");
        }
        JsonObject user = users.get(order.get("userId").getAsInt());
        if (user == null) {
            return fail("no num");
        }
        if (!order.get("paid").getAsBoolean()) {
            return fail("failed");
        }
        if (!order.get("applied").getAsBoolean()) {
            grant(user, order.get("plan").getAsString());
            order.addProperty("applied", true);
        }
        return withResult(ok("success"), user);
    }

    /** The storage order's state: the bought space (GB) added once it is paid, "failed" while unpaid. */
    JsonObject checkVip(String outTradeNo) {
        JsonObject order = orders.get(outTradeNo);
        if (order == null || !order.get("plan").getAsString().equals("STORAGE")) {
            return fail("no data");
        }
        if (!order.get("paid").getAsBoolean()) {
            return fail("failed");
        }
        if (!order.get("applied").getAsBoolean()) {
            spaces.computeIfAbsent(order.get("userId").getAsInt(), k -> new float[2])[0] += order.get("space").getAsInt() * 1024f;
            order.addProperty("applied", true);
        }
        return withResult(ok("success"), "success");
    }

    JsonObject useCdk(int userId, String code) {
        JsonObject cdk = cdks.get(code);
        JsonObject user = users.get(userId);
        if (cdk == null) {
            return fail("no data");
        }
        if (cdk.has("userId")) {
            return fail("used");
        }
        if (user == null || user.get("vipInfo").getAsInt() == 2) {
            return fail("failed");
        }
        if (refundOf(userId) != null) {
            return fail("refund");
        }
        grant(user, cdk.get("plan").getAsString());
        cdk.addProperty("userId", userId);
        return withResult(ok("success"), user);
    }

    /** Records a confirmed order or a used redeem code among the user's pay orders, with the amount charged. */
    JsonObject addVipInfo(JsonObject info) {
        String no = info.get("payOrder").getAsString();
        int userId = info.get("userId").getAsInt();
        JsonObject order = orders.get(no);
        JsonObject cdk = cdks.get(no);
        JsonObject row = new JsonObject();
        if (order != null && order.get("applied").getAsBoolean() && order.get("userId").getAsInt() == userId) {
            row.add("payNumber", order.get("amount"));
            row.add("payTime", order.get("payTime"));
        } else if (cdk != null && cdk.has("userId") && cdk.get("userId").getAsInt() == userId) {
            row.addProperty("payNumber", 0);
            row.add("payTime", info.get("payTime"));
        } else {
            return fail("no data");
        }
        if (findByOrder(payOrders, no) == null) {
            row.add("channel", info.get("channel"));
            row.addProperty("payOrder", no);
            row.addProperty("userId", userId);
            payOrders.add(row);
        }
        return withResult(ok("success"), "success");
    }

    /** A refund request: one per user, for a paid order of the last 7 days. */
    JsonObject refund(int userId, String payOrder) {
        JsonObject paid = findByOrder(ofUser(payOrders, userId), payOrder);
        if (paid == null || paid.get("payNumber").getAsFloat() <= 0) {
            return fail("no data");
        }
        JsonObject asked = findByOrder(refunds, payOrder);
        if (asked != null) {
            return fail(asked.get("refund").getAsBoolean() ? "hasRefund" : "hasRequest");
        }
        if (refundOf(userId) != null) {
            return fail("repeatRefund");
        }
        if (paid.get("payTime").getAsLong() < System.currentTimeMillis() - refundMillis) {
            return fail("timeout");
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", refunds.size() + 1);
        r.addProperty("payOrder", payOrder);
        r.addProperty("time", System.currentTimeMillis());
        r.addProperty("refund", false);
        r.addProperty("userId", userId);
        refunds.add(r);
        return withResult(ok("success"), "success");
    }

    /** The user's refund, if any (getVipInfo answers it: the app then shows the refund price and hides the redeem code). */
    JsonObject refundOf(int userId) {
        List<JsonObject> list = ofUser(refunds, userId);
        return list.isEmpty() ? null : list.get(0);
    }

    static List<JsonObject> ofUser(List<JsonObject> rows, int userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : rows) {
            if (r.get("userId").getAsInt() == userId) {
                list.add(r);
            }
        }
        return list;
    }

    static JsonObject findByOrder(List<JsonObject> rows, String payOrder) {
        for (JsonObject r : rows) {
            if (r.get("payOrder").getAsString().equals(payOrder)) {
                return r;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ object storage, STS, icons

    /** STS credentials in the JSON the OSS SDK's OSSAuthCredentialsProvider reads (no envelope). */
    Response sts(int userId) {
        JsonObject o = new JsonObject();
        if (!users.containsKey(userId)) {
            o.addProperty("StatusCode", 403);
            o.addProperty("ErrorCode", "NoSuchUser");
            o.addProperty("ErrorMessage", "no num");
            return json(o);
        }
        java.text.SimpleDateFormat iso = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", java.util.Locale.US);
        iso.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        o.addProperty("StatusCode", 200);
        o.addProperty("AccessKeyId", "STS." + UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("AccessKeySecret", UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("SecurityToken", UUID.randomUUID().toString());
        o.addProperty("Expiration", iso.format(new java.util.Date(System.currentTimeMillis() + 60 * 60 * 1000)));
        return json(o);
    }

    /**
     * PUT, GET, HEAD and DELETE of /{bucket}/{key}, as the OSS SDK sends them to an IP endpoint (path style; a
     * presigned URL is the same GET). Signatures are not checked; x-oss-process (thumbnails) gets the object itself.
     */
    Response objectStore(IHTTPSession s) {
        String key = s.getUri().replaceAll("^/+", "");
        Response r;
        if (s.getMethod() == Method.PUT) {
            try {
                String length = s.getHeaders().get("content-length");
                byte[] data = s.getInputStream().readNBytes(length == null ? 0 : Integer.parseInt(length));
                objects.put(key, data);
                r = newFixedLengthResponse(Response.Status.OK, "text/plain", "");
                // The ETag here is SHA-256 of the bytes cut to 32 characters; OSS gives the
                // uppercase MD5 of the content for a simple upload.
                r.addHeader("ETag", "\"" + hash(new String(data, StandardCharsets.ISO_8859_1)).substring(0, 32).toUpperCase() + "\"");
            } catch (IOException e) {
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", e.toString());
            }
        } else if (s.getMethod() == Method.DELETE) {
            objects.remove(key);
            r = newFixedLengthResponse(Response.Status.NO_CONTENT, "text/plain", "");
        } else if (objects.containsKey(key)) {
            byte[] data = objects.get(key);
            r = newFixedLengthResponse(Response.Status.OK, "application/octet-stream", new java.io.ByteArrayInputStream(data), data.length);
        } else {
            r = newFixedLengthResponse(Response.Status.NOT_FOUND, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<Error><Code>NoSuchKey</Code><Message>The specified key does not exist.</Message><RequestId>0</RequestId>"
                    + "<HostId>127.0.0.1</HostId></Error>");
        }
        r.addHeader("x-oss-request-id", UUID.randomUUID().toString());
        return r;
    }

    /** A test's or the host runner's own object (e.g. an icon under colorIcon/{group}/{file}). */
    public synchronized void putObject(String bucket, String key, byte[] data) {
        objects.put(bucket + "/" + key, data);
    }

    public synchronized byte[] getObject(String bucket, String key) {
        return objects.get(bucket + "/" + key);
    }

    /** The icon catalogue (IconInfo) from the stored objects colorIcon/{group}/{file} and lineIcon/{group}/{file}. */
    JsonObject iconCatalogue() {
        JsonObject info = new JsonObject();
        for (String kind : new String[]{"colorIcon", "lineIcon"}) {
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (String k : objects.keySet()) {
                String key = k.substring(k.indexOf('/') + 1);
                String[] part = key.split("/");
                if (part.length == 3 && part[0].equals(kind)) {
                    JsonObject icon = new JsonObject();
                    icon.addProperty("name", part[2].replaceAll("\\.[^.]*$", ""));
                    icon.addProperty("url", key);
                    groups.computeIfAbsent(part[1], g -> new JsonArray()).add(icon);
                }
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
                JsonObject parent = new JsonObject();
                parent.addProperty("name", g.getKey());
                parent.add("categoryInfoList", g.getValue());
                list.add(parent);
            }
            info.add(kind, list);
        }
        return info;
    }

    // ------------------------------------------------------------------ Tianditu geocoding and place search

    /** A place that reverse geocoding and the search may answer; type is its category (小区, 餐饮, ...). */
    public synchronized void addPlace(String name, String address, String type, double lat, double lon) {
        JsonObject place = new JsonObject();
        place.addProperty("name", name);
        place.addProperty("address", address);
        place.addProperty("type", type);
        place.addProperty("lat", lat);
        place.addProperty("lon", lon);
        places.add(place);
    }

    /** GET /tianditu/geocoder (the nearest place) and /tianditu/v2/search (places by keyword, nearest first). */
    Response tianditu(IHTTPSession s) {
        JsonObject post = JsonParser.parseString(s.getParms().get("postStr")).getAsJsonObject();
        JsonObject reply = new JsonObject();
        if (s.getUri().endsWith("/geocoder")) {
            List<JsonObject> near = placesNear("", post.get("lat").getAsDouble(), post.get("lon").getAsDouble(), Double.MAX_VALUE);
            if (near.isEmpty()) {
                reply.addProperty("status", "404");
                reply.addProperty("msg", "no result");
                return json(reply);
            }
            JsonObject component = new JsonObject();
            component.add("poi", near.get(0).get("name"));
            component.add("address", near.get(0).get("address"));
            JsonObject result = new JsonObject();
            result.add("formatted_address", near.get(0).get("address"));
            result.add("addressComponent", component);
            reply.addProperty("status", "0");
            reply.addProperty("msg", "ok");
            reply.add("result", result);
            return json(reply);
        }
        double lat;
        double lon;
        double radius;
        if (post.has("pointLonlat")) {
            String[] point = post.get("pointLonlat").getAsString().split(",");
            lon = Double.parseDouble(point[0]);
            lat = Double.parseDouble(point[1]);
            radius = post.get("queryRadius").getAsDouble();
        } else {
            String[] box = post.get("mapBound").getAsString().split(",");
            lon = (Double.parseDouble(box[0]) + Double.parseDouble(box[2])) / 2;
            lat = (Double.parseDouble(box[1]) + Double.parseDouble(box[3])) / 2;
            radius = meters(lat, lon, Double.parseDouble(box[1]), Double.parseDouble(box[0]));
        }
        List<JsonObject> found = placesNear(post.get("keyWord").getAsString(), lat, lon, radius);
        int start = post.has("start") ? post.get("start").getAsInt() : 0;
        int count = post.has("count") ? post.get("count").getAsInt() : 10;
        JsonArray pois = new JsonArray();
        for (int i = start; i < Math.min(found.size(), start + count); i++) {
            JsonObject place = found.get(i);
            JsonObject poi = new JsonObject();
            poi.add("name", place.get("name"));
            poi.add("address", place.get("address"));
            poi.addProperty("lonlat", place.get("lon").getAsDouble() + "," + place.get("lat").getAsDouble());
            pois.add(poi);
        }
        JsonObject status = new JsonObject();
        status.addProperty("infocode", 1000);
        status.addProperty("cndesc", "服务正常");
        reply.add("status", status);
        reply.addProperty("count", found.size());
        reply.add("pois", pois);
        return json(reply);
    }

    /** The places within radius metres whose name, address or type holds the keyword, nearest first. */
    synchronized List<JsonObject> placesNear(String keyword, double lat, double lon, double radius) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : places) {
            String text = p.get("name").getAsString() + " " + p.get("address").getAsString() + " " + p.get("type").getAsString();
            if (meters(lat, lon, p.get("lat").getAsDouble(), p.get("lon").getAsDouble()) <= radius && text.contains(keyword)) {
                list.add(p);
            }
        }
        list.sort((x, y) -> Double.compare(meters(lat, lon, x.get("lat").getAsDouble(), x.get("lon").getAsDouble()),
                meters(lat, lon, y.get("lat").getAsDouble(), y.get("lon").getAsDouble())));
        return list;
    }

    /** Great-circle distance in metres. */
    static double meters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    // ------------------------------------------------------------------ mail

    /** Keeps the mail; with backend.smtpHost/backend.smtpPort set, also sends it there. */
    protected void mail(String to, String subject, String text) {
        outbox.add(new String[]{to, subject, text});
        String host = System.getProperty("backend.smtpHost");
        if (host == null) {
            return;
        }
        try {
            java.util.Properties props = new java.util.Properties();
            props.put("mail.smtp.host", host);
            props.put("mail.smtp.port", System.getProperty("backend.smtpPort", "25"));
            javax.mail.Session mailSession = javax.mail.Session.getInstance(props);
            javax.mail.internet.MimeMessage message = new javax.mail.internet.MimeMessage(mailSession);
            message.setFrom(new javax.mail.internet.InternetAddress("no-reply@localhost"));
            message.setRecipients(javax.mail.Message.RecipientType.TO, to);
            message.setSubject(subject, "UTF-8");
            message.setText(text, "UTF-8");
            javax.mail.Transport.send(message);
        } catch (javax.mail.MessagingException e) {
            System.err.println("backend: mail to " + to + " failed: " + e);
        }
    }

    /** The text of the newest mail that the mail server received for the address, or null. */
    public static String lastMailTo(String address) {
        String text = null;
        // in the order received (the server lists its mail by mailbox)
        List<com.icegreen.greenmail.store.StoredMessage> mail = new ArrayList<>(mailServer.getManagers().getImapHostManager().getAllMessages());
        mail.sort(java.util.Comparator.comparing(com.icegreen.greenmail.store.StoredMessage::getReceivedDate));
        try {
            for (com.icegreen.greenmail.store.StoredMessage stored : mail) {
                javax.mail.internet.MimeMessage m = stored.getMimeMessage();
                if (javax.mail.internet.InternetAddress.toString(m.getAllRecipients()).contains(address)) {
                    Object content = m.getContent();
                    text = content instanceof javax.mail.Multipart
                            ? String.valueOf(((javax.mail.Multipart) content).getBodyPart(0).getContent()) : String.valueOf(content);
                }
            }
        } catch (javax.mail.MessagingException | IOException e) {
            throw new IllegalStateException(e);
        }
        return text;
    }

    // ------------------------------------------------------------------ helpers

    JsonObject parse(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    static JsonObject ok(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", msg);
        return o;
    }

    static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("msg", msg);
        return o;
    }

    JsonObject withResult(JsonObject reply, Object result) {
        if (result instanceof JsonElement) {
            reply.add("result", result instanceof JsonObject ? clean((JsonObject) result) : (JsonElement) result);
        } else if (result instanceof List) {
            JsonArray array = new JsonArray();
            for (Object o : (List<?>) result) {
                array.add(o instanceof JsonObject ? clean((JsonObject) o) : gson.toJsonTree(o));
            }
            reply.add("result", array);
        } else {
            reply.add("result", gson.toJsonTree(result));
        }
        return reply;
    }

    Response json(JsonObject reply) {
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", reply.toString());
    }

    static String hash(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(String.valueOf(s).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String aesHex(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            StringBuilder sb = new StringBuilder();
            for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
