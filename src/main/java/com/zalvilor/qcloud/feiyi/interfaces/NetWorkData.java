package com.zalvilor.qcloud.feiyi.interfaces;

import com.tencent.qcloud.ugckit.utils.TCUserMgr;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The upload services' server calls.
 */
public class NetWorkData {
    private static NetWorkData instance;

    public static synchronized NetWorkData getInstance() {
        if (instance == null) {
            instance = new NetWorkData();
        }
        return instance;
    }

    /** A signature for uploads to the video store: {signature}. */
    public void getVodSig(TCUserMgr.Callback cb) {
        try {
            JSONObject body = new JSONObject().put("userid", TCUserMgr.getInstance().getUserId());
            TCUserMgr.getInstance().request("/getVodSig", body, new TCUserMgr.HttpCallback("getVodSig", cb));
        } catch (JSONException e) {
            cb.onFailure(-2, e.getMessage());
        }
    }

    /** Publishes a forum post of category type with the text title and the uploaded images. */
    public void upTuwenInfo(String type, String title, TCUserMgr.Callback cb) {
        try {
            JSONObject body = new JSONObject()
                    .put("userid", TCUserMgr.getInstance().getUserId())
                    .put("type", type)
                    .put("title", title)
                    .put("images", new JSONArray(cacheData.getInstance().imgTuWenList2));
            TCUserMgr.getInstance().request("/upTuwenInfo", body, new TCUserMgr.HttpCallback("upTuwenInfo", cb));
        } catch (JSONException e) {
            cb.onFailure(-2, e.getMessage());
        }
    }
}
