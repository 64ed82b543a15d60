/*
 * Shows one product's detail page and lets the user add it to the cart or buy it now. onCreate
 * binds the views, reads the "goodsId" extra and calls getGoodsData, whose success callback stores
 * the details and image URLs in fields and then fills the views on the UI thread. onClick reuses
 * those fields. The add button raises the shown count at once and sends a one-unit cart add,
 * lowering the count again on failure. The buy button adds the shown count to the cart and opens
 * TCGoodsTijiao with the new cart id and total.
 */
package com.zalvilor.qcloud.feiyi.goods;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalvilor.qcloud.feiyi.R;
import com.tencent.qcloud.ugckit.utils.BackgroundTasks;
import com.tencent.qcloud.ugckit.utils.TCUserMgr;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TCGoodsInfoActivity extends Activity implements View.OnClickListener{

    private static final String TAG = "TCLoginActivity";
    protected boolean useThemestatusBarColor = false;
    protected boolean useStatusBarColor = true;
    private ImageView login_tv_back;
    private ImageView image_top_main,goto_gouwuche,goods_image_01,goods_image_02,goods_image_03;
    private TextView goods_price,goods_origin_price,goods_name,goods_sell_count,goods_area,goods_peisong;
    private TextView goto_gouwuche_count;
    private TextView goods_add,goods_buy;
    /**
     * Sent as the product to fetch and as the goods id of every cart add; it becomes null if the
     * starting intent lacks the "goodsId" extra.
     */
    private String strGoodsId = "";
    /**
     * Only the first three URLs are shown, one per small image view; any further ones are kept but
     * not displayed.
     */
    private ArrayList<String> lstImages;


    /**
     * These fields are filled by the detail response and later read by onClick, so until that
     * response arrives they are still null.
     */
    private String id;
    private String goodsUrl;
    private String goodsName;
    private String goodsPrice;
    private String goodsOriginPrice;
    private String sellCount;
    private String address;
    private String peisong;
    private String factoryName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.active_shangpin_zhuye);
        setStatusBar();

        lstImages = new ArrayList<>();
        image_top_main = (ImageView)findViewById(R.id.image_top_main);
        goto_gouwuche = (ImageView) findViewById(R.id.goto_gouwuche);
        goto_gouwuche.setOnClickListener(this);

        goods_image_01 = (ImageView) findViewById(R.id.goods_image_01);
        goods_image_02 = (ImageView) findViewById(R.id.goods_image_02);
        goods_image_03 = (ImageView) findViewById(R.id.goods_image_03);

        goods_price = (TextView) findViewById(R.id.goods_price);
        goods_origin_price = (TextView) findViewById(R.id.goods_origin_price);
        goods_name = (TextView) findViewById(R.id.goods_name);
        goods_sell_count = (TextView) findViewById(R.id.goods_sell_count);
        goods_area = (TextView) findViewById(R.id.goods_area);
        goods_peisong = (TextView) findViewById(R.id.goods_peisong);


        login_tv_back = (ImageView)findViewById(R.id.iv_about_back);
        login_tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        strGoodsId = getIntent().getStringExtra("goodsId");

        goods_add = (TextView)findViewById(R.id.goods_add);
        goods_buy = (TextView)findViewById(R.id.goods_buy);
        goods_add.setOnClickListener(this);
        goods_buy.setOnClickListener(this);

        goto_gouwuche_count = (TextView)findViewById(R.id.goto_gouwuche_count);

        // Called last, so every view that the callback writes to is already bound.
        getGoodsData();
    }

    public void getGoodsData() {
        try {
            // If strGoodsId is null, put leaves the key out of the body; a JSONException from put
            // ends up in the catch below.
            JSONObject data = new JSONObject()
                    .put("goodsId", strGoodsId);

            TCUserMgr.getInstance().request("/GetGoodsDetail", data,new TCUserMgr.HttpCallback("GetGoodsDetail", new TCUserMgr.Callback() {
                @Override
                public void onFailure(int code, String msg) {

                }

                @Override
                public void onSuccess(JSONObject data) {

                    // optString turns any missing key into an empty string, so an incomplete
                    // response shows blanks instead of failing.
                    id = data.optString("id");
                    goodsUrl = data.optString("goodsUrl");
                    goodsName = data.optString("goodsName");
                    goodsPrice = data.optString("goodsPrice");
                    // The original price is stored with its label and currency sign already in
                    // front, e.g. "38" becomes "原价￥38".
                    goodsOriginPrice =  "原价￥"+data.optString("goodsOriginPrice");
                    sellCount = data.optString("sellCount");
                    address = data.optString("address");
                    peisong= data.optString("peisong");
                    factoryName= data.optString("factoryName");

                    JSONArray dataArray = data.optJSONArray("images");
                    // Cleared first so a repeated load does not add to old URLs; a missing
                    // "images" array leaves the list empty.
                    lstImages.clear();
                    if (null != dataArray) {
                        String imageUrl ="";
                        for (int i = 0; i < dataArray.length(); i++) {
                            // Entries are taken as text in order, and an entry's position decides
                            // which small image view shows it.
                            imageUrl = dataArray.optString(i);
                            lstImages.add(imageUrl);
                        }
                    }

                    //返回主线程处理UI
                    BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Glide.with(getApplicationContext()).load(goodsUrl).into(image_top_main);

                            goods_price.setText(goodsPrice);
                            goods_origin_price.setText(goodsOriginPrice);
                            goods_name.setText(goodsName);
                            goods_sell_count.setText(sellCount);
                            goods_area.setText(address);
                            goods_peisong.setText(peisong);

                            // The size checks let a product with fewer than three images fill only
                            // that many views; with two URLs, goods_image_03 keeps its current
                            // content.
                            if ( lstImages.size()>=1) {
                                Glide.with(getApplicationContext()).load(lstImages.get(0)).into(goods_image_01);
                            }
                            if (lstImages.size()>=2) {
                                Glide.with(getApplicationContext()).load(lstImages.get(1)).into(goods_image_02);
                            }
                            if (lstImages.size()>=3) {
                                Glide.with(getApplicationContext()).load(lstImages.get(2)).into(goods_image_03);
                            }

                        }
                    });
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same status-bar setup as the order list screen: a white bar, or colorTheme when
     * useThemestatusBarColor is set, then dark icons on 6.0 and above.
     */
    protected void setStatusBar() {
        //设置字体颜色为黑色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (useThemestatusBarColor) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorTheme));// 设置状态栏颜色
            } else {
                getWindow().setStatusBarColor(Color.WHITE);// 设置状态栏颜色
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams winParams = getWindow().getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
        } else {
            Toast.makeText(this, "低于4.4的android系统版本不存在沉浸式状态栏", Toast.LENGTH_SHORT).show();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && useStatusBarColor) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

    }
    @Override
    public void onClick(View v) {
        // This local id hides the id field that the detail response fills.
        int id = v.getId();
        if (id == R.id.goto_gouwuche) {
            Intent intent=new Intent(this,TCGouWuCheActivity.class);
            startActivity(intent);
        } else if (id == R.id.goods_buy) {
            // 数量为0时按1件购买
            final String finalStrCount = goto_gouwuche_count.getText().toString().equals("0") ? "1" : goto_gouwuche_count.getText().toString();

            // Adds the chosen quantity to the cart using the details from the detail response; the
            // order page needs the cart entry id that comes back.
            TCUserMgr.getInstance().addGouWu(TCUserMgr.getInstance().getUserId(), factoryName, strGoodsId, goodsName, goodsPrice, finalStrCount, goodsUrl,new TCUserMgr.Callback() {
                @Override
                public void onFailure(int code, String msg) {

                }

                @Override
                public void onSuccess(JSONObject data) {
                    String gouwuId = data.optString("id");

                    BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent1 = new Intent(getApplicationContext(), TCGoodsTijiao.class);
                            // The cart id is sent as a one-element JSON array string, e.g. ["42"]
                            // for id 42, and TCGoodsTijiao passes it on unchanged.
                            intent1.putExtra("GouWuId", new JSONArray().put(gouwuId).toString());

                            // The total uses the text in goods_price, which the detail callback
                            // set to goodsPrice. Count "2" and price "19.9" give 39.8, which is
                            // formatted as "39.80" and passed as GouWuMoney.
                            float fTotal = Integer.parseInt(finalStrCount)*Float.parseFloat(goods_price.getText().toString());
                            DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
                            String strTotal = df.format(fTotal);//返回的是String类型

                            intent1.putExtra("GouWuMoney", strTotal);
                            startActivity(intent1);
                        }
                    });
                }
            });

        } else if (id ==  R.id.goods_add) {
            // The shown count goes up by one before the server answers, so each tap raises it
            // once, e.g. from "2" to "3".
            goto_gouwuche_count.setText((String.valueOf((Integer.parseInt(goto_gouwuche_count.getText().toString())+1))));

            // Each tap adds exactly one unit to the cart, whatever count is shown.
            TCUserMgr.getInstance().addGouWu(TCUserMgr.getInstance().getUserId(), factoryName, strGoodsId, goodsName, goodsPrice, "1", goodsUrl,new TCUserMgr.Callback() {
                @Override
                public void onFailure(int code, String msg) {
                    // Not added: the count shown goes back down by one.
                    BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Works from the current text rather than a saved value, so other taps
                            // are kept: a count of 3 after one failed add becomes 2.
                            goto_gouwuche_count.setText(String.valueOf(Integer.parseInt(goto_gouwuche_count.getText().toString()) - 1));
                        }
                    });
                }

                @Override
                public void onSuccess(JSONObject data) {

                }
            });
        }
    }

}
