package com.tencent.qcloud.ugckit.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zalvilor.qcloud.feiyi.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's client of its server and its logged-in user (project code, although it sits in the
 * kit's package). Every call POSTs JSON to serverUrl + path on a new worker thread; the reply
 * envelope {"code","message","data"} becomes onSuccess(data) or onFailure(code, message), still on
 * that worker thread. The logged-in user's profile is cached and kept in SharedPreferences, so the
 * login survives a restart until logout.
 */
public class TCUserMgr {
    private static final String TAG = "TCUserMgr";
    private static final String PREFS_NAME = "TCUserInfo";
    private static final String PREFS_PROFILE = "profile";

    private static TCUserMgr instance;

    /** The server's "/files/" prefix; an uploaded key appended to it is the file's URL. */
    public String strWebHead = "";

    private String mServerUrl = "";
    private SharedPreferences mPrefs;
    /** The logged-in user's profile as the login reply gave it, with later changes applied. */
    private JSONObject mProfile = new JSONObject();

    public interface Callback {
        void onSuccess(JSONObject data);

        void onFailure(int code, String msg);
    }

    /**
     * Turns a reply body into the callback: code 0 gives onSuccess(data), any other code
     * onFailure(code, message); no reply gives -1, an unreadable one -2.
     */
    public static class HttpCallback {
        private final String module;
        private final Callback callback;

        public HttpCallback(String module, Callback callback) {
            this.module = module;
            this.callback = callback;
        }

        void onReply(String body) {
            if (body == null) {
                callback.onFailure(-1, "网络错误，请稍后重试");
                return;
            }
            int code;
            String message;
            JSONObject data;
            try {
                JSONObject reply = new JSONObject(body);
                code = reply.getInt("code");
                message = reply.optString("message");
                data = reply.optJSONObject("data");
            } catch (JSONException e) {
                Log.w(TAG, module + ": bad reply " + body);
                callback.onFailure(-2, "数据解析错误");
                return;
            }
            if (code == 0) {
                callback.onSuccess(data != null ? data : new JSONObject());
            } else {
                Log.w(TAG, module + ": " + code + " " + message);
                callback.onFailure(code, message);
            }
        }
    }

    public static synchronized TCUserMgr getInstance() {
        if (instance == null) {
            instance = new TCUserMgr();
        }
        return instance;
    }

    /** Called by the Application: finds the server and loads the saved login. */
    public void initContext(Context context) {
        mServerUrl = System.getProperty("server_url", context.getString(R.string.server_url));
        strWebHead = mServerUrl + "/files/";
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try {
            mProfile = new JSONObject(mPrefs.getString(PREFS_PROFILE, "{}"));
        } catch (JSONException e) {
            mProfile = new JSONObject();
        }
    }

