package com.zalvilor.qcloud.feiyi.luntan;

import org.json.JSONObject;

/**
 * One forum post as the server sends it in the list of /getLuntan. All values are strings;
 * pinglun is the comment count and shoucang the like count. Missing keys become "".
 */
public class TCLuntanInfo {
    public String id;
    public String luntanUserImage;   //发帖用户头像
    public String luntanUserName;    //发帖用户名字
    public String strType;           //分类
    public String luntanContent;     //讨论内容
    public String luntanImageUrl1;   //讨论图片
    public String luntanImageUrl2;
    public String luntanImageUrl3;
    public String pinglun;           //评论数量
    public String shoucang;          //点赞数量

    public TCLuntanInfo(JSONObject data) {
        id = data.optString("id");
        luntanUserImage = data.optString("luntanUserImage");
        luntanUserName = data.optString("luntanUserName");
        strType = data.optString("strType");
        luntanContent = data.optString("luntanContent");
        luntanImageUrl1 = data.optString("luntanImageUrl1");
        luntanImageUrl2 = data.optString("luntanImageUrl2");
        luntanImageUrl3 = data.optString("luntanImageUrl3");
        pinglun = data.optString("pinglun");
        shoucang = data.optString("shoucang");
    }
}
