/*
 * Stand-in for the app's own server (com.zaltadex.net.OKHttpManager's address), which can't be had.
 * A working replacement written from the app's callers: plain Java (JDK HttpServer, Gson), tables
 * of JSON rows kept in memory per app ("app" for the app and its accounts, "langsonghui" and
 * "yuyinliaotian" for the sister apps it calls). No canned answers: every answer is made from the
 * request's fields and the tables (create, look up, list by type or status, update, count).
 *
 * Protocol (com.zaltadex.net.RequRespUtil): POST <base>/<app>/<method>, form field app_service_body =
 * {app_service_req: Base64(request JSON), app_service_signinfo: HMAC-SHA256(key, app_service_req)}.
 * Answer {retCode ("0000" = done), retMsg, data}, data = {app_service_resp: Base64(answer JSON),
 * OKT: server time, app_service_signinfo: HMAC-SHA256(key, OKT + app_service_resp)}. A bad
 * signature is refused (1002). Only the sister apps' dictionary look-up comes unsigned; it gets
 * the plain answer as data.
 *
 * Outside services the app names by host are served under <base>/outer/<host>/...:
 * - api.weixin.qq.com/sns/userinfo: WeChat sign-in is a plain stand-in; the profile is made from
 *   the login code that getWXToken exchanged (same code, same WeChat user).
 * - dashscope.aliyuncs.com/compatible-mode/v1/files: keeps an uploaded file's text for a key that
 *   getAliBailianHostKey issued. There is no language model: sendQuestionToAliBailian answers by
 *   extraction, the (up to 3) sentences of the file, or of the given target text, or (the chat
 *   robot: neither given) of the articles published on the server, that share the most words (for
 *   Chinese: two-character pieces) with the question.
 * OCR (getOcrResult) and speech recognition (createAudio2TextTask, getMediaToTextResult) are
 * refused: no recognition engine here. An oral's scoring task (runOralById) is queued and stays
 * unscored: no scoring engine. Paying is not possible: orders stay unpaid, and only an app manager
 * (a user whose userPermissions has bit 1; nothing in the app sets it) changes a VIP date, a user's
 * status, the status of a topic, album, article, sample, oral or music, a web site, or a dictionary
 * setting, or runs the review screens' maintenance calls, user counts and lists, SMS and settlements;
 * a promotion code is for VIP users only.
 * Storage moves (reviewChangeQiniuMusicToAli) are refused: no cloud storage here.
 *
 * Chat: a user's message account is "mi" + user id; messages go to an account or to a group the
 * sender belongs to (owner or chatGroupMembersUsername), and are pulled by number (msgNo).
 *
 * Live radio: GET <base>/radio/token gives a token; radio/places?token= and
 * radio/channels?token=&placeId=&pageSize=&page= (from 1) list the places and a place's channels
 * (tables radioPlace, radioChannel). Answers {code (0 done, 401 no such token), msg, data}.
 *
 * Files: POST <base>/app/uploadOneFile (multipart, field "file") keeps the file in memory and
 * answers plain JSON {retCode, retMsg, updateFilePath}; GET <base>/files/<n>/<name> serves it back.
 *
 * Run: java -cp target/test-classes:$(cat target/cp.txt) appserver.AppServer [port]   (default 8866)
 */
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.jsoup.parser.Parser;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AppServer {
    public static final String SIGN_KEY = "zaltadex-app-server-sign-key";

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 8866);
        System.out.println("app server stand-in on " + server.url());
    }

    /** A refused request: its retCode and retMsg. */
    static class Refused extends RuntimeException {
        final String code;

        Refused(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface Handler {
        JsonElement handle(Req r);
    }

    /** One request: its app, its (decoded) parameters, and that app's tables. */
    class Req {
        final String app;
        final JsonObject p;

        Req(String app, JsonObject p) {
            this.app = app;
            this.p = p;
        }

        boolean has(String k) {
            return p.has(k) && !p.get(k).isJsonNull();
        }

        int i(String k) {
            return has(k) ? p.get(k).getAsInt() : 0;
        }

        String s(String k) {
            return has(k) ? p.get(k).getAsString() : "";
        }

        TreeMap<Integer, JsonObject> t(String table) {
            return table(app, table);
        }

        JsonObject user() {
            return t("user").get(i("loginUserId"));
        }
    }

    private final HttpServer http;
    private final Map<String, TreeMap<Integer, JsonObject>> tables = new HashMap<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<Integer, byte[]> files = new HashMap<>();

    /** Starts listening on port (0: a free one). */
    public AppServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        register();
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** A table of an app ("app", "langsonghui", "yuyinliaotian"), rows by id. */
    public synchronized TreeMap<Integer, JsonObject> table(String app, String table) {
        return tables.computeIfAbsent(app + "/" + table, k -> new TreeMap<>());
    }

    /** Adds a row, giving it the next id under idKey (user ids from 2: the app takes 0 and 1 for no user). */
    public synchronized JsonObject insert(String app, String table, String idKey, JsonObject row) {
        TreeMap<Integer, JsonObject> t = table(app, table);
        int id = t.isEmpty() ? (table.equals("user") ? 2 : 1) : t.lastKey() + 1;
        row.addProperty(idKey, id);
        t.put(id, row);
        return row;
    }

    /**
     * Loads rows as the real server's database holds them: {"table": [rows], "langsonghui/table": [rows]}
     * (a sister app's table after its name). A row keeps the id it gives under table + "Id", else takes the next one.
     */
    public synchronized void load(String json) {
        for (Map.Entry<String, JsonElement> t : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            String[] appTable = t.getKey().contains("/") ? t.getKey().split("/", 2) : new String[]{"app", t.getKey()};
            String idKey = appTable[1] + "Id";
            for (JsonElement row : t.getValue().getAsJsonArray()) {
                if (row.getAsJsonObject().has(idKey)) {
                    table(appTable[0], appTable[1]).put(row.getAsJsonObject().get(idKey).getAsInt(), row.getAsJsonObject());
                } else {
                    insert(appTable[0], appTable[1], idKey, row.getAsJsonObject());
                }
            }
        }
    }

    // ---- HTTP ------------------------------------------------------------------------------

    private synchronized void exchange(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().substring(1).split("/", 2);
        byte[] body = ex.getRequestBody().readAllBytes();
        try {
            if (path[0].equals("outer")) {
                outer(ex, path.length > 1 ? path[1] : "", body);
                return;
            }
            if (path[0].equals("radio")) {
                String query = ex.getRequestURI().getRawQuery();
                reply(ex, 200, radio(path.length > 1 ? path[1] : "", form(query == null ? "" : query)).toString());
                return;
            }
            if (path[0].equals("files")) {
                byte[] file = files.get(Integer.parseInt(path[1].split("/")[0]));
                reply(ex, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
                return;
            }
            if (path.length > 1 && path[1].equals("uploadOneFile")) {
                reply(ex, 200, upload(ex.getRequestHeaders().getFirst("Content-Type"), body).toString());
                return;
            }
            String app = path[0].equals("account") ? "app" : path[0];
            Handler handler = path.length > 1 ? handlers.get(path[1]) : null;
            if (handler == null) {
                reply(ex, 404, "{}");
                return;
            }
            JsonObject form = JsonParser.parseString(form(new String(body, StandardCharsets.UTF_8)).getOrDefault("app_service_body", "{}")).getAsJsonObject();
            JsonObject answer = new JsonObject();
            boolean signed = form.has("app_service_req");
            try {
                JsonObject params;
                if (signed) {
                    String req = form.get("app_service_req").getAsString();
                    if (!form.has("app_service_signinfo") || !sign(req).equals(form.get("app_service_signinfo").getAsString())) {
                        throw new Refused("1002", "signature check failed");
                    }
                    params = JsonParser.parseString(new String(Base64.getDecoder().decode(req), StandardCharsets.UTF_8)).getAsJsonObject();
                } else if (path[1].equals("getDictionaryListByTypeStatus")) {
                    params = form;
                } else {
                    throw new Refused("1001", "unsigned request");
                }
                JsonElement result = handler.handle(new Req(app, params));
                answer.addProperty("retCode", "0000");
                answer.addProperty("retMsg", "ok");
                answer.add("data", signed ? signedData(result.toString()) : result);
            } catch (Refused refused) {
                answer.addProperty("retCode", refused.code);
                answer.addProperty("retMsg", refused.getMessage());
            }
            reply(ex, 200, answer.toString());
        } catch (RuntimeException e) {
            reply(ex, 400, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    private static JsonObject signedData(String json) {
        JsonObject data = new JsonObject();
        String resp = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        String okt = String.valueOf(System.currentTimeMillis());
        data.addProperty("app_service_resp", resp);
        data.addProperty("OKT", okt);
        data.addProperty("app_service_signinfo", sign(okt + resp));
        return data;
    }

    private static void reply(HttpExchange ex, int status, String text) throws IOException {
        reply(ex, status, text.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void reply(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    static String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGN_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String sha256(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    // ---- table helpers ---------------------------------------------------------------------

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int n = 0; n < kv.length; n += 2) {
            Object v = kv[n + 1];
            o.add((String) kv[n], v instanceof JsonElement ? (JsonElement) v : v == null ? JsonNull.INSTANCE
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    static int num(JsonObject row, String k) {
        return row.has(k) && !row.get(k).isJsonNull() ? row.get(k).getAsInt() : 0;
    }

    static String str(JsonObject row, String k) {
        return row.has(k) && !row.get(k).isJsonNull() ? row.get(k).getAsString() : "";
    }

    /** Copies the request's fields named prefix... (but not idKey) onto row. */
    static JsonObject copy(Req r, String prefix, String idKey, JsonObject row) {
        for (Map.Entry<String, JsonElement> e : r.p.entrySet()) {
            if (e.getKey().startsWith(prefix) && !e.getKey().equals(idKey) && !e.getValue().isJsonNull()) {
                row.add(e.getKey(), e.getValue());
            }
        }
        return row;
    }

    JsonObject add(Req r, String table, String prefix, String idKey) {
        JsonObject row = copy(r, prefix, idKey, new JsonObject());
        row.addProperty(prefix + "CreateDate", System.currentTimeMillis());
        return insert(r.app, table, idKey, row);
    }

    /** a new account from a sign-in: its rights (manager, VIP, status) are never the request's */
    JsonObject newUser(Req r) {
        JsonObject user = add(r, "user", "user", "userId");
        Stream.of("userPermissions", "userVipDate", "userVipType", "userStatus").forEach(user::remove);
        return user;
    }

    static JsonObject find(Req r, String table, String requestKey) {
        JsonObject row = r.t(table).get(r.i(requestKey));
        if (row == null) {
            throw new Refused("1004", "no " + table + " " + r.i(requestKey));
        }
        return row;
    }

    static JsonObject update(Req r, String table, String prefix, String idKey) {
        JsonObject row = copy(r, prefix, idKey, find(r, table, idKey));
        row.addProperty(prefix + "UpdateDate", System.currentTimeMillis());
        return row;
    }

    /** The rows that match, newest first, from offset pageIndex, at most pageSize (default 20). */
    static JsonArray page(Req r, String table, Predicate<JsonObject> match) {
        JsonArray list = new JsonArray();
        r.t(table).descendingMap().values().stream().filter(match)
                .skip(r.i("pageIndex")).limit(r.has("pageSize") ? r.i("pageSize") : 20).forEach(list::add);
        return list;
    }

    /** A row matches where the request has no such field or the values are equal. */
    static Predicate<JsonObject> eq(Req r, String... keys) {
        return row -> {
            for (String k : keys) {
                if (r.has(k) && !r.p.get(k).getAsString().equals(str(row, k))) {
                    return false;
                }
            }
            return true;
        };
    }

    static boolean contains(JsonObject row, String word, String... keys) {
        return Stream.of(keys).anyMatch(k -> str(row, k).contains(word));
    }

    private void on(String method, Handler handler) {
        handlers.put(method, handler);
    }

    // ---- endpoints ---------------------------------------------------------------------------

    private void register() {
        registerAccounts();
        registerReading();
        registerSocial();
        registerMainData();
        registerOrders();
        registerBailian();
        registerLookups();
        registerOrals();
        registerChat();
        registerSpeech();
        registerReview();
        registerPointBooks();
        on("getOcrResult", r -> {
            throw new Refused("1005", "no OCR engine on this server");
        });
        on("getUpdateInfoByType", r -> r.t("updateFile").values().stream()
                .filter(eq(r, "updateType", "updateFilePath", "updateFileExtension", "updateYunType")).findFirst()
                .orElseThrow(() -> new Refused("1004", "no update file")));
    }

    private void registerAccounts() {
        on("getWXToken", r -> {
            if (r.s("code").isEmpty()) {
                throw new Refused("1001", "no code");
            }
            String openid = "o" + sha256(r.s("code")).substring(0, 27);
            JsonObject token = obj("access_token", UUID.randomUUID().toString(), "openid", openid,
                    "unionid", "u" + openid.substring(1), "nickname", "wx" + openid.substring(1, 7), "sex", 0,
                    "headimgurl", url() + "outer/thirdwx.qlogo.cn/" + openid);
            insert(r.app, "wxToken", "wxTokenId", token);
            return obj("wx_token_info", obj("access_token", token.get("access_token"), "openid", openid));
        });
        on("loginByWX", r -> {
            JsonObject user = r.t("user").values().stream().filter(u -> str(u, "userWxId").equals(r.s("userWxId")) && !r.s("userWxId").isEmpty())
                    .findFirst().orElseGet(() -> newUser(r));
            copy(r, "userWx", "", user).addProperty("userHeadImage", r.s("userWXHeadUrl"));
            if (str(user, "userName").isEmpty()) {
                user.addProperty("userName", r.s("userName"));
                user.addProperty("userSex", r.i("userSex"));
            }
            return login(user);
        });
        on("loginByPhone", r -> {
            // there is no SMS service here: a code is needed but can't be checked
            if (r.s("userPhone").isEmpty() || r.s("userPhoneCode").isEmpty()) {
                throw new Refused("1001", "no phone or no code");
            }
            JsonObject user = r.i("userId") > 0 ? me(r)
                    : r.t("user").values().stream().filter(u -> str(u, "userPhone").equals(r.s("userPhone"))).findFirst()
                    .orElseGet(() -> newUser(r));
            user.addProperty("userPhone", r.s("userPhone"));
            if (!r.s("userPassword").isEmpty()) {
                user.addProperty("userPassword", sha256(r.s("userPassword")));
            }
            return login(user);
        });
        on("loginByPassword", r -> login(r.t("user").values().stream()
                .filter(u -> str(u, "userPhone").equals(r.s("userPhone")) && !r.s("userPassword").isEmpty()
                        && str(u, "userPassword").equals(sha256(r.s("userPassword"))))
                .findFirst().orElseThrow(() -> new Refused("1003", "wrong phone or password"))));
        on("getUserById", r -> {
            JsonObject user = find(r, "user", "userId").deepCopy();
            user.addProperty("userFansNum", r.t("fans").values().stream().filter(f -> num(f, "fansToUserId") == r.i("userId") && num(f, "fansStatus") == 1).count());
            user.addProperty("userFollowNum", r.t("fans").values().stream().filter(f -> num(f, "fansFromUserId") == r.i("userId") && num(f, "fansStatus") == 1).count());
            user.addProperty("fansStatus", r.t("fans").values().stream().filter(f -> num(f, "fansFromUserId") == r.i("loginUserId")
                    && num(f, "fansToUserId") == r.i("userId")).mapToInt(f -> num(f, "fansStatus")).findFirst().orElse(0));
            return user;
        });
        on("logout", r -> {
            find(r, "user", "userId").addProperty("userToken", "");
            return new JsonObject();
        });
        // the users that are not VIP, or with orderType (the VIP user list) those that are
        on("getUsersOfNotVip", r -> {
            admin(r);
            return obj("userList", page(r, "user", u -> isVip(u) == r.has("orderType")));
        });
        on("getSearchInfoList", r -> {
            // the one kind searched: users (16), by name, phone or id; without their password and token
            if (r.i("searchType") != 16) {
                throw new Refused("1004", "no search of type " + r.i("searchType"));
            }
            JsonArray hits = new JsonArray();
            page(r, "user", u -> contains(u, r.s("searchKeyWord"), "userName", "userPhone") || str(u, "userId").equals(r.s("searchKeyWord")))
                    .forEach(u -> {
                        JsonObject user = u.getAsJsonObject().deepCopy();
                        user.remove("userPassword");
                        user.remove("userToken");
                        hits.add(obj("searchType", 16, "searchTargetId", num(user, "userId"), "searchTargetJson", user.toString()));
                    });
            return obj("searchList", hits);
        });
        on("getFansUserInfos", r -> {
            // the users id follows (fansType 0) or its fans (1), with the listed user's name and head image
            String mine = r.i("fansType") == 0 ? "fansFromUserId" : "fansToUserId";
            String other = r.i("fansType") == 0 ? "fansToUserId" : "fansFromUserId";
            JsonArray list = new JsonArray();
            page(r, "fans", f -> num(f, mine) == r.i("id") && num(f, "fansStatus") == 1).forEach(f -> {
                JsonObject row = f.getAsJsonObject().deepCopy();
                JsonObject user = r.t("user").get(num(row, other));
                row.addProperty("userName", user == null ? "" : str(user, "userName"));
                row.addProperty("userHeadImage", user == null ? "" : str(user, "userHeadImage"));
                list.add(row);
            });
            return obj("fansList", list);
        });
        on("addOrUpdateFansInfo", r -> {
            JsonObject fans = r.t("fans").values().stream().filter(f -> num(f, "fansFromUserId") == r.i("fansFromUserId")
                    && num(f, "fansToUserId") == r.i("fansToUserId")).findFirst().orElseGet(() -> add(r, "fans", "fans", "fansId"));
            return obj("fansInfo", copy(r, "fans", "fansId", fans));
        });
        on("updateUserInfo", r -> {
            JsonObject user = me(r);
            for (String k : new String[]{"userName", "userSex", "userMyBirthday", "userIntroduce", "userLocation", "userHeadImage", "userHeadImageBg"}) {
                if (r.has(k)) {
                    user.add(k, r.p.get(k));
                }
            }
            return user;
        });
        on("updateUserVipDate", r -> {
            admin(r);
            JsonObject user = find(r, "user", "userId");
            user.addProperty("userVipType", r.i("userVipType"));
            user.addProperty("userVipDate", r.p.get("userVipDate").getAsLong());
            return user;
        });
        on("updateUserStatus", r -> {
            admin(r);
            JsonObject user = find(r, "user", "userId");
            user.addProperty("userStatus", r.i("userStatus"));
            return user;
        });
    }

    /** The logged-in user, or a refusal. */
    static JsonObject me(Req r) {
        JsonObject user = r.user();
        if (user == null) {
            throw new Refused("1007", "not logged in");
        }
        return user;
    }

    /** Refuses unless the logged-in user is an app manager (permission bit 1, as the app reads it). */
    static void admin(Req r) {
        if ((num(me(r), "userPermissions") & 1) == 0) {
            throw new Refused("1008", "not an app manager");
        }
    }

    static boolean isVip(JsonObject user) {
        return user.has("userVipDate") && user.get("userVipDate").getAsLong() > System.currentTimeMillis();
    }

    private static JsonObject login(JsonObject user) {
        if (num(user, "userStatus") == 8 || num(user, "userStatus") == 110) {
            throw new Refused("1010", num(user, "userStatus") == 8 ? "account closed" : "account blacklisted");
        }
        user.addProperty("userToken", UUID.randomUUID().toString());
        user.addProperty("userLastUsedDate", System.currentTimeMillis());
        user.addProperty("userLastUsedTimes", num(user, "userLastUsedTimes") + 1);
        return user;
    }

    private void registerReading() {
        on("addReadTextInfo", r -> obj("ReadTextInfo", add(r, "readText", "readText", "readTextId")));
        on("updateReadTextStatus", r -> {
            if (num(find(r, "readText", "readTextId"), "readTextUserId") != r.i("readTextUserId")) {
                throw new Refused("1006", "not the owner of read text " + r.i("readTextId"));
            }
            return obj("ReadTextInfo", update(r, "readText", "readText", "readTextId"));
        });
        on("updateReadTextLastPosition", r -> obj("ReadTextInfo", update(r, "readText", "readText", "readTextId")));
        on("getReadTextInfoById", r -> {
            JsonObject row = r.t("readText").get(r.i("readTextId"));
            return row == null ? new JsonObject() : obj("ReadTextInfo", row);
        });
        on("getReadTextInfosByType", r -> obj("ReadTextList", page(r, "readText", eq(r, "readTextType", "readTextUserId")
                .and(t -> num(t, "readTextStatus") != 3 && contains(t, r.s("searchKeyWord"), "readTextTitle", "readTextContent")))));

        on("getWebSiteInfoListByTypes", r -> obj("WebSiteInfoList", page(r, "webSite", w -> (num(w, "webSiteType") & r.i("webSiteTypes")) != 0)));
        on("getWebSiteInfoListByKeyWord", r -> obj("WebSiteInfoList", page(r, "webSite", w -> contains(w, r.s("searchKeyWord"), "webSiteName", "webSiteMainHost", "webSiteMainUrl"))));

        on("addWebArticle", r -> {
            // a user's own article goes to the original channel (newsType 198, the home's article tab)
            JsonObject news = r.t("news").containsKey(r.i("articleId")) ? r.t("news").get(r.i("articleId"))
                    : insert(r.app, "news", "newsId", obj("newsCreateData", System.currentTimeMillis(), "newsType", 198));
            String[] text = Parser.unescapeEntities(r.s("articleHtmlLabel").replaceAll("<[^>]*>", "\n"), false).trim().split("\\s*\n\\s*", 2);
            news.addProperty("newsTitle", text[0]);
            // the reader's text (JsonParserManager.getContentFromJson): the paragraphs under the title
            news.addProperty("newsContents", obj("newsContentMain", text.length > 1 ? text[1].replaceAll("\\s*\n\\s*", "\n") : "").toString());
            news.addProperty("newsHtmlLabel", r.s("articleHtmlLabel"));
            news.addProperty("newsHtmlJson", r.s("articleHtmlJson"));
            news.addProperty("newsStatus", r.i("articleStatus"));
            news.addProperty("newsUpdateData", System.currentTimeMillis());
            JsonObject user = r.user();
            news.addProperty("userId", r.i("loginUserId"));
            news.addProperty("userName", user == null ? "" : str(user, "userName"));
            news.addProperty("userHeadImage", user == null ? "" : str(user, "userHeadImage"));
            return obj("articleInfo", news);
        });
        on("getArticleInfoById", r -> obj("articleInfo", find(r, "news", "articleId")));
        on("updateArticleStatus", r -> {
            admin(r);
            return obj("articleInfo", update(r, "news", "news", "newsId"));
        });
        on("getNewsListByChannel", r -> obj("newsList", page(r, "news", eq(r, "userId").and(n -> num(n, "newsStatus") == 11
                && (!r.has("newsChannelType") || num(n, "newsType") == r.i("newsChannelType"))))));
        on("getNewsListByHost", r -> obj("newsList", page(r, "news", n -> num(n, "newsStatus") == 11 && str(n, "newsUrl").contains(r.s("newsUrlHost")))));
        on("getArticleByType", r -> obj("articleList", page(r, "article", eq(r, "articleType"))));

        on("addOneComment", r -> {
            JsonObject comment = add(r, "comment", "comment", "commentId");
            JsonObject user = r.user();
            comment.addProperty("commentUserId", r.i("loginUserId"));
            comment.addProperty("userId", r.i("loginUserId"));
            comment.addProperty("userName", user == null ? "" : str(user, "userName"));
            comment.addProperty("userHeadImage", user == null ? "" : str(user, "userHeadImage"));
            comment.addProperty("commentDate", System.currentTimeMillis());
            return obj("commentInfo", comment);
        });
        on("updateOneComment", r -> obj("commentInfo", update(r, "comment", "comment", "commentId")));
        on("updateOnePraise", r -> {
            Predicate<JsonObject> target = eq(r, "praiseTargetId", "praiseTargetCommenId", "praiseType");
            JsonObject praise = r.t("praise").values().stream().filter(target.and(p -> num(p, "praiseUserId") == r.i("loginUserId")))
                    .findFirst().orElseGet(() -> add(r, "praise", "praise", "praiseId"));
            copy(r, "praise", "praiseId", praise).addProperty("praiseUserId", r.i("loginUserId"));
            long times = r.t("praise").values().stream().filter(target.and(p -> num(p, "praiseStatus") == 1)).count();
            // the praised row's own count: a product (type 2), an oral (3), a comment (4)
            String[] counted = r.i("praiseType") == 2 ? new String[]{"product", "praiseTargetId", "productPraiseTimes"}
                    : r.i("praiseType") == 3 ? new String[]{"oral", "praiseTargetId", "oralTimesLiked"}
                    : r.i("praiseType") == 4 ? new String[]{"comment", "praiseTargetCommenId", "commentPraiseTimes"} : null;
            if (counted != null && r.t(counted[0]).containsKey(r.i(counted[1]))) {
                r.t(counted[0]).get(r.i(counted[1])).addProperty(counted[2], times);
            }
            return obj("praiseTimes", times);
        });
        on("getComments", r -> {
            Predicate<JsonObject> praised = p -> num(p, "praiseTargetId") == r.i("commentTargetId") && num(p, "praiseTargetCommenId") == 0 && num(p, "praiseStatus") == 1;
            Predicate<JsonObject> listed = eq(r, "commentTargetId", "commentFatherId", "commentType").and(c -> num(c, "commentStatus") != 2);
            return obj("commentList", page(r, "comment", listed), "newsId", r.i("commentTargetId"),
                    "newsCommenTimes", r.t("comment").values().stream().filter(listed).count(),
                    "newsPraiseTimes", r.t("praise").values().stream().filter(praised).count(),
                    "praiseStatus", r.t("praise").values().stream().anyMatch(praised.and(p -> num(p, "praiseUserId") == r.i("loginUserId"))) ? 1 : 0);
        });
    }

    private void registerSocial() {
        on("updateAlbumStatus", r -> {
            admin(r);
            return obj("albumInfo", update(r, "album", "album", "albumId"));
        });
        on("getAlbumsByTpye", r -> {
            JsonArray list = new JsonArray();
            page(r, "album", eq(r, "albumType", "albumStatus", "albumUserId")).forEach(a -> list.add(withUserOf(r, a.getAsJsonObject().deepCopy(), "albumUserId")));
            return obj("albumList", list);
        });
        on("addOneProduct", r -> {
            JsonObject product = add(r, "product", "product", "productId");
            product.addProperty("productUserId", r.i("loginUserId"));
            product.addProperty("productDate", System.currentTimeMillis());
            return obj("productInfo", withUser(r, product));
        });
        // a whole hundred (400: the timeline's "all") lists every type of that hundred; no type lists all (a user's works)
        on("getProductByType", r -> obj("productList", products(r, (!r.has("productType") ? (Predicate<JsonObject>) p -> true : r.i("productType") % 100 == 0
                ? (Predicate<JsonObject>) p -> num(p, "productType") / 100 == r.i("productType") / 100 : eq(r, "productType"))
                .and(eq(r, "productUserId")))));
        on("getProductListByAlbumId", r -> obj("productList", products(r, eq(r, "productAlbumId", "productStatus"))));
        on("reviewGetProductListByStatus", r -> obj("productList", products(r, eq(r, "productStatus"))));
        on("getSampleListByType", r -> obj("sampleList", page(r, "sample", eq(r, "sampleType", "sampleStatus"))));
        on("getOralListBySampleId", r -> {
            // the readings of a sample with their readers: newest first (oralOrderType 1) or best overall score first (2)
            Comparator<JsonObject> order = Comparator.comparingInt(o -> -num(o, r.i("oralOrderType") == 2 ? "oralOverall" : "oralId"));
            JsonArray list = new JsonArray();
            r.t("oral").values().stream().filter(eq(r, "oralSampleId")).sorted(order)
                    .skip(r.i("pageIndex")).limit(r.has("pageSize") ? r.i("pageSize") : 20).forEach(o -> {
                        JsonObject oral = o.deepCopy();
                        JsonObject user = r.t("user").get(num(o, "oralUserId"));
                        oral.addProperty("userName", user == null ? "" : str(user, "userName"));
                        oral.addProperty("userHeadImage", user == null ? "" : str(user, "userHeadImage"));
                        list.add(oral);
                    });
            return obj("oralList", list);
        });
        on("getTaobaoList", r -> {
            // the goods stored, under both answer names the app reads (search and recommendation);
            // a material list (type 2) holds the goods of its channel code, a search (type 1) all
            JsonObject result = obj("result_list", obj("map_data", page(r, "taobao", t -> (r.i("taobaoRequestType") == 1
                    || eq(r, "taobaoRequestCode").test(t)) && contains(t, r.s("taobaoKeyWord"), "title", "short_title"))));
            return obj("taobaoList", obj("tbk_dg_material_optional_response", result, "tbk_dg_optimus_material_response", result));
        });

        on("createMiChatGroup", r -> {
            JsonObject group = add(r, "chatGroup", "chatGroup", "chatGroupGid");
            group.addProperty("chatGroupOwnerId", r.i("loginUserId"));
            return obj("chatGroupInfo", members(group));
        });
        on("updateChatGroupInfo", r -> obj("chatGroupInfo", update(r, "chatGroup", "chatGroup", "chatGroupGid")));
        on("updateChatGroupStatus", r -> obj("chatGroupInfo", update(r, "chatGroup", "chatGroup", "chatGroupGid")));
        on("updateChatGroupMembers", r -> obj("chatGroupInfo", members(update(r, "chatGroup", "chatGroup", "chatGroupGid"))));
        on("forceJoinGroup", r -> {
            JsonObject group = find(r, "chatGroup", "chatGroupGid");
            JsonObject user = r.user();
            if (user == null) {
                throw new Refused("1007", "not logged in");
            }
            JsonArray names = group.has("chatGroupMembersUsername") ? group.getAsJsonArray("chatGroupMembersUsername") : new JsonArray();
            if (!member(group, num(user, "userId"))) {
                names.add(account(num(user, "userId")));
            }
            group.add("chatGroupMembersUsername", names);
            return obj("chatGroupInfo", members(group));
        });
        on("searchChatGroupByKeyWord", r -> obj("chatGroupList", page(r, "chatGroup", g -> num(g, "chatGroupStatus") != 3
                && contains(g, r.s("searchKeyWord"), "chatGroupName", "chatGroupDesc"))));
    }

    private static JsonObject members(JsonObject group) {
        group.addProperty("chatGroupMaxmembercount", 1 + (group.has("chatGroupMembersUsername") ? group.getAsJsonArray("chatGroupMembersUsername").size() : 0));
        return group;
    }

    private JsonArray products(Req r, Predicate<JsonObject> match) {
        JsonArray list = new JsonArray();
        page(r, "product", match).forEach(p -> list.add(withUser(r, p.getAsJsonObject().deepCopy())));
        return list;
    }

    /** The row with the name, head image and phone of the user whose id it holds under userIdKey. */
    private static JsonObject withUserOf(Req r, JsonObject row, String userIdKey) {
        JsonObject user = r.t("user").getOrDefault(num(row, userIdKey), new JsonObject());
        for (String k : new String[]{"userName", "userHeadImage", "userPhone"}) {
            row.addProperty(k, str(user, k));
        }
        return row;
    }

    private static JsonObject withUser(Req r, JsonObject product) {
        JsonObject user = r.t("user").get(num(product, "productUserId"));
        product.addProperty("productUserName", user == null ? "" : str(user, "userName"));
        product.addProperty("userHeadImage", user == null ? "" : str(user, "userHeadImage"));
        return product;
    }

    private void registerMainData() {
        on("getDictionaryListByTypeStatus", r -> {
            Set<Integer> types = new HashSet<>();
            if (r.has("dictionaryTypes")) {
                r.p.getAsJsonArray("dictionaryTypes").forEach(t -> types.add(t.getAsInt()));
            } else {
                types.add(r.i("dictionaryType"));
            }
            JsonArray list = new JsonArray();
            r.t("dictionary").values().stream().filter(d -> types.contains(num(d, "dictionaryType")) && num(d, "dictionaryStatus") == r.i("dictionaryStatus")).forEach(list::add);
            return obj("dictionaryList", list);
        });
        on("addOrUpdateDictionaryByType", r -> {
            admin(r);
            JsonObject dict = r.t("dictionary").values().stream().filter(eq(r, "dictionaryType")).findFirst()
                    .orElseGet(() -> add(r, "dictionary", "dictionary", "dictionaryId"));
            JsonElement content;
            try {
                content = JsonParser.parseString(r.s("dictionaryContent"));
                content = content.isJsonObject() || content.isJsonArray() ? content : r.p.get("dictionaryContent");
            } catch (RuntimeException notJson) {
                content = r.p.get("dictionaryContent");
            }
            dict.add("dictionaryContent", content);
            return obj("dictionaryInfo", dict);
        });
    }

    private void registerOrders() {
        on("getPayUnifiedOrder", r -> {
            if (r.user() == null) {
                throw new Refused("1007", "not logged in");
            }
            JsonObject order = add(r, "order", "order", "orderId");
            String tradeNo = "T" + System.currentTimeMillis() + num(order, "orderId");
            order.addProperty("orderUserId", r.i("loginUserId"));
            order.addProperty("orderStatus", 0);
            order.addProperty("orderOutTradeNo", tradeNo);
            order.addProperty("orderTimestampOfCreate", System.currentTimeMillis());
            if (r.i("orderType") == 1) {
                String nonce = UUID.randomUUID().toString().replace("-", "");
                String time = String.valueOf(System.currentTimeMillis() / 1000);
                return obj("payUnifiedOrderInfo", obj("appid", "", "mch_id", "", "prepay_id", tradeNo, "nonce_str", nonce,
                        "timeStamp", time, "packageValue", "Sign=WXPay", "sign", sign(tradeNo + nonce + time)));
            }
            String orderString = "out_trade_no=" + tradeNo + "&total_amount=" + r.i("orderTotalAmount") + "&subject=" + r.s("orderBody");
            return obj("payUnifiedOrderInfo", orderString + "&sign=" + sign(orderString));
        });
        on("queryPayOrderStatus", r -> obj("orderInfo", r.t("order").descendingMap().values().stream()
                .filter(o -> num(o, "orderUserId") == r.i("loginUserId")).findFirst()
                .orElseThrow(() -> new Refused("1004", "no order"))));
        on("getOrderInfoByUserId", r -> obj("orderList", page(r, "order", o -> num(o, "orderUserId") == r.i("userId")
                && (!r.has("orderStatus") || num(o, "orderStatus") == r.i("orderStatus")))));
    }

    private void registerLookups() {
        on("getOpenWebInfo", r -> {
            String host = java.net.URI.create(r.s("openWebOriginUrl")).getHost();
            JsonObject site = r.t("webSite").values().stream().filter(w -> host != null && host.equals(str(w, "webSiteMainHost"))).findFirst().orElse(null);
            if (site == null) {
                // an address of no known site waits for the app manager's review (reviewGetWebHostList)
                if (host != null && r.t("webHost").values().stream().noneMatch(h -> str(h, "webHostUrl").equals(host))) {
                    insert(r.app, "webHost", "webHostId", obj("webHostUrl", host));
                }
                throw new Refused("1004", "no web site for " + host);
            }
            return obj("openWebInfo", obj("openWebOriginUrl", r.s("openWebOriginUrl"), "openWebTitle", str(site, "webSiteName"),
                    "openWebLogoUrl", str(site, "webSiteLogoSeted"), "openWebSiteType", num(site, "webSiteType")));
        });
        on("getNewsInfoByUrl", r -> obj("newsInfo", r.i("newsId") > 0 ? find(r, "news", "newsId") : r.t("news").values().stream()
                .filter(n -> str(n, "newsUrl").equals(r.s("newsUrl"))).findFirst().orElseThrow(() -> new Refused("1004", "no news at " + r.s("newsUrl")))));
        on("getProductInfoById", r -> obj("productInfo", withUser(r, find(r, "product", "productId").deepCopy())));
        on("getMusicInfoById", r -> obj("musicInfo", find(r, "music", "musicId")));
        on("updateHistoryCollection", r -> {
            me(r);
            JsonObject history = r.t("history").values().stream().filter(eq(r, "historyType", "historyTargetId").and(h -> num(h, "historyUserId") == r.i("loginUserId")))
                    .findFirst().orElseGet(() -> add(r, "history", "history", "historyId"));
            copy(r, "history", "historyId", history).addProperty("historyUserId", r.i("loginUserId"));
            return obj("historyInfo", history);
        });
        on("addPlayTimes", r -> {
            // a product's (historyType 1) or a news item's (2) play count
            String[] counted = r.i("historyType") == 1 ? new String[]{"product", "productPlayTimes"} : new String[]{"news", "newsReadTimes"};
            JsonObject row = r.t(counted[0]).get(r.i("historyTargetId"));
            if (row == null) {
                throw new Refused("1004", "no " + counted[0] + " " + r.i("historyTargetId"));
            }
            row.addProperty(counted[1], num(row, counted[1]) + 1);
            return obj("playTimes", num(row, counted[1]));
        });
        on("addInsertDataList", r -> {
            for (JsonElement e : r.p.getAsJsonArray("insertDataList")) {
                JsonObject row = copy(r, "insertData", "insertDataList", e.getAsJsonObject().deepCopy());
                insert(r.app, "insertData", "insertDataId", row).addProperty("insertDataUserId", r.i("loginUserId"));
            }
            return obj("insertDataCount", r.t("insertData").values().stream().filter(eq(r, "insertDataType", "insertDataTargetId")).count());
        });
        on("getTopicInfoListByStatus", r -> obj("topicList", page(r, "topic", eq(r, "topicStatus").and(t -> contains(t, r.s("searchKeyWord"), "topicName", "topicKeyWord")))));
        on("updateTopicStatus", r -> {
            admin(r);
            return obj("topicInfo", update(r, "topic", "topic", "topicId"));
        });
        on("msgSecCheck", r -> {
            String bad = r.t("blackKeyWord").values().stream().map(w -> str(w, "blackKeyWord"))
                    .filter(w -> !w.isEmpty() && r.s("content").contains(w)).findFirst().orElse("");
            return obj("isContentOk", bad.isEmpty(), "blackKeyWord", bad);
        });
    }

    private void registerOrals() {
        on("addOneSample", r -> {
            String content = r.s("sampleContent").trim();
            if (content.isEmpty()) {
                throw new Refused("1001", "no sample content");
            }
            // words (type 1), a sentence (2) or a paragraph (4), by length
            JsonObject sample = r.t("sample").values().stream().filter(x -> str(x, "sampleContent").equals(content)).findFirst()
                    .orElseGet(() -> insert(r.app, "sample", "sampleId", obj("sampleContent", content, "sampleType", content.length() <= 6 ? 1 : content.length() <= 50 ? 2 : 4,
                            "sampleStatus", 1, "sampleUserId", r.i("loginUserId"), "sampleCreateDate", System.currentTimeMillis())));
            return obj("sampleInfo", sample);
        });
        on("getSampleInfoById", r -> obj("sampleInfo", find(r, "sample", "sampleId")));
        on("addOneOral", r -> {
            me(r);
            JsonObject sample = find(r, "sample", "oralSampleId");
            sample.addProperty("sampleTimesUsed", num(sample, "sampleTimesUsed") + 1);
            JsonObject oral = add(r, "oral", "oral", "oralId");
            oral.addProperty("oralUserId", r.i("loginUserId"));
            oral.addProperty("oralStatus", 1);
            return obj("oralInfo", oral);
        });
        on("runOralById", r -> {
            // the scoring task is queued; there is no scoring engine here, so it stays unscored (no status bit 8)
            JsonObject oral = find(r, "oral", "oralId");
            if (num(oral, "oralUserId") != r.i("loginUserId")) {
                throw new Refused("1006", "not the owner of oral " + r.i("oralId"));
            }
            oral.addProperty("oralTaskId", "oral-task-" + num(oral, "oralId"));
            return obj("oralInfo", oral);
        });
        on("getOralListByType", r -> {
            // orals of samples of a type (a bit of 1 words, 2 sentences, 4 paragraphs); 1024: the user's own
            Predicate<JsonObject> match = r.i("oralSampleType") == 1024 ? o -> num(o, "oralUserId") == r.i("loginUserId")
                    : o -> (num(o, "oralSampleType") & r.i("oralSampleType")) != 0;
            return obj("oralList", page(r, "oral", match));
        });
        on("getOralByTaskId", r -> obj("oralInfo", r.t("oral").values().stream().filter(o -> str(o, "oralTaskId").equals(r.s("oralTaskId")))
                .findFirst().orElseThrow(() -> new Refused("1004", "no task " + r.s("oralTaskId")))));
    }

    // ---- review: the app manager's lists by status; every change needs an app manager ------------

    private void registerReview() {
        on("getReviewProductLrcListByStatus", r -> {
            // lyric changes waiting (reviewStatus), each with its product at the same place
            JsonArray reviews = page(r, "review", eq(r, "reviewStatus"));
            JsonArray products = new JsonArray();
            reviews.forEach(v -> {
                JsonObject product = r.t("product").get(num(v.getAsJsonObject(), "reviewTargetId"));
                products.add(product == null ? new JsonObject() : withUser(r, product.deepCopy()));
            });
            return obj("reviewList", reviews, "productList", products);
        });
        // an oral's status is a set of bits: those asked for (oralStatus) and none of oralStatusNO
        on("reviewGetOralListByStatus", r -> obj("oralList", page(r, "oral", o -> (num(o, "oralStatus") & r.i("oralStatus")) != 0
                && (num(o, "oralStatus") & r.i("oralStatusNO")) == 0)));
        on("reviewGetSampleListByStatus", r -> obj("sampleList", page(r, "sample", eq(r, "sampleStatus"))));
        on("reviewGetArticleListByStatus", r -> obj("newsList", page(r, "news", eq(r, "newsStatus"))));
        on("reviewGetMusicListByStatus", r -> obj("musicList", page(r, "music", eq(r, "musicStatus"))));
        on("reviewGetWebHostList", r -> obj("webHostList", page(r, "webHost", h -> true)));
        on("reviewUpdateOralStatus", r -> {
            admin(r);
            JsonObject oral = find(r, "oral", "oralId");
            oral.addProperty("oralStatus", num(oral, "oralStatus") | r.i("oralStatus"));
            return obj("oralInfo", oral);
        });
        on("reviewUpdateSampleStatus", r -> {
            admin(r);
            return obj("sampleInfo", update(r, "sample", "sample", "sampleId"));
        });
        on("reviewUpdateMusicStatus", r -> {
            admin(r);
            return obj("musicInfo", update(r, "music", "music", "musicId"));
        });
        on("reviewAddOrUpdateWebSite", r -> {
            admin(r);
            JsonObject site = r.i("webSiteId") > 0 ? update(r, "webSite", "webSite", "webSiteId") : add(r, "webSite", "webSite", "webSiteId");
            r.t("webHost").values().removeIf(h -> str(h, "webHostUrl").equals(str(site, "webSiteMainHost")));
            return obj("webSiteInfo", site);
        });
        // the manager's maintenance tools
        on("updateUserArticleNum", r -> {
            admin(r);
            JsonArray users = page(r, "user", u -> true);
            users.forEach(u -> u.getAsJsonObject().addProperty("userArticleNum",
                    r.t("news").values().stream().filter(n -> num(n, "userId") == num(u.getAsJsonObject(), "userId")).count()));
            return obj("userCount", users.size());
        });
        on("updateArticleOrMusicStatus", r -> {
            // the music waiting for review (status 1) all get the status the request carries in pageIndex
            admin(r);
            List<JsonObject> waiting = r.t("music").values().stream().filter(m -> num(m, "musicStatus") == 1).collect(Collectors.toList());
            waiting.forEach(m -> m.addProperty("musicStatus", r.i("pageIndex")));
            return obj("musicCount", waiting.size());
        });
        on("reviewChangeQiniuMusicToAli", r -> {
            admin(r);
            throw new Refused("1005", "no Qiniu or Aliyun storage on this server");
        });
        on("testException", r -> {
            admin(r);
            throw new IllegalStateException("test exception " + r.i("pageIndex"));
        });
        // user counts, SMS templates and sending (no SMS gateway here: the messages are kept in the table "sms")
        on("getAppAllUserCounts", r -> {
            admin(r);
            long vip = r.t("user").values().stream().filter(AppServer::isVip).count();
            return obj("AppUserCountInfo", obj("userCountAll", r.t("user").size(), "userCountVip", vip, "userCountNotVip", r.t("user").size() - vip));
        });
        on("getSMSModes", r -> {
            // pageIndex here is a page number from 1
            admin(r);
            JsonArray list = new JsonArray();
            r.t("smsModel").values().stream().skip((long) Math.max(0, r.i("pageIndex") - 1) * r.i("pageSize")).limit(r.i("pageSize")).forEach(list::add);
            return obj("AppSmsModes", list);
        });
        on("sendManySms", r -> {
            // to the users that are not VIP and have a phone, from offset pageIndex, pageSize of them
            admin(r);
            long sent = r.t("user").values().stream().filter(u -> !isVip(u) && !str(u, "userPhone").isEmpty()
                    && !(r.p.has("NEED_FILTER_XIZANG_PROVINCE") && r.p.get("NEED_FILTER_XIZANG_PROVINCE").getAsBoolean() && str(u, "userLocationProvince").contains("西藏")))
                    .skip(r.i("pageIndex")).limit(r.i("pageSize"))
                    .map(u -> insert(r.app, "sms", "smsId", obj("smsPhone", str(u, "userPhone"), "smsTemplate", r.s("smsTemplate"), "smsContent", r.s("smsContent"),
                            "smsCreateDate", System.currentTimeMillis()))).count();
            JsonArray models = new JsonArray();
            r.t("smsModel").values().forEach(models::add);
            return obj("smsCount", sent, "AppSmsModes", models);
        });
        // promoters' monthly settlements; their count and value are those of the month's commissions
        on("reviewGetSettlementList", r -> {
            admin(r);
            JsonArray list = new JsonArray();
            page(r, "settlement", s -> (num(s, "settlementStatus") & r.i("settlementStatus")) != 0 && str(s, "settlementMonthId").equals(r.s("settlementMonthId"))).forEach(e -> {
                JsonObject settlement = e.getAsJsonObject().deepCopy();
                List<JsonObject> commissions = r.t("commission").values().stream().filter(c -> num(c, "commissionUserIdTo") == num(settlement, "settlementUserId")
                        && str(c, "commissionMonthId").equals(str(settlement, "settlementMonthId"))).collect(Collectors.toList());
                settlement.addProperty("settlementCommissionCount", commissions.size());
                settlement.addProperty("settlementCommissionValue", commissions.stream().mapToInt(c -> num(c, "commissionPriceCommission")).sum());
                list.add(withUserOf(r, settlement, "settlementUserId"));
            });
            return obj("settlementList", list);
        });
        on("reviewUpdateSettlementStatus", r -> {
            admin(r);
            JsonObject settlement = find(r, "settlement", "settlementId");
            settlement.addProperty("settlementStatus", r.i("settlementStatus"));
            return obj("settlementInfo", settlement);
        });
        on("reviewGetCommissionList", r -> {
            admin(r);
            JsonArray list = new JsonArray();
            page(r, "commission", c -> num(c, "commissionUserIdTo") == r.i("commissionUserIdTo") && str(c, "commissionMonthId").equals(r.s("commissionMonthId")))
                    .forEach(c -> list.add(withUserOf(r, c.getAsJsonObject().deepCopy(), "commissionUserIdFrom")));
            return obj("commissionList", list);
        });
    }

    // ---- chat: messages between accounts ("mi" + user id) and in groups ------------------------

    static String account(int userId) {
        return "mi" + userId;
    }

    static boolean member(JsonObject group, int userId) {
        return num(group, "chatGroupOwnerId") == userId || (group.has("chatGroupMembersUsername")
                && group.getAsJsonArray("chatGroupMembersUsername").contains(new JsonPrimitive(account(userId))));
    }

    /** A group the user may write to and read, or a refusal. */
    static JsonObject myGroup(Req r) {
        JsonObject group = r.t("chatGroup").get(r.i("msgGroupId"));
        if (group == null || num(group, "chatGroupStatus") == 3 || !member(group, r.i("loginUserId"))) {
            throw new Refused("1006", "not a member of group " + r.i("msgGroupId"));
        }
        return group;
    }

    /** Whether a message belongs to the conversation the request names (a group, or the user and msgTargetAccount). */
    static Predicate<JsonObject> conversation(Req r) {
        String mine = account(r.i("loginUserId"));
        return m -> r.i("msgGroupId") > 0 ? num(m, "msgGroupId") == r.i("msgGroupId")
                : num(m, "msgGroupId") == 0 && (str(m, "msgFromUserAccount").equals(mine) && str(m, "msgTargetAccount").equals(r.s("msgTargetAccount"))
                || str(m, "msgFromUserAccount").equals(r.s("msgTargetAccount")) && str(m, "msgTargetAccount").equals(mine));
    }

    /** A point-reading book as the app reads it: the book's fields and those of one reader's history row. */
    static JsonObject withBook(Req r, JsonObject history) {
        JsonObject info = r.t("pointBook").getOrDefault(num(history, "pointHistoryBookId"), new JsonObject()).deepCopy();
        history.entrySet().forEach(e -> info.add(e.getKey(), e.getValue()));
        return info;
    }

    /** The reader's history row of a book, made (and the book's reader count raised) on the first opening. */
    JsonObject history(Req r, JsonObject book, int userId) {
        return r.t("pointHistory").values().stream().filter(h -> num(h, "pointHistoryUserId") == userId
                && num(h, "pointHistoryBookId") == num(book, "pointBookId") && num(h, "pointHistoryStatus") != 16).findFirst().orElseGet(() -> {
            book.addProperty("pointBookPersonCount", num(book, "pointBookPersonCount") + 1);
            return insert(r.app, "pointHistory", "pointHistoryId", obj("pointHistoryUserId", userId, "pointHistoryBookId", num(book, "pointBookId"),
                    "pointHistoryStatus", 2, "pointHistoryReadTimes", 0, "pointHistoryPageCount", num(book, "pointBookPageCount"),
                    "pointHistoryPageCurrent", 1, "pointHistoryDateCreate", System.currentTimeMillis(), "pointHistoryDateUpdate", System.currentTimeMillis()));
        });
    }

    private void registerPointBooks() {
        on("addOnePointBookInfo", r -> {
            // a user's new book waits for review (open type 4, open status 0); its pages are the uploaded images, in order
            JsonArray urls = r.p.getAsJsonArray("pointBookFileUrlList");
            JsonObject book = insert(r.app, "pointBook", "pointBookId", obj("pointBookUserId", num(me(r), "userId"), "pointBookName", r.s("pointBookName"),
                    "pointBookOrientationType", r.i("pointBookOrientationType"), "pointBookClientType", r.i("pointBookClientType"),
                    "pointBookPageCount", urls.size(), "pointBookCoverUrl", urls.size() > 0 ? urls.get(0).getAsString() : "",
                    "pointBookOpenType", 4, "pointBookOpenStatus", 0, "pointBookPublishDate", System.currentTimeMillis()));
            for (int n = 0; n < urls.size(); n++) {
                insert(r.app, "pointPage", "pointPageId", obj("pointPageBookId", num(book, "pointBookId"), "pointPageNum", n + 1,
                        "pointPageFileUrl", urls.get(n).getAsString(), "pointPageStatus", 1));
            }
            return obj("pointBookInfo", withBook(r, history(r, book, num(book, "pointBookUserId"))));
        });
        on("getPintBooksByUserId", r -> {
            JsonArray list = new JsonArray();
            page(r, "pointHistory", h -> num(h, "pointHistoryUserId") == r.i("pointHistoryUserId") && num(h, "pointHistoryStatus") != 16)
                    .forEach(h -> list.add(withBook(r, h.getAsJsonObject())));
            return obj("PointHistoryBookInfoList", list);
        });
        on("addPointBookInfoHistoryByBookId", r -> {
            JsonObject book = find(r, "pointBook", "pointBookId");
            if (num(book, "pointBookOpenStatus") != r.i("pointBookOpenStatus")) {
                throw new Refused("1004", "point book " + r.i("pointBookId") + " is not open");
            }
            return obj("pointHistoryInfo", withBook(r, history(r, book, r.i("loginUserId"))));
        });
        on("updatePointBooksHistoryStatus", r -> {
            JsonObject history = find(r, "pointHistory", "pointHistoryId");
            if (num(history, "pointHistoryUserId") != r.i("loginUserId")) {
                throw new Refused("1006", "not the reader of history " + r.i("pointHistoryId"));
            }
            history.addProperty("pointHistoryStatus", r.i("pointHistoryStatus"));
            history.addProperty("pointHistoryPageCurrent", r.i("pointHistoryPageCurrent"));
            // a reading (status 2) counts as one more time read
            history.addProperty("pointHistoryReadTimes", num(history, "pointHistoryReadTimes") + (r.i("pointHistoryStatus") == 2 ? 1 : 0));
            history.addProperty("pointHistoryDateUpdate", System.currentTimeMillis());
            return obj("pointHistoryInfo", withBook(r, history));
        });
        on("getPointBookListByOpenType", r -> {
            // rank (1): the open books by readers; new (2): all open books, newest first; else the books of that type
            int type = r.i("pointBookOpenType");
            Predicate<JsonObject> open = b -> num(b, "pointBookOpenStatus") == r.i("pointBookOpenStatus") && (type <= 2 || (num(b, "pointBookOpenType") & type) != 0);
            if (type != 1) {
                return obj("pointBookList", page(r, "pointBook", open));
            }
            JsonArray list = new JsonArray();
            r.t("pointBook").values().stream().filter(open).sorted(Comparator.comparingInt(b -> -num(b, "pointBookPersonCount")))
                    .skip(r.i("pageIndex")).limit(r.has("pageSize") ? r.i("pageSize") : 20).forEach(list::add);
            return obj("pointBookList", list);
        });
        on("getPointPageInfo", r -> obj("pointPageInfo", r.t("pointPage").values().stream().filter(p -> num(p, "pointPageBookId") == r.i("pointBookId")
                && num(p, "pointPageNum") == r.i("pointPageNum")).findFirst().orElseThrow(() -> new Refused("1004", "no such page"))));
        on("updatePointBookPageInfoById", r -> {
            // the book's owner or an app manager changes a page's boxes and text
            JsonObject info = JsonParser.parseString(r.s("pointPageInfo")).getAsJsonObject();
            JsonObject page = r.t("pointPage").values().stream().filter(p -> num(p, "pointPageBookId") == num(info, "pointPageBookId")
                    && num(p, "pointPageNum") == num(info, "pointPageNum")).findFirst().orElseThrow(() -> new Refused("1004", "no such page"));
            if (num(r.t("pointBook").get(num(page, "pointPageBookId")), "pointBookUserId") != num(me(r), "userId")) {
                admin(r);
            }
            for (String k : new String[]{"pointPageContentText", "pointPageContentBoxs", "pointPageContentHtml", "pointPageMp3Url"}) {
                if (info.has(k)) {
                    page.add(k, info.get(k));
                }
            }
            // answered with the editor's reading of the book
            JsonObject book = r.t("pointBook").get(num(page, "pointPageBookId"));
            return obj("pointPageInfo", page, "pointHistoryInfo", withBook(r, r.t("pointHistory").values().stream()
                    .filter(h -> num(h, "pointHistoryUserId") == r.i("loginUserId") && num(h, "pointHistoryBookId") == num(book, "pointBookId"))
                    .findFirst().orElse(obj("pointHistoryBookId", num(book, "pointBookId")))));
        });
        on("reviewPointBookInfo", r -> {
            admin(r);
            JsonObject info = JsonParser.parseString(r.s("pointBookInfo")).getAsJsonObject();
            r.p.addProperty("pointBookId", num(info, "pointBookId"));
            JsonObject book = find(r, "pointBook", "pointBookId");
            for (String k : new String[]{"pointBookName", "pointBookContentDescription", "pointBookOpenType", "pointBookAgeType", "pointBookActionType", "pointBookOrientationType"}) {
                if (info.has(k)) {
                    book.add(k, info.get(k));
                }
            }
            book.addProperty("pointBookOpenStatus", r.i("pointBookOpenStatus"));
            return obj("pointBookInfo", book);
        });
    }

    private void registerChat() {
        on("sendMiChatMsg", r -> {
            JsonObject user = me(r);
            if (r.i("msgGroupId") > 0) {
                myGroup(r);
            } else if (!r.s("msgTargetAccount").matches("mi\\d{1,9}") || !r.t("user").containsKey(Integer.parseInt(r.s("msgTargetAccount").substring(2)))) {
                throw new Refused("1004", "no account " + r.s("msgTargetAccount"));
            }
            JsonObject msg = copy(r, "msg", "msgNo", new JsonObject());
            msg.addProperty("msgFromUserAccount", account(num(user, "userId")));
            msg.addProperty("msgFromUserName", str(user, "userName"));
            msg.addProperty("msgFromUserHead", str(user, "userHeadImage"));
            msg.addProperty("msgFromUserIsMale", num(user, "userSex") == 1);
            msg.addProperty("msgTime", System.currentTimeMillis());
            return obj("miChatMsg", insert(r.app, "miMsg", "msgNo", msg));
        });
        on("pullMiChatMsgs", r -> {
            String mine = account(num(me(r), "userId"));
            JsonArray list = new JsonArray();
            r.t("miMsg").tailMap(r.i("lastMsgNo"), false).values().stream().filter(m -> !str(m, "msgFromUserAccount").equals(mine)
                    && (str(m, "msgTargetAccount").equals(mine) || num(m, "msgGroupId") > 0 && r.t("chatGroup").containsKey(num(m, "msgGroupId"))
                    && member(r.t("chatGroup").get(num(m, "msgGroupId")), r.i("loginUserId")))).forEach(list::add);
            return obj("msgList", list);
        });
        on("getMiChatHistory", r -> {
            me(r);
            if (r.i("msgGroupId") > 0) {
                myGroup(r);
            }
            List<JsonObject> list = r.t("miMsg").values().stream().filter(conversation(r)).collect(Collectors.toList());
            JsonArray last = new JsonArray();
            list.subList(Math.max(0, list.size() - (r.has("pageSize") ? r.i("pageSize") : 20)), list.size()).forEach(last::add);
            return obj("msgList", last);
        });
        on("getMiChatGroups", r -> {
            me(r);
            JsonArray list = new JsonArray();
            r.t("chatGroup").values().stream().filter(g -> num(g, "chatGroupStatus") != 3 && member(g, r.i("loginUserId"))).forEach(g -> list.add(members(g)));
            return obj("chatGroupList", list);
        });
    }

    // ---- speech services: keys for the TTS engines; recognition is refused --------------------

    private void registerSpeech() {
        on("getAliyunSpeechToken", r -> {
            JsonObject token = insert("app", "speechToken", "speechTokenId", obj("discoSpeechAliyunAppKey", speechKeys().get("appKey"),
                    "discoSpeechAliyunToken", UUID.randomUUID().toString().replace("-", ""),
                    "discoSpeechAliyunTokenExpireTime", System.currentTimeMillis() + 24 * 3600 * 1000L));
            return obj("discoSpeechInfo", token);
        });
        on("getBaiduSpeechToken", r -> {
            JsonArray list = new JsonArray();
            list.add(speechKeys());
            return obj("baiduTokenList", list);
        });
        on("createAudio2TextTask", r -> {
            throw new Refused("1005", "no speech recognition engine on this server");
        });
        on("getAudio2TextTask", r -> obj("audioToTextInfo", r.t("audio2TextTask").values().stream().filter(t -> str(t, "taskId").equals(r.s("taskId")))
                .findFirst().orElseThrow(() -> new Refused("1004", "no task " + r.s("taskId")))));
        on("getMediaToTextResult", r -> {
            throw new Refused("1005", "no speech recognition engine on this server");
        });
        on("getPromoterCode", r -> {
            JsonObject user = me(r);
            if (!isVip(user)) {
                throw new Refused("1009", "promotion is for VIP users");
            }
            return obj("promoterInfo", r.t("promoter").values().stream().filter(p -> num(p, "promoterUserId") == r.i("loginUserId")).findFirst()
                    .orElseGet(() -> insert(r.app, "promoter", "promoterId", obj("promoterUserId", r.i("loginUserId"), "promoterStatus", 0,
                            "promoterCode", UUID.randomUUID().toString().substring(0, 8).toUpperCase(), "promoterCreateDate", System.currentTimeMillis()))));
        });
    }

    /** This server's key set for the TTS engines, made once. */
    private JsonObject speechKeys() {
        TreeMap<Integer, JsonObject> keys = table("app", "speechKey");
        return keys.isEmpty() ? insert("app", "speechKey", "speechKeyId", obj("appId", String.valueOf(10000000 + new java.util.Random().nextInt(90000000)),
                "appKey", UUID.randomUUID().toString().replace("-", ""), "secretKey", UUID.randomUUID().toString().replace("-", ""))) : keys.firstEntry().getValue();
    }

    /** app/uploadOneFile: keeps the multipart "file" and answers the address it is served at (plain JSON, not signed). */
    private synchronized JsonObject upload(String contentType, byte[] body) {
        Map<String, byte[]> parts = multipart(contentType, body);
        byte[] file = parts.get("file");
        if (file == null || file.length == 0) {
            return obj("retCode", "1001", "retMsg", "no file or an empty file");
        }
        String name = new String(parts.getOrDefault("file.filename", "file".getBytes()), StandardCharsets.UTF_8);
        JsonObject row = insert("app", "file", "fileNo", obj("fileName", name, "fileType", new String(parts.getOrDefault("updateType", new byte[0]), StandardCharsets.UTF_8)));
        files.put(num(row, "fileNo"), file);
        return obj("retCode", "0000", "retMsg", "ok", "updateFilePath", url() + "files/" + num(row, "fileNo") + "/"
                + java.net.URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"));
    }

    // ---- the LLM service's stand-in: files and extractive answers ------------------------------

    private void registerBailian() {
        on("getAliBailianHostKey", r -> {
            String key = "sk-" + UUID.randomUUID().toString().replace("-", "");
            insert(r.app, "bailianKey", "bailianKeyId", obj("key", key, "userId", r.i("loginUserId")));
            return obj("vipDiscoQuestionKey", key);
        });
        on("sendQuestionToAliBailian", r -> {
            JsonObject file = table("app", "bailianFile").values().stream().filter(f -> str(f, "id").equals(r.s("vipDiscoQuestionFileId"))).findFirst().orElse(null);
            // no document and no text given (the chat robot): the articles published on the server
            String text = file != null ? str(file, "text") : !r.s("vipDiscoQuestionTarget").isEmpty() ? r.s("vipDiscoQuestionTarget")
                    : r.t("news").values().stream().filter(n -> num(n, "newsStatus") == 11)
                    .map(n -> Parser.unescapeEntities(str(n, "newsHtmlLabel").replaceAll("<[^>]*>", "\n"), false)).collect(Collectors.joining("\n"));
            if (r.s("vipDiscoQuestionContent").trim().isEmpty()) {
                throw new Refused("1001", "no question");
            }
            return obj("vipDiscoQuestionAnswer", answer(text, r.s("vipDiscoQuestionContent")));
        });
    }

    /** The sentences of text that share most words with the question, in text order (up to 3). */
    static String answer(String text, String question) {
        Set<String> asked = words(question);
        List<String> sentences = new ArrayList<>(List.of(text.split("(?<=[。！？.!?\\n])")));
        sentences.removeIf(s -> s.trim().isEmpty());
        Map<String, Long> score = new HashMap<>();
        for (String s : sentences) {
            score.put(s, words(s).stream().filter(asked::contains).count());
        }
        List<String> best = sentences.stream().filter(s -> score.get(s) > 0)
                .sorted(Comparator.comparing(score::get).reversed()).limit(3).collect(Collectors.toList());
        if (best.isEmpty()) {
            return "没有找到与问题相关的内容。";
        }
        return sentences.stream().filter(best::contains).map(String::trim).collect(Collectors.joining(" "));
    }

    /** Lower-case words of two letters or more, and each two-character piece of Chinese text. */
    static Set<String> words(String text) {
        Set<String> words = new HashSet<>();
        for (String w : text.toLowerCase().split("[^\\p{L}\\p{N}]+")) {
            if (w.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN)) {
                for (int n = 0; n + 2 <= w.length(); n++) {
                    words.add(w.substring(n, n + 2));
                }
            } else if (w.length() > 1) {
                words.add(w);
            }
        }
        return words;
    }

    // ---- the live radio service's stand-in (radio/...): a token, the places, a place's channels ----

    /** Answers {code, msg, data}: code 0 done, 401 without a token this service gave out. */
    private JsonObject radio(String method, Map<String, String> q) {
        JsonObject answer = obj("code", 0, "msg", "ok");
        if (method.equals("token")) {
            answer.add("data", insert("app", "radioToken", "radioTokenId", obj("token", UUID.randomUUID().toString())).get("token"));
            return answer;
        }
        if (table("app", "radioToken").values().stream().noneMatch(t -> str(t, "token").equals(q.get("token")))) {
            return obj("code", 401, "msg", "invalid token");
        }
        JsonArray list = new JsonArray();
        if (method.equals("places")) {
            table("app", "radioPlace").values().forEach(list::add);
        } else if (method.equals("channels")) {
            // pages counted from 1
            int size = Integer.parseInt(q.getOrDefault("pageSize", "10"));
            int page = Integer.parseInt(q.getOrDefault("page", "1"));
            table("app", "radioChannel").values().stream().filter(c -> str(c, "placeId").equals(q.get("placeId")))
                    .skip((long) (page - 1) * size).limit(size).forEach(list::add);
        } else {
            return obj("code", 404, "msg", "no radio method " + method);
        }
        answer.add("data", list);
        return answer;
    }

    private void outer(HttpExchange ex, String hostPath, byte[] body) throws IOException {
        if (hostPath.equals("api.weixin.qq.com/sns/userinfo")) {
            Map<String, String> q = form(ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery());
            JsonObject token = table("app", "wxToken").values().stream()
                    .filter(t -> str(t, "access_token").equals(q.get("access_token")) && str(t, "openid").equals(q.get("openid"))).findFirst().orElse(null);
            if (token == null) {
                reply(ex, 200, obj("errcode", 40001, "errmsg", "invalid credential").toString());
                return;
            }
            // The profile holds only openid, unionid, nickname, sex and headimgurl; WeChat's
            // sns/userinfo also answers province, city, country and privilege.
            JsonObject profile = token.deepCopy();
            profile.remove("access_token");
            profile.remove("wxTokenId");
            reply(ex, 200, profile.toString());
        } else if (hostPath.equals("dashscope.aliyuncs.com/compatible-mode/v1/files")) {
            String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
            if (table("app", "bailianKey").values().stream().noneMatch(k -> auth.equals("Bearer " + str(k, "key")))) {
                reply(ex, 401, obj("error", obj("message", "invalid api key")).toString());
                return;
            }
            Map<String, byte[]> parts = multipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
            if (!parts.containsKey("file")) {
                reply(ex, 400, obj("error", obj("message", "no file")).toString());
                return;
            }
            JsonObject file = insert("app", "bailianFile", "fileNo", obj("text", text(parts.get("file"))));
            file.addProperty("id", "file-fe-" + num(file, "fileNo"));
            // The answer leaves out the created_at and filename fields of the OpenAI-compatible
            // file object, and its purpose is always file-extract whatever the request sent.
            reply(ex, 200, obj("id", file.get("id"), "object", "file", "bytes", parts.get("file").length, "purpose", "file-extract").toString());
        } else {
            reply(ex, 404, "{}");
        }
    }

    /** A file's text: a PDF's through OpenPDF, anything else read as UTF-8. */
    static String text(byte[] file) throws IOException {
        if (!new String(file, 0, Math.min(5, file.length), StandardCharsets.ISO_8859_1).equals("%PDF-")) {
            return new String(file, StandardCharsets.UTF_8);
        }
        com.lowagie.text.pdf.PdfReader reader = new com.lowagie.text.pdf.PdfReader(file);
        StringBuilder text = new StringBuilder();
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(new com.lowagie.text.pdf.parser.PdfTextExtractor(reader).getTextFromPage(page)).append('\n');
        }
        return text.toString();
    }

    /** The parts of a multipart/form-data body by their field name (a file's name under name + ".filename"). */
    static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int boundary = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (boundary < 0) {
            return parts;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + contentType.substring(boundary + 9).replace("\"", ""))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String field = part.substring(name + 6, part.indexOf('"', name + 6));
            parts.put(field, content.getBytes(StandardCharsets.ISO_8859_1));
            int file = part.indexOf("filename=\"");
            if (file >= 0 && file < head) {
                parts.put(field + ".filename", part.substring(file + 10, part.indexOf('"', file + 10)).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }
}
