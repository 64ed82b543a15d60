/*
 * Shows the current user's orders in a list. onCreate sets up the status bar, binds the list view
 * to a NoteAdapter over mDingDanList, then asks the server for the orders using the user id. The
 * success callback turns each object in the response's "list" array into a TCGouwucheInfo, appends
 * it to the shared mDingDanList on the UI thread and has the adapter redraw. Because the adapter
 * wraps that same list object, filling the list and then calling updateList is how rows appear;
 * the back icon just finishes the activity.
 */
package com.zalvilor.qcloud.feiyi.goods;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalvilor.qcloud.feiyi.R;
import com.tencent.qcloud.ugckit.utils.BackgroundTasks;
import com.tencent.qcloud.ugckit.utils.TCUserMgr;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TCDingDanActivity extends Activity implements View.OnClickListener{
    private static final String TAG = "TCLoginActivity";
    protected boolean useThemestatusBarColor = false;
    protected boolean useStatusBarColor = true;
    private ImageView login_tv_back;
    private ListView listView;
    /**
     * Wraps mDingDanList itself, so changes made to that list show up once updateList is called.
     */
    NoteAdapter adapter;
    /**
     * Cleared before each request and appended to by the success callback; the adapter reads rows
     * from it.
     */
    private List<TCGouwucheInfo> mDingDanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dingdan);

        setStatusBar();
        listView = (ListView)findViewById(R.id.lv_dingdan_list);
        // initAdapter has to run after listView is found and before getDingDanListData, which
        // clears mDingDanList and later calls adapter.updateList; in any other order those fields
        // would still be null.
        initAdapter();
        getDingDanListData();

        login_tv_back = (ImageView)findViewById(R.id.iv_about_back);
        login_tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initAdapter()
    {
        // A fresh empty list; ArrayAdapter keeps this same instance rather than a copy, which is
        // what lets later additions reach the screen.
        mDingDanList = new ArrayList<>();
        adapter = new NoteAdapter(this,mDingDanList);
        listView.setAdapter(adapter);
    }

    /**
     * 适配器，用于填充集合中的数据
     */

    public class NoteAdapter extends ArrayAdapter{
        Context context = null;
        private int resourceId = R.layout.list_dingdan_item;

        /**
         * Rows use list_dingdan_item, and items are TCGouwucheInfo objects read back with a cast
         * in getView because the adapter is raw.
         */
        public NoteAdapter(Context context, List<TCGouwucheInfo> list){

            super(context, R.layout.list_dingdan_item, list);
            this.context = context;
        }

        //重写getview方法，使其适应你的布局文件
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Reuses the recycled row when ListView passes one, and inflates a new row only when
            // it does not; no parent is given, so the row is not attached here.
            if(convertView == null){
                LayoutInflater mInflater = LayoutInflater.from(context);
                view = mInflater.inflate(R.layout.list_dingdan_item, null);

            }

            //获取当前list子项对象
            TCGouwucheInfo note = (TCGouwucheInfo) getItem(position);

            // Glide is given the application context, so the load follows the application's
            // lifecycle rather than this activity's; login_bg shows until the picture arrives.
            ImageView goods_headimage = (ImageView) view.findViewById(R.id.goods_factory_rela_image_03);
            Glide.with(getApplicationContext()).load(note.strGoodsPicUrl).placeholder(R.drawable.login_bg).into(goods_headimage);

            TextView tv_factory_name = (TextView)view.findViewById(R.id.tv_factory_name);
            tv_factory_name.setText(note.strFactoryName);

            TextView tv_dingdan_bianhao = (TextView)view.findViewById(R.id.tv_dingdan_bianhao);
            tv_dingdan_bianhao.setText(note.strDingDanTime);

            TextView tv_fac_goods_miaoshu = (TextView)view.findViewById(R.id.tv_fac_goods_miaoshu);
            tv_fac_goods_miaoshu.setText(note.strGoodsDescribe);

            TextView tv_fac_goodsName = (TextView)view.findViewById(R.id.tv_fac_goodsName);
            tv_fac_goodsName.setText(note.strGoodsName);

            TextView tv_fac_price = (TextView)view.findViewById(R.id.tv_fac_price);
            tv_fac_price.setText(note.strGoodsPrice);

            TextView tv_fac_count= (TextView)view.findViewById(R.id.tv_fac_count);
            tv_fac_count.setText(note.strGoodsCount);

            TextView tv_address= (TextView)view.findViewById(R.id.tv_address);
            tv_address.setText(note.strAddress);

            TextView tv_all_price= (TextView)view.findViewById(R.id.tv_all_price);
            // The total is count times unit price. With strGoodsCount "3" and strGoodsPrice "12.5"
            // it is 3 * 12.5 = 37.5, which is shown as 合计：37.50元. If either string is not a
            // number, NumberFormatException is thrown out of getView.
            float fTotal = Integer.parseInt(note.strGoodsCount)*Float.parseFloat(note.strGoodsPrice);
            // DecimalFormat rounds half-even by default, so a product of 2.125 is shown as "2.12".
            DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
            String strTotal = df.format(fTotal);//返回的是String类型
            tv_all_price.setText("合计："+strTotal+"元");

            TextView tv_zhuangtai= (TextView)view.findViewById(R.id.tv_zhuangtai);
            tv_zhuangtai.setText(note.strDingDanStatus);

            return view;
        }
        /**
         * Only redraws from the current contents of the backing list, so callers add items to
         * mDingDanList first.
         */
        public void updateList() {
            notifyDataSetChanged();
        }
    }

    /**
     * Lays content under the status bar and colors the bar white, or colorTheme when
     * useThemestatusBarColor is set. On 4.4 it sets the translucent-status flag on the window's
     * layout params, and below that it only shows a toast.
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

        // On 6.0 and above this replaces the visibility flags set above, dropping LAYOUT_STABLE
        // and adding LIGHT_STATUS_BAR so the status-bar icons turn dark against the white bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && useStatusBarColor) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    public void getDingDanListData() {
        // Emptied before asking again so repeated calls do not duplicate rows; the adapter learns
        // of the change only when the success callback calls updateList.
        mDingDanList.clear();
        try {
            // The body carries only the logged-in user's id. put can throw JSONException, which
            // the catch below prints.
            JSONObject data = new JSONObject()
                    .put("userid", TCUserMgr.getInstance().getUserId());

            TCUserMgr.getInstance().request("/GetMyDingDan", data,new TCUserMgr.HttpCallback("GetMyDingDan", new TCUserMgr.Callback() {
                @Override
                public void onFailure(int code, String msg) {

                }

                @Override
                public void onSuccess(JSONObject data) {
                    //解析订单并填充列表
                    final JSONArray dataArray = data.optJSONArray("list");
                    // The list view reads mDingDanList on the UI thread, so it is filled there.
                    BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != dataArray) {
                                JSONObject item;
                                for (int i = 0; i < dataArray.length(); i++) {
                                    // optJSONObject gives null for entries that are not objects;
                                    // those are skipped without ending the loop.
                                    item = dataArray.optJSONObject(i);

                                    if (null != item) {
                                        TCGouwucheInfo dingDanInfo = new TCGouwucheInfo(item);
                                        mDingDanList.add(dingDanInfo);
                                    }
                                }
                            }
                            // Runs even when no array came back, so the view is still refreshed
                            // after the clear.
                            adapter.updateList();
                        }
                    });
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
