/*
 * Stand-in for the app's server (the one TCUserMgr talks to: users, videos, forum, shop, orders)
 * and for the two cloud stores the app uploads to, Qiniu (pictures) and Tencent VOD (videos,
 * covers and forum images): it keeps uploaded bytes and serves them back under /files/<key>.
 *
 * Every API call is a POST of a JSON object to /<name>; every reply is the envelope
 * {"code":0,"message":"OK","data":{...}}, or a non-zero code with a Chinese message. Data lives in
 * memory, seeded from seed.json beside this file; seed pictures ("files": key -> colour) are made
 * as small one-colour PNGs, and seed videos ("files": key -> file name) are the short clip.mp4
 * beside it. Seed URLs are kept as "/files/<key>" and given the host the client used when they
 * are sent out.
 *
 * Run from the project root, with org.json on the class path (Robolectric's android-all jar has it):
 *   java -cp <android-all jar> stubs/server/com/zalvilor/qcloud/feiyi/server/FeiyiServer.java [port]
 * or, compiled: java -cp <android-all jar>:<classes> com.zalvilor.qcloud.feiyi.server.FeiyiServer [port]
 * The port defaults to 8090; it listens on 127.0.0.1 only. Tests use start(port) and stop().
 */
package com.zalvilor.qcloud.feiyi.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class FeiyiServer {
    /** One API call: the request's JSON in, the reply's data out. */
    interface Handler {
        JSONObject handle(JSONObject req) throws Fail, JSONException;
    }

    /** A refused call: its code and message go into the envelope. */
    static class Fail extends Exception {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final String[] SHIMING_KEYS = {"real", "name", "cardno", "card_zheng", "card_fan", "shenhe"};

    private final HttpServer server;
    private final Map<String, Handler> routes = new HashMap<>();

    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, JSONObject> shops = new LinkedHashMap<>();
    private final Map<String, JSONObject> goods = new LinkedHashMap<>();
    private final List<JSONObject> videos = new ArrayList<>();
    private final List<JSONObject> posts = new ArrayList<>();      // newest first
    private final List<JSONObject> comments = new ArrayList<>();   // oldest first
    private final List<JSONObject> carts = new ArrayList<>();
    private final List<JSONObject> orders = new ArrayList<>();     // newest first
    private final Set<String> follows = new HashSet<>();           // "a>b": a follows b
    private final Set<String> favourites = new HashSet<>();        // "userid>fileid"
    private final List<String> feedback = new ArrayList<>();
    private final Set<String> uploadAuth = new HashSet<>();        // issued signatures and tokens
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextId = 1000;
    private String lastPrepayId = "";
    /** "http://host:port" as the client of the call being handled named this server. */
    private String base = "";

    private FeiyiServer(int port, JSONObject seed) throws IOException, JSONException {
        loadSeed(seed);

        routes.put("/login", this::login);
        routes.put("/setPassword", this::setPassword);
        routes.put("/updateUserInfo", this::updateUserInfo);
        routes.put("/getShiMing", this::getShiMing);
        routes.put("/upShiMing", this::upShiMing);
        routes.put("/getQiNiu", req -> data("token", issueAuth()));
        routes.put("/getVodSig", req -> data("signature", issueAuth()));
        routes.put("/getFriendInfo", this::userPage);
        routes.put("/getUserInfoList", this::userPage);
        routes.put("/setUserGuanzhu", this::setUserGuanzhu);
        routes.put("/getUgcList", this::getUgcList);
        routes.put("/getShoucangList", this::getShoucangList);
        routes.put("/getOtherUserVideoList", req -> data("list",
                videoList(v -> v.optString("userid").equals(req.optString("userid")) && visible(v, ""))));
        routes.put("/upload_ugc", this::uploadUgc);
        routes.put("/delVideo", this::delVideo);
        routes.put("/getLuntan", this::getLuntan);
        routes.put("/upTuwenInfo", this::upTuwenInfo);
        routes.put("/setpinglunZan", this::setpinglunZan);
        routes.put("/getPinglun", this::getPinglun);
        routes.put("/addPinglun", this::addPinglun);
        routes.put("/GetShangjiaDetail", this::getShangjiaDetail);
        routes.put("/GetGoodsDetail", this::getGoodsDetail);
        routes.put("/addGouWu", this::addGouWu);
        routes.put("/GetMyGouWuche", req -> data("list", rowList(carts, req.optString("userid"))));
        routes.put("/getWeChat", this::getWeChat);
        routes.put("/PayResult", this::payResult);
        routes.put("/GetMyDingDan", req -> data("list", rowList(orders, req.optString("userid"))));

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::dispatch);
    }

    public static FeiyiServer start(int port) throws IOException {
        try {
            FeiyiServer s = new FeiyiServer(port, readSeed());
            s.server.start();
            return s;
        } catch (JSONException e) {
            throw new IOException("bad seed.json: " + e.getMessage(), e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        start(port);
        System.out.println("FeiyiServer listening on http://127.0.0.1:" + port);
    }

    // ---------------------------------------------------------------- seed

    private static JSONObject readSeed() throws IOException, JSONException {
        return new JSONObject(new String(seedFile("seed.json"), StandardCharsets.UTF_8));
    }

    /** A file beside this one, from the class path, else from its place in the source tree (run from the project root). */
    private static byte[] seedFile(String name) throws IOException {
        InputStream in = FeiyiServer.class.getResourceAsStream(name);
        if (in == null) {
            in = new FileInputStream("stubs/server/com/zalvilor/qcloud/feiyi/server/" + name);
        }
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private void loadSeed(JSONObject seed) throws IOException, JSONException {
        for (JSONObject u : objects(seed.getJSONArray("users"))) {
            users.put(u.getString("userid"), u);
        }
        for (JSONObject s : objects(seed.getJSONArray("shops"))) {
            shops.put(s.getString("id"), s);
        }
        for (JSONObject g : objects(seed.getJSONArray("goods"))) {
            goods.put(g.getString("id"), g);
        }
        videos.addAll(objects(seed.getJSONArray("videos")));
        posts.addAll(objects(seed.getJSONArray("posts")));
        comments.addAll(objects(seed.getJSONArray("comments")));
        JSONArray pairs = seed.getJSONArray("follows");
        for (int i = 0; i < pairs.length(); i++) {
            follows.add(pairs.getJSONArray(i).getString(0) + ">" + pairs.getJSONArray(i).getString(1));
        }
        pairs = seed.getJSONArray("favourites");
        for (int i = 0; i < pairs.length(); i++) {
            favourites.add(pairs.getJSONArray(i).getString(0) + ">" + pairs.getJSONArray(i).getString(1));
        }
        JSONObject seedFiles = seed.getJSONObject("files");
        for (Iterator<String> keys = seedFiles.keys(); keys.hasNext(); ) {
            String key = keys.next();
            String value = seedFiles.getString(key);
            files.put(key, value.startsWith("#") ? png(Integer.parseInt(value.substring(1), 16)) : seedFile(value));
        }
    }

    /** A 16x16 PNG of one colour. */
    private static byte[] png(int rgb) throws IOException {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void dispatch(HttpExchange ex) throws IOException {
        base = "http://" + ex.getRequestHeaders().getFirst("Host");
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        if (path.startsWith("/files/") && "GET".equals(ex.getRequestMethod())) {
            byte[] file = files.get(path.substring(7));
            if (file == null) {
                send(ex, 404, envelope(1404, "文件不存在", new JSONObject()), "application/json; charset=utf-8");
            } else {
                send(ex, 200, file, contentType(path));
            }
            return;
        }
        int code = 0;
        String message = "OK";
        JSONObject data;
        try {
            if (path.startsWith("/files/")) {
                data = upload(path.substring(7), ex.getRequestURI().getQuery(), body);
            } else {
                Handler handler = routes.get(path);
                if (handler == null) {
                    throw new Fail(1404, "接口不存在");
                }
                String text = new String(body, StandardCharsets.UTF_8).trim();
                data = handler.handle(text.isEmpty() ? new JSONObject() : new JSONObject(text));
            }
        } catch (Fail f) {
            code = f.code;
            message = f.getMessage();
            data = new JSONObject();
        } catch (JSONException | RuntimeException e) {
            System.err.println(path + ": " + e);
            code = 1000;
            message = "参数错误";
            data = new JSONObject();
        }
        send(ex, 200, envelope(code, message, data), "application/json; charset=utf-8");
    }

    private static byte[] envelope(int code, String message, JSONObject data) {
        try {
            return new JSONObject().put("code", code).put("message", message).put("data", data)
                    .toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
        if (path.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- the stores

    /** POST /files/<key>?auth=<signature or token>: keeps the bytes under key. */
    private JSONObject upload(String key, String query, byte[] body) throws Fail, JSONException {
        String auth = "";
        for (String param : query == null ? new String[0] : query.split("&")) {
            if (param.startsWith("auth=")) auth = param.substring(5);
        }
        if (!uploadAuth.contains(auth)) {
            throw new Fail(1003, "bad signature");
        }
        // Keeps the raw request body under the key taken from the path and replies in this
        // server's envelope with a URL, whereas Qiniu's form upload takes a multipart body with
        // token, key and file fields and replies with the key and the file's hash.
        files.put(key, body);
        return data("url", base + "/files/" + key, "key", key);
    }

    private String issueAuth() {
        String auth = UUID.randomUUID().toString().replace("-", "");
        // An issued value stays valid for any number of later uploads until the server stops,
        // while Qiniu upload tokens and Tencent VOD signatures carry a deadline after which the
        // store refuses them.
        uploadAuth.add(auth);
        return auth;
    }

    // ---------------------------------------------------------------- users

    private JSONObject login(JSONObject req) throws Fail, JSONException {
        JSONObject u = user(req.optString("userid"));
        if (!u.optString("password").equals(req.optString("password"))) {
            throw new Fail(1001, "密码错误");
        }
        return data("userid", u.getString("userid"), "nickname", u.optString("nickname"),
                "headpic", url(u.optString("headpic")), "coverpic", url(u.optString("coverpic")),
                "sex", u.optInt("sex", -1), "area", u.optString("area"), "miaoshu", u.optString("miaoshu"),
                "age", u.optString("age"), "guanzhu", guanzhuCount(u), "fensi", fensiCount(u),
                "shoucang", shoucangCount(u));
    }

    private JSONObject setPassword(JSONObject req) throws Fail, JSONException {
        user(req.optString("userid")).put("password", req.optString("password"));
        return new JSONObject();
    }

    /** type: 01 head (an upload key), 02 nickname, 03 sex, 04 area, 05 description, 06 age, 08 cover, 09 feedback. */
    private JSONObject updateUserInfo(JSONObject req) throws Fail, JSONException {
        JSONObject u = user(req.optString("userid"));
        String type = req.optString("type");
        String value = req.optString("value");
        switch (type) {
            case "01": u.put("headpic", "/files/" + value); break;
            case "02": u.put("nickname", value); break;
            case "03": u.put("sex", Integer.parseInt(value)); break;
            case "04": u.put("area", value); break;
            case "05": u.put("miaoshu", value); break;
            case "06": u.put("age", value); break;
            case "08": u.put("coverpic", value); break;
            case "09": feedback.add(u.getString("userid") + ": " + value); break;
            default: throw new Fail(1004, "未知的修改类型");
        }
        return data("type", type);
    }

    private JSONObject getShiMing(JSONObject req) throws Fail, JSONException {
        JSONObject s = user(req.optString("userid")).optJSONObject("shiming");
        JSONObject out = new JSONObject();
        for (String key : SHIMING_KEYS) {
            out.put(key, s == null ? "" : url(s.optString(key)));
        }
        return out;
    }

    /** A submitted real-name check waits for review: real "false", shenhe "0". */
    private JSONObject upShiMing(JSONObject req) throws Fail, JSONException {
        JSONObject u = user(req.optString("userid"));
        u.put("shiming", data("real", "false", "name", req.optString("name"), "cardno", req.optString("cardno"),
                "card_zheng", req.optString("card_zheng"), "card_fan", req.optString("card_fan"), "shenhe", "0"));
        return data("shenhe", "0");
    }

    /** Another user's page as viewer myid sees it (getFriendInfo and getUserInfoList). */
    private JSONObject userPage(JSONObject req) throws Fail, JSONException {
        JSONObject u = user(req.optString("userid"));
        final String id = u.getString("userid");
        final String viewer = req.optString("myid");
        return data("nickName", u.optString("nickname"), "miaoshu", u.optString("miaoshu"),
                "age", u.optString("age"), "address", u.optString("area"), "avatar", url(u.optString("headpic")),
                "guanzhu", guanzhuCount(u), "fensi", fensiCount(u), "shoucang", shoucangCount(u),
                "isGuanzhu", String.valueOf(follows.contains(viewer + ">" + id)),
                "list", videoList(v -> v.optString("userid").equals(id) && visible(v, viewer)));
    }

    private JSONObject setUserGuanzhu(JSONObject req) throws Fail, JSONException {
        JSONObject me = user(req.optString("userid"));
        JSONObject other = user(req.optString("guanzhuid"));
        follows.add(me.getString("userid") + ">" + other.getString("userid"));
        return data("guanzhu", guanzhuCount(me), "fensi", fensiCount(other));
    }

    private JSONObject user(String userid) throws Fail {
        JSONObject u = users.get(userid);
        if (u == null) {
            throw new Fail(1002, "用户不存在");
        }
        return u;
    }

    private int guanzhuCount(JSONObject u) {
        return count(follows, u.optString("userid") + ">", true);
    }

    private int fensiCount(JSONObject u) {
        return count(follows, ">" + u.optString("userid"), false);
    }

    private int shoucangCount(JSONObject u) {
        return count(favourites, u.optString("userid") + ">", true);
    }

    private static int count(Set<String> pairs, String part, boolean prefix) {
        int n = 0;
        for (String p : pairs) {
            if (prefix ? p.startsWith(part) : p.endsWith(part)) n++;
        }
        return n;
    }

    // ---------------------------------------------------------------- videos

    /** A private video (yinsi "1") is seen only by its owner. */
    private static boolean visible(JSONObject v, String viewer) {
        return !"1".equals(v.optString("yinsi")) || v.optString("userid").equals(viewer);
    }

    private JSONObject getUgcList(JSONObject req) throws JSONException {
        final String type = req.optString("type");
        final String viewer = req.optString("userid");
        return data("list", videoList(v -> v.optString("type").equals(type) && visible(v, viewer)));
    }

    private JSONObject getShoucangList(JSONObject req) throws JSONException {
        final String viewer = req.optString("userid");
        return data("list", videoList(v -> favourites.contains(viewer + ">" + v.optString("fileid")) && visible(v, viewer)));
    }

    /** The matching videos, newest first, with their owner's current name and picture. */
    private JSONArray videoList(Predicate<JSONObject> filter) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject v : videos) {
            if (filter.test(v)) found.add(v);
        }
        found.sort((a, b) -> Long.compare(b.optLong("createTime"), a.optLong("createTime")));
        JSONArray list = new JSONArray();
        for (JSONObject v : found) {
            JSONObject owner = users.get(v.optString("userid"));
            list.put(data("playurl", url(v.optString("playurl")), "userid", v.optString("userid"),
                    "nickname", owner == null ? "" : owner.optString("nickname"),
                    "headpic", owner == null ? "" : url(owner.optString("headpic")),
                    "frontcover", url(v.optString("frontcover")), "fileid", v.optString("fileid"),
                    "createTime", v.optLong("createTime"), "viewerCount", v.optInt("viewerCount"),
                    "title", v.optString("title"), "type", v.optString("type")));
        }
        return list;
    }

    private JSONObject uploadUgc(JSONObject req) throws Fail, JSONException {
        String userid = user(req.optString("userid")).getString("userid");
        String fileid = req.optString("file_id");
        videos.add(data("fileid", fileid, "userid", userid, "title", req.optString("title"),
                "type", req.optString("type"), "yinsi", req.optString("yinsi", "0"),
                "playurl", req.optString("play_url"), "frontcover", req.optString("frontcover"),
                "createTime", System.currentTimeMillis(), "viewerCount", 0));
        return data("fileid", fileid);
    }

    /** type "zuopin" deletes the user's own video, "shoucang" one of their favourites. */
    private JSONObject delVideo(JSONObject req) throws Fail, JSONException {
        String userid = req.optString("userid");
        String fileid = req.optString("fileid");
        boolean removed;
        if ("zuopin".equals(req.optString("type"))) {
            removed = videos.removeIf(v -> v.optString("fileid").equals(fileid) && v.optString("userid").equals(userid));
            if (removed) {
                favourites.removeIf(p -> p.endsWith(">" + fileid));
            }
        } else if ("shoucang".equals(req.optString("type"))) {
            removed = favourites.remove(userid + ">" + fileid);
        } else {
            throw new Fail(1012, "未知的删除类型");
        }
        if (!removed) {
            throw new Fail(1005, "视频不存在");
        }
        return data("fileid", fileid);
    }

    // ---------------------------------------------------------------- forum

    /** type: a category, or "Mine" for the posts of userid. */
    private JSONObject getLuntan(JSONObject req) throws JSONException {
        boolean mine = "Mine".equals(req.optString("type"));
        String key = mine ? "userid" : "strType";
        String value = mine ? req.optString("userid") : req.optString("type");
        JSONArray list = new JSONArray();
        for (JSONObject p : posts) {
            if (p.optString(key).equals(value)) {
                JSONObject owner = users.get(p.optString("userid"));
                JSONArray images = p.optJSONArray("images");
                JSONObject out = data("id", p.optString("id"),
                        "luntanUserImage", owner == null ? "" : url(owner.optString("headpic")),
                        "luntanUserName", owner == null ? "" : owner.optString("nickname"),
                        "strType", p.optString("strType"), "luntanContent", p.optString("luntanContent"),
                        "pinglun", String.valueOf(commentsOf(p.optString("id")).size()),
                        "shoucang", String.valueOf(p.optInt("shoucang")));
                for (int i = 0; i < 3; i++) {
                    out.put("luntanImageUrl" + (i + 1), images != null && i < images.length() ? url(images.optString(i)) : "");
                }
                list.put(out);
            }
        }
        return data("list", list);
    }

    private JSONObject upTuwenInfo(JSONObject req) throws Fail, JSONException {
        String userid = user(req.optString("userid")).getString("userid");
        String id = String.valueOf(++nextId);
        JSONArray images = req.optJSONArray("images");
        posts.add(0, data("id", id, "userid", userid, "strType", req.optString("type"),
                "luntanContent", req.optString("title"), "images", images != null ? images : new JSONArray(),
                "shoucang", 0, "time", now("yyyy-MM-dd HH:mm")));
        return data("id", id);
    }

    private JSONObject setpinglunZan(JSONObject req) throws Fail, JSONException {
        JSONObject p = post(req.optString("id"));
        p.put("shoucang", p.optInt("shoucang") + 1);
        return data("shoucang", String.valueOf(p.optInt("shoucang")));
    }

    private JSONObject getPinglun(JSONObject req) throws Fail, JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject c : commentsOf(post(req.optString("id")).optString("id"))) {
            JSONObject u = users.get(c.optString("userid"));
            list.put(data("userid", c.optString("userid"), "userName", u == null ? "" : u.optString("nickname"),
                    "userImage", u == null ? "" : url(u.optString("headpic")),
                    "content", c.optString("content"), "time", c.optString("time")));
        }
        return data("list", list);
    }

    private JSONObject addPinglun(JSONObject req) throws Fail, JSONException {
        String id = post(req.optString("id")).optString("id");
        String userid = user(req.optString("userid")).getString("userid");
        comments.add(data("postId", id, "userid", userid, "content", req.optString("content"),
                "time", now("yyyy-MM-dd HH:mm")));
        return data("pinglun", String.valueOf(commentsOf(id).size()));
    }

    private JSONObject post(String id) throws Fail {
        for (JSONObject p : posts) {
            if (p.optString("id").equals(id)) return p;
        }
        throw new Fail(1006, "帖子不存在");
    }

    private List<JSONObject> commentsOf(String postId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : comments) {
            if (c.optString("postId").equals(postId)) found.add(c);
        }
        return found;
    }

    // ---------------------------------------------------------------- shop

    private JSONObject getShangjiaDetail(JSONObject req) throws Fail, JSONException {
        JSONObject shop = shops.get(req.optString("FactoryId"));
        if (shop == null) {
            throw new Fail(1007, "商家不存在");
        }
        JSONArray list = new JSONArray();
        for (JSONObject g : goods.values()) {
            if (g.optString("factoryId").equals(shop.optString("id"))) {
                list.put(data("id", g.optString("id"), "name", g.optString("name"),
                        "price", g.optString("price"), "image", url(g.optString("image"))));
            }
        }
        return data("factoryImage", url(shop.optString("factoryImage")), "factoryName", shop.optString("factoryName"),
                "factoryHaoping", shop.optString("factoryHaoping"), "factoryHistory", shop.optString("factoryHistory"),
                "mainImg", url(shop.optString("mainImg")), "list", list);
    }

    private JSONObject getGoodsDetail(JSONObject req) throws Fail, JSONException {
        JSONObject g = goodsOf(req.optString("goodsId"));
        JSONArray images = new JSONArray();
        JSONArray seedImages = g.optJSONArray("images");
        for (int i = 0; seedImages != null && i < seedImages.length(); i++) {
            images.put(url(seedImages.optString(i)));
        }
        return data("id", g.optString("id"), "goodsUrl", url(g.optString("image")), "goodsName", g.optString("name"),
                "goodsPrice", g.optString("price"), "goodsOriginPrice", g.optString("originPrice"),
                "sellCount", g.optString("sellCount"), "address", g.optString("address"),
                "peisong", g.optString("peisong"), "factoryName", shops.get(g.optString("factoryId")).optString("factoryName"),
                "images", images);
    }

    /** A new cart row for the goods, with the goods' own name, price and picture. */
    private JSONObject addGouWu(JSONObject req) throws Fail, JSONException {
        String userid = user(req.optString("userid")).getString("userid");
        JSONObject g = goodsOf(req.optString("GoodsId"));
        JSONObject shop = shops.get(g.optString("factoryId"));
        String id = String.valueOf(++nextId);
        carts.add(data("id", id, "userid", userid, "FactoryId", shop.optString("id"),
                "FactoryName", shop.optString("factoryName"), "GoodsId", g.optString("id"),
                "GoodsName", g.optString("name"), "GoodsPicUrl", g.optString("image"),
                "GoodsDescribe", g.optString("describe"), "GoodsPrice", g.optString("price"),
                "GoodsCount", String.valueOf(Integer.parseInt(req.optString("GoodsCount", "1")))));
        return data("id", id);
    }

    /** Turns the chosen cart rows into unpaid orders under one WeChat prepay. */
    private JSONObject getWeChat(JSONObject req) throws Fail, JSONException {
        String userid = user(req.optString("userid")).getString("userid");
        JSONArray ids = new JSONArray(req.optString("GouWuId", "[]"));
        Set<String> wanted = new HashSet<>();
        for (int i = 0; i < ids.length(); i++) {
            wanted.add(ids.getString(i));
        }
        String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
        String address = req.optString("name") + " " + req.optString("phone") + " " + req.optString("address");
        String time = now("yyyy-MM-dd HH:mm:ss");
        int ordered = 0;
        for (Iterator<JSONObject> it = carts.iterator(); it.hasNext(); ) {
            JSONObject row = it.next();
            if (row.optString("userid").equals(userid) && wanted.contains(row.optString("id"))) {
                it.remove();
                row.put("DingDan", "1").put("Address", address).put("DingDanStatus", "待支付")
                        .put("DingDanTime", time).put("prepayId", prepayId);
                orders.add(0, row);
                ordered++;
            }
        }
        if (ordered == 0) {
            throw new Fail(1010, "请选择要购买的商品");
        }
        lastPrepayId = prepayId;
        String nonce = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        return data("prepayId", prepayId, "nonceStr", nonce, "timeStamp", timeStamp,
                "sign", sha1(prepayId + nonce + timeStamp));
    }

    /** The app's payment confirmation names no order, so it settles the latest prepay. */
    private JSONObject payResult(JSONObject req) throws Fail, JSONException {
        int paid = 0;
        for (JSONObject o : orders) {
            if (!lastPrepayId.isEmpty() && o.optString("prepayId").equals(lastPrepayId)) {
                o.put("DingDanStatus", "已支付");
                paid++;
            }
        }
        if (paid == 0) {
            throw new Fail(1011, "没有待支付的订单");
        }
        return data("prepayId", lastPrepayId, "count", paid);
    }

    private JSONObject goodsOf(String id) throws Fail {
        JSONObject g = goods.get(id);
        if (g == null) {
            throw new Fail(1008, "商品不存在");
        }
        return g;
    }

    /** The user's cart rows or orders as the app reads them. */
    private JSONArray rowList(List<JSONObject> rows, String userid) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject row : rows) {
            if (row.optString("userid").equals(userid)) {
                JSONObject out = new JSONObject(row.toString());
                out.remove("userid");
                out.remove("prepayId");
                out.put("GoodsPicUrl", url(row.optString("GoodsPicUrl")));
                list.put(out);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- helpers

    /** A seed or head-picture URL "/files/<key>" made absolute for the calling client. */
    private String url(String s) {
        return s.startsWith("/files/") ? base + s : s;
    }

    private static JSONObject data(Object... keyValues) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    private static List<JSONObject> objects(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
