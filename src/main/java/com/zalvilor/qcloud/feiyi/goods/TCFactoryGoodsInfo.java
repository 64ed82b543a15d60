/*
 * Holds one factory product's id, price, name and image as strings copied from JSON; optString
 * turns a missing key into an empty string, while the empty constructor leaves all four fields
 * null.
 */
package com.zalvilor.qcloud.feiyi.goods;

import java.io.Serializable;

import org.json.JSONObject;

public class TCFactoryGoodsInfo implements Serializable {

    public String id;
    public String price;
    public String name;
    public String image;

    public TCFactoryGoodsInfo() {

    }

    public TCFactoryGoodsInfo(JSONObject videoJson) {
        try {
            id = videoJson.optString("id");
            price = videoJson.optString("price");
            name =  videoJson.optString("name");
            image = videoJson.optString("image");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
