/*
 * Shows one shop's page: header images, name, rating and history text, and a two-column grid of
 * its goods, where tapping a picture opens that item's detail screen. onCreate reads the shop id
 * from the launching intent, builds the adapter over an empty list and then requests the shop's
 * details. The response stores the header strings in fields and, on the UI thread, refills the
 * list, fills the header views and refreshes the grid. Grid items are TCFactoryGoodsInfo objects
 * built from the response's list entries.
 */
package com.zalvilor.qcloud.feiyi.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalvilor.qcloud.feiyi.R;
import com.tencent.qcloud.ugckit.utils.BackgroundTasks;
import com.tencent.qcloud.ugckit.utils.TCUserMgr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TCShangJiaActivity extends Activity implements View.OnClickListener {
    private GridView listView;
    NoteAdapter adapter;
    private List<TCFactoryGoodsInfo> mDataList;
    /**
     * Replaced in onCreate by the intent's FactoryId extra, which getStringExtra returns as null
     * when absent; org.json's put with a null value leaves the key out of the request.
     */
    public String FactoryId = "";
    /**
     * Header values from the last response, written in onSuccess and read by the UI-thread
     * runnable it posts.
     */
    public String factoryImage;
    public String factoryName;
    public String factoryHaoping;
    public String factoryHistory;
    public String mainImg;

    private ImageView image_logo;
    private ImageView image_top_main;
    private TextView tv_factory_name;
    private TextView goods_factory_haopinglv;
    private TextView goods_factory_lishi;

    private static final String TAG = "TCLoginActivity";
    private ImageView login_tv_back;

    protected boolean useThemestatusBarColor = false;//是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用白色
    protected boolean useStatusBarColor = true;//是否使用状态栏文字和图标为暗色，如果状态栏采用了白色，则需要使状态栏和图标为暗色，android6.0以上可以设置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.active_shangjia_zhuye);
        setStatusBar();

        listView = (GridView)findViewById(R.id.shangjia_goods_list);
        // Must be read before getFactoryData, which sends it.
        FactoryId = getIntent().getStringExtra("FactoryId");
        image_logo = (ImageView)findViewById(R.id.image_logo);
        image_top_main = (ImageView)findViewById(R.id.image_top_main);
        tv_factory_name = (TextView)findViewById(R.id.tv_factory_name);
        goods_factory_haopinglv = (TextView)findViewById(R.id.goods_factory_haopinglv);
        goods_factory_lishi = (TextView)findViewById(R.id.goods_factory_lishi);
        // initAdapter must run first, because the response callback uses mDataList and adapter.
        initAdapter();
        getFactoryData();
        login_tv_back = (ImageView) findViewById(R.id.iv_about_back);
        login_tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Creates the list and the adapter; the updateList call here only redraws an empty grid.
     */
    public void initAdapter(){
        mDataList = new ArrayList<>();
        adapter = new NoteAdapter(this, mDataList);
        listView.setAdapter(adapter);

        adapter.updateList();
    }

    /**
     * Sends one asynchronous request; nothing on the page is filled until onSuccess runs.
     */
    public void getFactoryData() {
        try {
            JSONObject jsonRequest = new JSONObject()
                    .put("FactoryId", FactoryId);
            TCUserMgr.getInstance().request("/GetShangjiaDetail", jsonRequest,
                    new TCUserMgr.HttpCallback("GetShangjiaDetail",new TCUserMgr.Callback() {
                        @Override
                        public void onSuccess(JSONObject data) {

                            // optString gives "" for missing keys, so a sparse response leaves
                            // blank texts and empty image addresses rather than nulls.
                            factoryImage = data.optString("factoryImage");
                            factoryName = data.optString("factoryName");
                            factoryHaoping = data.optString("factoryHaoping");
                            factoryHistory = data.optString("factoryHistory");
                            mainImg = data.optString("mainImg");
                            // A missing "list" gives null; the grid is then cleared and stays
                            // empty.
                            final JSONArray dataArray = data.optJSONArray("list");
                            // Views, the adapter and its list are touched only from this UI-thread
                            // runnable.
                            BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Unlike the cart screen, the list is cleared on each response,
                                    // so a repeated response replaces the goods instead of
                                    // appending to them.
                                    mDataList.clear();
                                    if (dataArray != null){
                                        for (int i = 0; i < dataArray.length(); i++)
                                        {
                                            JSONObject item = dataArray.optJSONObject(i);
                                            if (item == null)
                                                continue;
                                            TCFactoryGoodsInfo goodsInfo = new TCFactoryGoodsInfo(item);
                                            mDataList.add(goodsInfo);
                                        }
                                    }
                                    Glide.with(getApplicationContext()).load(factoryImage).into(image_logo);
                                    Glide.with(getApplicationContext()).load(mainImg).into(image_top_main);

                                    tv_factory_name.setText(factoryName);
                                    goods_factory_haopinglv.setText(factoryHaoping);
                                    goods_factory_lishi.setText(factoryHistory);
                                    // Notified last, so the grid rebuilds its cells from the
                                    // refilled list.
                                    adapter.updateList();
                                }
                            });
                        }

                        @Override
                        public void onFailure(int code, final String msg) {

                        }
                    }));
        } catch (Exception e) {
            // Exceptions raised while building or sending the request are only logged.
            e.printStackTrace();
        }
    }

    /**
     * Same status bar handling as the cart screen: a white or theme bar behind the layout on 5.0
     * and above, a translucent bar on 4.4, a toast below that, and dark icons on 6.0 and above.
     */
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (useThemestatusBarColor) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorTheme));
            } else {
                getWindow().setStatusBarColor(Color.WHITE);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //4.4到5.0
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        } else {
            Toast.makeText(this, "低于4.4的android系统版本不存在沉浸式状态栏", Toast.LENGTH_SHORT).show();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //android6.0以后可以对状态栏文字颜色和图标进行修改
            if (useStatusBarColor) {
                // This replaces the flag set of the first call, so on 6.0 and above LAYOUT_STABLE
                // is dropped.
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:
                break;
        }
    }

    /**
     * Grid adapter over mDataList with fixed-size cells; as an inner class it reads the activity's
     * resources and starts activities through it.
     */
    public class NoteAdapter extends ArrayAdapter {
        private int resourceId = R.layout.list_shangjia_goods_item;
        Context context = null;

        public NoteAdapter(Context context, List<TCFactoryGoodsInfo> data) {
            super(context, R.layout.list_shangjia_goods_item, data);
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_shangjia_goods_item, null);
                // Cell width is half the screen width after taking off 100 px, with integer
                // division, and the height is 1.3 times that; e.g. 1080 px gives (1080 - 100) / 2
                // = 490 wide and (int)(490 × 1.3) = 637 high. Sizes are set only when a view is
                // inflated, and reused views keep them.
                int width = (getResources().getDisplayMetrics().widthPixels - 100)/2;
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(width,(int)(width*1.3d));
                convertView.setLayoutParams(param);
            }
            final TCFactoryGoodsInfo goodsInfo = (TCFactoryGoodsInfo) getItem(position);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.goods_factory_rela_image_01);
            Glide.with(getApplicationContext()).load(goodsInfo.image).into(imageView);
            // The listener is replaced on each bind, so position refers to the item this cell
            // shows now.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getApplication() only supplies the package for the target component;
                    // startActivity is the activity's own, so the new screen starts in this task.
                    Intent intent = new Intent(getApplication(), TCGoodsInfoActivity.class);
                    TCFactoryGoodsInfo goodsInfo = (TCFactoryGoodsInfo) getItem(position);
                    intent.putExtra("goodsId", goodsInfo.id);
                    startActivity(intent);
                }
            });

            String strGoodsname = goodsInfo.name;
            TextView tv_goodsName = (TextView) convertView.findViewById(R.id.tv_fac_goodsName);
            tv_goodsName.setText(strGoodsname);
            // The price value is shown with a yuan sign in front, e.g. 28.00 shows as ¥28.00.
            String strGoodsprice = "¥"+goodsInfo.price;
            TextView tv_goodsprice = (TextView) convertView.findViewById(R.id.tv_fac_price);
            tv_goodsprice.setText(strGoodsprice);

            return convertView;
        }

        /**
         * Only tells the grid to rebuild from mDataList; call it on the UI thread after the list
         * changes.
         */
        public void updateList() {
            notifyDataSetChanged();
        }

    }
}
