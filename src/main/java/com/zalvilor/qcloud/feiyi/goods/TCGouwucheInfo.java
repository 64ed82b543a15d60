/*
 * Holds one cart row as read from a server JSON object, plus a selection flag that is set in the
 * app and not read from JSON. The JSON constructor sets each core field, while the four order
 * fields are set only when their keys are present and otherwise stay null.
 */
package com.zalvilor.qcloud.feiyi.goods;

import java.io.Serializable;

import org.json.JSONObject;

public class TCGouwucheInfo implements Serializable {
    /**
     * The cart code treats only 1 as ticked. The JSON constructor does not set it, so parsed rows
     * start at 0.
     */
    public int nCheck = 0;  //是否选中
    public String id;
    public String strFactoryId;   //商家ID
    public String strFactoryName;   //商家名字
    public String strGoodsId;          //货物ID
    public String strGoodsName;        //商品名称
    public String strGoodsPicUrl;      //图片地址
    public String strGoodsDescribe;    //描述
    public String strGoodsPrice;      //金额
    public String strGoodsCount;      //个数

    public String strDingDan;      //检查是否是订单
    public String strAddress;      //地址
    public String strDingDanStatus;      //订单状态
    public String strDingDanTime;      //下单时间

    public TCGouwucheInfo(){

    }
    public TCGouwucheInfo(JSONObject jsonInfo) {
        try {
            // optString returns "" for a missing key, so a missing key gives an empty string in
            // these fields.
            id = jsonInfo.optString("id");
            strFactoryId = jsonInfo.optString("FactoryId");
            strFactoryName = jsonInfo.optString("FactoryName");
            strGoodsId = jsonInfo.optString("GoodsId");
            strGoodsName = jsonInfo.optString("GoodsName");
            strGoodsPicUrl = jsonInfo.optString("GoodsPicUrl");
            strGoodsDescribe = jsonInfo.optString("GoodsDescribe");
            strGoodsPrice = jsonInfo.optString("GoodsPrice");
            strGoodsCount = jsonInfo.optString("GoodsCount");
            // has() keeps these order fields null when the key is missing, unlike the fields
            // above, which become empty strings.
            if (jsonInfo.has("DingDan")){
                strDingDan = jsonInfo.optString("DingDan");
            }
            if (jsonInfo.has("Address")){
                strAddress = jsonInfo.optString("Address");
            }
            if (jsonInfo.has("DingDanStatus")){
                strDingDanStatus = jsonInfo.optString("DingDanStatus");
            }
            if (jsonInfo.has("DingDanTime")){
                strDingDanTime = jsonInfo.optString("DingDanTime");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