    /** POSTs body to serverUrl + path on a new thread and hands the reply to callback. */
    public void request(final String path, final JSONObject body, final HttpCallback callback) {
        new Thread() {
            @Override
            public void run() {
                String reply = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(mServerUrl + path).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(30000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        bytes.write(buf, 0, n);
                    }
                    in.close();
                    conn.disconnect();
                    reply = bytes.toString("UTF-8");
                } catch (IOException e) {
                    Log.w(TAG, path + ": " + e);
                }
                callback.onReply(reply);
            }
        }.start();
    }

    /** Sends the key/value pairs as a JSON object to path. */
    private void post(String path, Callback cb, Object... keyValues) {
        JSONObject body = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                body.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            cb.onFailure(-2, e.getMessage());
            return;
        }
        request(path, body, new HttpCallback(path.substring(1), cb));
    }

    // ---------------------------------------------------------------- server calls

    /** On success the reply (the user's profile) becomes the cached and saved login. */
    public void login(String userid, String password, final Callback cb) {
        post("/login", new Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                synchronized (TCUserMgr.this) {
                    mProfile = data;
                    save();
                }
                cb.onSuccess(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                cb.onFailure(code, msg);
            }
        }, "userid", userid, "password", password);
    }

    /** Sets a new password for the account (TCForgetActivity). */
    public void setPassword(String userid, String password, Callback cb) {
        post("/setPassword", cb, "userid", userid, "password", password);
    }

    /**
     * Changes one profile field; type is its code: 01 head (an uploaded key), 02 nickname, 03 sex,
     * 04 area, 05 description, 06 age, 08 cover (a URL), 09 feedback. The head and cover, which
     * the callers don't store themselves, are cached here on success. cb may be null.
     */
    public void updateUserInfo(String userid, final String value, final String type, final Callback cb) {
        post("/updateUserInfo", new Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                if ("01".equals(type)) {
                    setHeadPic(strWebHead + value);
                } else if ("08".equals(type)) {
                    setCoverPic(value);
                }
                if (cb != null) {
                    cb.onSuccess(data);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (cb != null) {
                    cb.onFailure(code, msg);
                }
            }
        }, "userid", userid, "type", type, "value", value);
    }

    /** Saves url as the user's cover on the server and, on success, in the cache. */
    public void setCoverPic(String url, Callback cb) {
        updateUserInfo(getUserId(), url, "08", cb);
    }

    /** Real-name data: real, name, cardno, card_zheng, card_fan, shenhe. */
    public void getShiMing(String userid, Callback cb) {
        post("/getShiMing", cb, "userid", userid);
    }

    public void upShiMing(String userid, String name, String cardno, String cardZheng, String cardFan, Callback cb) {
        post("/upShiMing", cb, "userid", userid, "name", name, "cardno", cardno,
                "card_zheng", cardZheng, "card_fan", cardFan);
    }

    /** An upload token for the picture store: {token}. */
    public void getQiNiu(Callback cb) {
        post("/getQiNiu", cb, "userid", getUserId());
    }

    /** Puts goods into the user's cart; the reply carries the cart row's id. */
    public void addGouWu(String userid, String factoryName, String goodsId, String goodsName, String goodsPrice,
                         String count, String goodsUrl, Callback cb) {
        post("/addGouWu", cb, "userid", userid, "FactoryName", factoryName, "GoodsId", goodsId,
                "GoodsName", goodsName, "GoodsPrice", goodsPrice, "GoodsCount", count, "GoodsPicUrl", goodsUrl);
    }

    /**
     * Orders the cart rows whose ids are in gouwuIds (a JSON array as text) and asks for a WeChat
     * prepay: {prepayId, nonceStr, timeStamp, sign}.
     */
    public void getWeChat(String userid, String gouwuIds, String money, String name, String phone, String address,
                          String type, Callback cb) {
        post("/getWeChat", cb, "userid", userid, "GouWuId", gouwuIds, "money", money, "name", name,
                "phone", phone, "address", address, "type", type);
    }

    /** Another user's profile and videos as seen by myId (AddHaoYouActivity). */
    public void getFriendInfo(String userid, String myId, Callback cb) {
        post("/getFriendInfo", cb, "userid", userid, "myid", myId);
    }

    /** Another user's profile, videos and whether myId follows them (TCViewUserActivity). */
    public void getUserInfoList(String userid, String myId, Callback cb) {
        post("/getUserInfoList", cb, "userid", userid, "myid", myId);
    }

    /** userid follows guanzhuId; on success the cached follow count takes the server's. */
    public void setUserGuanzhu(String userid, String guanzhuId, final Callback cb) {
        post("/setUserGuanzhu", new Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                setProfile("guanzhu", data.optInt("guanzhu", getGuanzhu()));
                cb.onSuccess(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                cb.onFailure(code, msg);
            }
        }, "userid", userid, "guanzhuid", guanzhuId);
    }

    /** Likes forum post postId. */
    public void setpinglunZan(String userid, String postId, Callback cb) {
        post("/setpinglunZan", cb, "userid", userid, "id", postId);
    }

    /** Deletes one of the user's videos (type "zuopin") or one of their favourites ("shoucang"). */
    public void delVideo(String userid, String fileId, String type, Callback cb) {
        post("/delVideo", cb, "userid", userid, "fileid", fileId, "type", type);
    }

    // ---------------------------------------------------------------- the logged-in user

    public synchronized boolean hasUser() {
        return !getUserId().isEmpty();
    }

    /** Whether a login is saved on the device. */
    public boolean existUser() {
        return mPrefs.contains(PREFS_PROFILE);
    }

    public synchronized void logout() {
        mProfile = new JSONObject();
        mPrefs.edit().clear().apply();
    }

    public synchronized String getUserId() {
        return mProfile.optString("userid");
    }

    public synchronized String getNickname() {
        return mProfile.optString("nickname");
    }

    public void setNickName(String nickname) {
        setProfile("nickname", nickname);
    }

    public synchronized String getHeadPic() {
        return mProfile.optString("headpic");
    }

    public void setHeadPic(String url) {
        setProfile("headpic", url);
    }

    public void setCoverPic(String url) {
        setProfile("coverpic", url);
    }

    /** 0 男, 1 女, -1 未知. */
    public synchronized int getUserSex() {
        return mProfile.optInt("sex", -1);
    }

    public void setSex(int sex) {
        setProfile("sex", sex);
    }

    public synchronized String getArea() {
        return mProfile.optString("area");
    }

    public void setArea(String area) {
        setProfile("area", area);
    }

    public synchronized String getMiaoshu() {
        return mProfile.optString("miaoshu");
    }

    public void setMiaoshu(String miaoshu) {
        setProfile("miaoshu", miaoshu);
    }

    public synchronized String getAge() {
        return mProfile.optString("age");
    }

    public void setAge(String age) {
        setProfile("age", age);
    }

    public synchronized int getGuanzhu() {
        return mProfile.optInt("guanzhu");
    }

    public synchronized int getFensi() {
        return mProfile.optInt("fensi");
    }

    public synchronized int getShoucang() {
        return mProfile.optInt("shoucang");
    }

    private synchronized void setProfile(String key, Object value) {
        try {
            mProfile.put(key, value);
        } catch (JSONException e) {
            return;
        }
        save();
    }

    private void save() {
        mPrefs.edit().putString(PREFS_PROFILE, mProfile.toString()).apply();
    }
}
