/*
 * Holds one goods line as strings read from a JSON object; the no-argument constructor leaves
 * every field null.
 */
package com.zalvilor.qcloud.feiyi.goods;

import java.io.Serializable;

import org.json.JSONObject;

public class TCGouwucheGoodsInfo implements Serializable {
    public String strGoodsId;          //货物ID
    public String strGoodsName;        //商品名称
    public String strGoodsDescribe;    //描述
    public String strGoodsPrice;      //金额
    public String strGoodsCount;      //个数

    public TCGouwucheGoodsInfo(){

    }
    /**
     * optString returns an empty string for a missing key, so a missing GoodsCount, for example,
     * gives "" rather than null.
     */
    public TCGouwucheGoodsInfo(JSONObject jsonInfo) {
        try {
            strGoodsId = jsonInfo.optString("GoodsId");
            strGoodsName = jsonInfo.optString("GoodsName");
            strGoodsDescribe = jsonInfo.optString("GoodsDescribe");
            strGoodsPrice = jsonInfo.optString("GoodsPrice");
            strGoodsCount = jsonInfo.optString("GoodsCount");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
