/*
 * Shows the signed-in user's shopping cart as a list, lets the user tick rows and change counts,
 * keeps a running total of the ticked rows, and passes the ticked ids and that total to the order
 * screen. onCreate builds the adapter over mGouwucheList, then requests the cart; the response
 * fills the list on the UI thread and refreshes the view. Each tick or count change in a row
 * writes into that row's TCGouwucheInfo and then recomputes the total from the whole list, so
 * selection and counts live in the list items, not in the views. The submit click reads both the
 * list and the total label's text.
 */
package com.zalvilor.qcloud.feiyi.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.bumptech.glide.Glide;
import com.zalvilor.qcloud.feiyi.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.ugckit.utils.BackgroundTasks;
import com.tencent.qcloud.ugckit.utils.TCUserMgr;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener only for the submit button, which onCreate registers.
 */
public class TCGouWuCheActivity extends Activity implements View.OnClickListener {
    private ListView listView;
    NoteAdapter adapter;
    /**
     * Cart rows in server order. The adapter holds this same instance, and each row's selection
     * and count are stored in these items.
     */
    private List<TCGouwucheInfo> mGouwucheList;
    /**
     * Shows the sum of price times count over ticked rows, formatted by updateCount with two
     * decimals; its text is also what submit sends as the amount.
     */
    private TextView gouwche_jine_count;

    private TextView gouwuche_tijiao;
    private IWXAPI zhifuApi;

    private static final String TAG = "TCLoginActivity";
    private ImageView login_tv_back;

    protected boolean useThemestatusBarColor = false;//是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用白色
    protected boolean useStatusBarColor = true;//是否使用状态栏文字和图标为暗色，如果状态栏采用了白色，则需要使状态栏和图标为暗色，android6.0以上可以设置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or those lookups return null.
        setContentView(R.layout.activity_gouwuche);

        setStatusBar();
        zhifuApi = WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID");

        // The list view has to be found before initAdapter, which sets the adapter on it.
        listView = (ListView) findViewById(R.id.lv_gouwuche_list);
        gouwche_jine_count = (TextView)findViewById(R.id.gouwche_jine_count);
        // initAdapter must run before getGouwucheListData, because the request callback adds to
        // mGouwucheList and calls adapter, and both are created there.
        initAdapter();
        getGouwucheListData();

