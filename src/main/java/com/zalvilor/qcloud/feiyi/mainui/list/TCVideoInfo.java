package com.zalvilor.qcloud.feiyi.mainui.list;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One short video as the server lists it. Serializable, because whole lists of these are handed
 * to TCVodPlayerActivity as an intent extra.
 */
public class TCVideoInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String playurl;      //播放地址
    public String userid;       //作者id
    public String nickname;     //作者昵称
    public String headpic;      //作者头像
    public String frontcover;   //封面
    public String fileid;       //点播文件id
    public long createTime;     //发布时间
    public int viewerCount;     //观看数

    public TCVideoInfo(JSONObject data) {
        playurl = getString(data, "playurl");
        userid = getString(data, "userid");
        nickname = getString(data, "nickname");
        headpic = getString(data, "headpic");
        frontcover = getString(data, "frontcover");
        fileid = getString(data, "fileid");
        createTime = data.optLong("createTime");
        viewerCount = data.optInt("viewerCount");
    }

    // A missing key or a JSON null gives null, so callers' "== null" fallbacks apply.
    private static String getString(JSONObject data, String key) {
        return data.isNull(key) ? null : data.optString(key);
    }
}
