/*
 * Holds one factory's profile for display: its image, name, factoryHaoping and factoryHistory
 * values, plus three product slots that each have an image URL, a price and a goods id. The JSON
 * constructor copies every field from the key of the same name, so a key the server omits becomes
 * an empty string. The no-argument constructor leaves every field null.
 */
package com.zalvilor.qcloud.feiyi.goods;

import java.io.Serializable;

import org.json.JSONObject;

public class TCFactoryMainInfo implements Serializable {

    public String id;
    public String factoryImage;
    public String factoryName;
    public String factoryHaoping;
    public String factoryHistory;
    public String factoryImageUrl1;
    public String factoryImageUrl2;
    public String factoryImageUrl3;
    public String factoryImagePrice1;
    public String factoryImagePrice2;
    public String factoryImagePrice3;
    /**
     * Each numbered goods id belongs with the image URL and price that carry the same number.
     */
    public String factoryGoodsId1;
    public String factoryGoodsId2;
    public String factoryGoodsId3;

    public TCFactoryMainInfo() {

    }

    public TCFactoryMainInfo(JSONObject videoJson) {
        try {
            id = videoJson.optString("id");
            factoryImage =  videoJson.optString("factoryImage");
            factoryName =  videoJson.optString("factoryName");
            factoryHaoping =  videoJson.optString("factoryHaoping");
            factoryHistory =  videoJson.optString("factoryHistory");
            factoryImageUrl1 =  videoJson.optString("factoryImageUrl1");
            factoryImageUrl2 =  videoJson.optString("factoryImageUrl2");
            factoryImageUrl3 =  videoJson.optString("factoryImageUrl3");
            factoryImagePrice1 = videoJson.optString("factoryImagePrice1");
            factoryImagePrice2 = videoJson.optString("factoryImagePrice2");
            factoryImagePrice3 = videoJson.optString("factoryImagePrice3");
            factoryGoodsId1 = videoJson.optString("factoryGoodsId1");
            factoryGoodsId2 = videoJson.optString("factoryGoodsId2");
            factoryGoodsId3 = videoJson.optString("factoryGoodsId3");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