        login_tv_back = (ImageView) findViewById(R.id.iv_about_back);
        login_tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        gouwuche_tijiao = (TextView) findViewById(R.id.gouwuche_tijiao);
        gouwuche_tijiao.setOnClickListener(this);
    }

    /**
     * The adapter is handed this same list instance, so later clear/add on mGouwucheList appear
     * after notifyDataSetChanged.
     */
    public void initAdapter(){
        mGouwucheList = new ArrayList<>();
        adapter = new NoteAdapter(this, mGouwucheList);
        listView.setAdapter(adapter);
    }

    /**
     * Clears the list and sends an asynchronous cart request; the list is refilled only when
     * onSuccess runs, so right after this call it is empty.
     */
    public void getGouwucheListData() {
        mGouwucheList.clear();
        try {
            JSONObject jsonRequest = new JSONObject()
                    .put("userid", TCUserMgr.getInstance().getUserId());
            TCUserMgr.getInstance().request("/GetMyGouWuche", jsonRequest,
                    new TCUserMgr.HttpCallback("GetMyGouWuche",new TCUserMgr.Callback() {
                        @Override
                        public void onSuccess(JSONObject data) {
                            // A response without a "list" array gives null here, the loop is
                            // skipped and the cart stays empty.
                            final JSONArray dataArray = data.optJSONArray("list");
                            // The list view reads mGouwucheList on the UI thread, so the list is
                            // filled there too, then notified.
                            BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (dataArray != null){
                                        for (int i = 0; i < dataArray.length(); i++)
                                        {
                                            // Entries that are not JSON objects are skipped, so
                                            // one bad entry does not drop the rest.
                                            JSONObject item = dataArray.optJSONObject(i);
                                            if (item == null)
                                                continue;
                                            TCGouwucheInfo gouwucheInfo = new TCGouwucheInfo(item);
                                            mGouwucheList.add(gouwucheInfo);
                                        }
                                    }
                                    // Parsed items start with nCheck 0, so the total is not
                                    // recomputed here; it first changes when a row is ticked.
                                    adapter.updateList();
                                }
                            });
                        }
                        @Override
                        public void onFailure(int code, final String msg) {
                        }
                    }));
        } catch (Exception e) {
            // Exceptions raised while building or sending the request are only logged, and the
            // list stays cleared.
            e.printStackTrace();
        }
    }

    /**
     * Chooses the status bar look by API level: on 5.0 and above the layout draws behind a white
     * or theme-coloured bar, on 4.4 the bar is made translucent, and below that only a toast is
     * shown. On 6.0 and above, with useStatusBarColor, dark icons are asked for so they show on
     * the white bar.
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
                // setSystemUiVisibility replaces the whole flag set, so on 6.0 and above this call
                // leaves LAYOUT_FULLSCREEN and LIGHT_STATUS_BAR and drops the LAYOUT_STABLE set by
                // the first call.
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    /**
     * Row adapter over mGouwucheList. As an inner class it reads and writes the activity's list,
     * adapter and total label directly.
     */
    public class NoteAdapter extends ArrayAdapter {
        private int resourceId = R.layout.list_gouwuche_item;
        Context context = null;
        public NoteAdapter(Context context, List<TCGouwucheInfo> data) {
            super(context, R.layout.list_gouwuche_item, data);
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // Captured by the click listeners below, because convertView is reassigned and so
            // cannot be used inside them.
            final View finalConvertView;
            if (convertView == null) {
                // Rows are recycled, so convertView may still show an earlier item. The texts, ticks and
                // listeners below are set again for the current position.
                convertView = LayoutInflater.from(context).inflate(R.layout.list_gouwuche_item, null);
                // A count typed into the field is kept in the item the row shows (the field's
                // tag) and counted in the total; text that is no count above 0 is not kept.
                final EditText edit_count = (EditText) convertView.findViewById(R.id.edit_goods_count);
                // The watcher is added only when a view is inflated, so each row view carries one
                // watcher through all its reuses; the tag set on each bind decides which item it
                // writes to.
                edit_count.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            // Integer.parseInt throws on empty or non-numeric text, which lands in
                            // the catch; for example "", "abc" and "0" all leave strGoodsCount and
                            // the total as they were.
                            if (Integer.parseInt(s.toString()) > 0) {
                                ((TCGouwucheInfo) edit_count.getTag()).strGoodsCount = s.toString();
                                updateCount();
                            }
                        } catch (NumberFormatException e) {
                        }
                    }
                });
            }
            finalConvertView = convertView;
            // getItem returns the element of mGouwucheList at this position, so field changes on
            // it are seen by updateCount and by submit.
            final TCGouwucheInfo gouwucheInfo = (TCGouwucheInfo) getItem(position);

            ImageView imageView_factory = (ImageView) convertView.findViewById(R.id.goods_factory_rela_image_03);
            // The picture loads through the application context, and the placeholder shows until
            // the image arrives.
            Glide.with(getApplicationContext()).load(gouwucheInfo.strGoodsPicUrl).placeholder(R.drawable.login_bg).into(imageView_factory);
            String strFacName = gouwucheInfo.strFactoryName;
            TextView factoryName = (TextView) convertView.findViewById(R.id.tv_factory_user_name);
            factoryName.setText(strFacName);
            String strGoodsM = gouwucheInfo.strGoodsDescribe;
            TextView goodsmiaoshu = (TextView) convertView.findViewById(R.id.tv_fac_goods_miaoshu);
            goodsmiaoshu.setText(strGoodsM);
            String goodsname = gouwucheInfo.strGoodsName;
            TextView tv_goodsName = (TextView) convertView.findViewById(R.id.tv_fac_goodsName);
            tv_goodsName.setText(goodsname);
            String goodsprice = gouwucheInfo.strGoodsPrice;
            TextView tv_goodsprice = (TextView) convertView.findViewById(R.id.tv_fac_price);
            tv_goodsprice.setText(goodsprice);
            String goodscount = gouwucheInfo.strGoodsCount;
            EditText edit_goodscount = (EditText) convertView.findViewById(R.id.edit_goods_count);
            // The tag must be set before setText: setText fires the watcher, which stores the text
            // in the tagged item and recomputes the total, so with the old tag a reused row would
            // copy this count into the item it showed before. Each bind with a count above 0 thus
            // also recomputes the total.
            edit_goodscount.setTag(gouwucheInfo);
            edit_goodscount.setText(goodscount);

            final AppCompatCheckBox txt_factory_xuanze =(AppCompatCheckBox) convertView.findViewById(R.id.txt_factory_xuanze);
            // Both check boxes of a row show the same nCheck value, where 1 means ticked.
            txt_factory_xuanze.setChecked(gouwucheInfo.nCheck == 1);
            // A check box toggles itself before calling this listener, so isChecked() already
            // holds the new state; the row's other box is set to match, nCheck follows, and the
            // total is recomputed.
            txt_factory_xuanze.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppCompatCheckBox txt_goods_xuanze = (AppCompatCheckBox) finalConvertView.findViewById(R.id.txt_goods_xuanze);
                    int check = 0;
                    if (txt_factory_xuanze.isChecked() == false){
                        txt_goods_xuanze.setChecked(false);
                    }
                    else{
                        txt_goods_xuanze.setChecked(true);
                        check = 1;
                    }
                    // The listener is replaced on every bind, so position refers to the item this
                    // row view shows now.
                    TCGouwucheInfo gouwucheInfo = (TCGouwucheInfo) getItem(position);
                    gouwucheInfo.nCheck = check;
                    // getItem returns the object held in mGouwucheList, so set() stores the same
                    // instance back at its position.
                    mGouwucheList.set(position,gouwucheInfo);
                    // adapter is this same adapter instance, so this is the same as calling
                    // updateCount directly.
                    adapter.updateCount();
                }
            });

            // Mirror of the box above: ticking or unticking either one sets both and the item's
            // nCheck.
            final AppCompatCheckBox txt_goods_xuanze =(AppCompatCheckBox) convertView.findViewById(R.id.txt_goods_xuanze);
            txt_goods_xuanze.setChecked(gouwucheInfo.nCheck == 1);
            txt_goods_xuanze.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppCompatCheckBox txt_factory_xuanze = (AppCompatCheckBox) finalConvertView.findViewById(R.id.txt_factory_xuanze);
                    int check = 0;
                    if (txt_goods_xuanze.isChecked() == false){
                        txt_factory_xuanze.setChecked(false);
                    }
                    else{
                        txt_factory_xuanze.setChecked(true);
                        check = 1;
                    }
                    TCGouwucheInfo gouwucheInfo = (TCGouwucheInfo) getItem(position);
                    gouwucheInfo.nCheck = check;
                    mGouwucheList.set(position,gouwucheInfo);
                    adapter.updateCount();
                }
            });

            ImageView goodsjianhao =(ImageView) convertView.findViewById(R.id.goods_factory_jianhao);
            goodsjianhao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty text or "0" is ignored. The count never drops below 1: going from 1 to
                    // 0 is rejected and 1 stays shown. Text that is not an integer is ignored too.
                    EditText edit_goods_count =(EditText) finalConvertView.findViewById(R.id.edit_goods_count);
                    String str_count = edit_goods_count.getText().toString();
                    if (str_count.equals(""))
                        return;
                    if (str_count.equals("0"))
                        return;
                    int n_count;
                    try {
                        n_count = Integer.parseInt(str_count);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    n_count = n_count - 1;
                    if (n_count <= 0)
                        return;
                    // setText fires the row's watcher, which already stores the new count and
                    // recomputes the total; the lines below then do it again with the same value.
                    edit_goods_count.setText(String.valueOf(n_count));
                    TCGouwucheInfo gouwucheInfo = (TCGouwucheInfo) getItem(position);
                    gouwucheInfo.strGoodsCount = String.valueOf(n_count);
                    mGouwucheList.set(position,gouwucheInfo);
                    adapter.updateCount();
                }
            });

            ImageView goodsjiahao =(ImageView) convertView.findViewById(R.id.goods_factory_jiahao);
            goodsjiahao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText edit_goods_count =(EditText) finalConvertView.findViewById(R.id.edit_goods_count);
                    // Empty text or text that is not an integer is ignored, and there is no upper
                    // bound on the count.
                    String str_count = edit_goods_count.getText().toString();
                    if (str_count.equals(""))
                        return;
                    int n_count;
                    try {
                        n_count = Integer.parseInt(str_count);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // For example "4" becomes 5 and "007" parses to 7 and is rewritten as "8".
                    n_count = n_count + 1;
                    edit_goods_count.setText(String.valueOf(n_count));
                    TCGouwucheInfo gouwucheInfo = (TCGouwucheInfo) getItem(position);
                    gouwucheInfo.strGoodsCount = String.valueOf(n_count);
                    mGouwucheList.set(position,gouwucheInfo);
                    adapter.updateCount();
                }
            });

            return convertView;
        }

        /**
         * Only redraws the rows from the list; the total is left as it is.
         */
        public void updateList() {
            notifyDataSetChanged();
        }
        /**
         * Sums count times price over ticked items only. For example ticked rows (2, "3.50") and
         * (1, "1.25") plus an unticked (5, "9.90") give 2 × 3.5 + 1 × 1.25 = 8.25, shown as
         * "8.25". The sum is kept in a float, so the shown amount is that float rounded.
         */
        public void updateCount(){
            float n_count = 0.00f;
            for(TCGouwucheInfo gouwucheInfo : mGouwucheList){
                if (gouwucheInfo.nCheck == 1){
                    int icount = Integer.parseInt(gouwucheInfo.strGoodsCount);
                    float fePrice = Float.parseFloat(gouwucheInfo.strGoodsPrice);
                    n_count = n_count + icount*fePrice;
                }
            }
            // The pattern gives at least one integer digit and exactly two decimals, e.g. 0.5
            // becomes "0.50" and 0 becomes "0.00"; the separator follows the default locale.
            DecimalFormat df = new DecimalFormat("0.00");
            String newStr = df.format(n_count);
            gouwche_jine_count.setText(newStr);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is handled; any other id does nothing.
        switch (v.getId()){
            case R.id.gouwuche_tijiao:
            {
                Intent intent = new Intent(this, TCGoodsTijiao.class);

                // Ids of ticked rows in list order, e.g. ticked rows with ids "12" and "15" give
                // the string ["12","15"]; with nothing ticked it is [].
                JSONArray gouwuIds = new JSONArray();
                for (TCGouwucheInfo info : mGouwucheList){
                    if (info.nCheck == 1){
                        gouwuIds.put(info.id);
                    }
                }
                intent.putExtra("GouWuId",gouwuIds.toString());
                // The amount is read from the label, not summed again, so it is the value last
                // written by updateCount, or the layout's own text if no row was ever ticked or
                // changed.
                String strgouwumoney = gouwche_jine_count.getText().toString();
                intent.putExtra("GouWuMoney",strgouwumoney);
                startActivity(intent);
            }
            break;
        }

    }
}
