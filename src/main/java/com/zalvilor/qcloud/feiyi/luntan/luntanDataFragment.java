/*
 * Shows the forum posts of one category in a ListView. onCreateView builds NoteAdapter over
 * mLuntanList, reads the category from the "Position" argument and calls getLunTanData. That call
 * posts the category and current user id to "/getLuntan", and the reply's "list" array is turned
 * into TCLuntanInfo items on the UI thread before the adapter is refreshed. Each row binds an
 * avatar, a name, a category tag, text, three images and two counts. One row area opens the shared
 * comment dialog for the post's id, and the other raises the like count and sends setpinglunZan,
 * with both actions sharing one 2-second click throttle.
 */
package com.zalvilor.qcloud.feiyi.luntan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.zalvilor.qcloud.feiyi.R;
import com.tencent.qcloud.ugckit.utils.BackgroundTasks;
import com.tencent.qcloud.ugckit.utils.TCUserMgr;
import com.tencent.qcloud.ugckit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class luntanDataFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "TCUserInfoFragment";
    private ListView listView;

    /**
     * One dialog instance is created per view creation and reused by every row; isAdded decides
     * whether a tap shows it or dismisses it.
     */
    private TCLunTanCommentActivity _commentdialog;

    private ImageView user_music_01;
    private ImageView user_music_02;
    private ImageView user_music_03;
    private ImageView user_music_04;
    private ImageView user_music_05;
    private ImageView user_music_06;
    private ImageView user_music_07;
    private ImageView user_music_08;
    private ImageView user_music_09;
    private ImageView user_music_10;

    /**
     * NoteAdapter holds this same list object, so after initAdapter it must only be cleared and
     * refilled, never reassigned, or the ListView would keep showing the old list.
     */
    private List<TCLuntanInfo> mLuntanList;

    /**
     * Time of the last accepted row tap, shared by both row actions, so an accepted comment tap
     * also blocks a like tap for 2 seconds, and the reverse.
     */
    private long mLastClickPubTS = 0;

    NoteAdapter adapter;
    private String strType = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_luntan_data, container, false);

        listView = (ListView) view.findViewById(R.id.lv_luntan_list);
        _commentdialog =new TCLunTanCommentActivity();

        // This must run before getLunTanData, because it creates mLuntanList and the adapter that
        // the request callback fills and refreshes.
        initAdapter();

        // luntanFragment stores the category name under "Position"; getString returns null when
        // that key is absent.
        Bundle bundle = getArguments();
        if (bundle != null) {
            strType = bundle.getString("Position");
        }

        getLunTanData(strType);
        return view;
    }

    @Override
    public void onClick(View view) {
        view.getId();
        mLuntanList.clear();
        adapter.updateList();

    }
    public void initAdapter(){
        mLuntanList = new ArrayList<>();
        adapter = new NoteAdapter(getActivity(), mLuntanList);
        listView.setAdapter(adapter);
    }

    /**
     * The request is asynchronous, so new items appear only once onSuccess runs; the clear here is
     * not followed by a refresh. A JSONException from building the body is caught below and
     * printed.
     */
    public void getLunTanData(String type) {
        mLuntanList.clear();

        try {
            JSONObject jsonObject = new JSONObject()
                    .put("type", type)
                    .put("userid", TCUserMgr.getInstance().getUserId());

            TCUserMgr.getInstance().request("/getLuntan", jsonObject, new TCUserMgr.HttpCallback("getLuntan",new TCUserMgr.Callback() {
                @Override
                public void onSuccess(JSONObject data) {
                    // optJSONArray gives null when "list" is missing or not an array; the loop
                    // guard then adds nothing, and the adapter is still refreshed with an empty
                    // list.
                    final JSONArray jsonArray=data.optJSONArray("list");
                    // The list view reads mLuntanList on the UI thread, so the list is filled there
                    // too, before notifyDataSetChanged.
                    BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing again on the UI thread makes each reply replace the list
                            // rather than append to what an earlier reply added.
                            mLuntanList.clear();

                            for (int  i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.optJSONObject(i);
                                // Entries that are not JSON objects are skipped, so the list can
                                // be shorter than the array.
                                if (json == null )
                                    continue;
                                TCLuntanInfo info = new TCLuntanInfo(json);
                                mLuntanList.add(info);
                            }
                            adapter.updateList();
                        }
                    });
                }

                @Override
                public void onFailure(int code, String msg) {

                }
            }));


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Backed directly by mLuntanList, so changes to that list appear only after updateList.
     */
    public class NoteAdapter extends ArrayAdapter {

        Context context = null;
        /**
         * The same layout passed to super; getView inflates it itself instead of relying on
         * ArrayAdapter's binding.
         */
        private int  resourceId=R.layout.list_luntan_item;


        public NoteAdapter(Context context, List<TCLuntanInfo> list) {

            super(context, R.layout.list_luntan_item, list);
            this.context = context;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the listeners below are set again on every bind to capture the
            // current position rather than the one the view was first built for.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
            }
            LinearLayout fl_top_03_01=(LinearLayout) convertView.findViewById(R.id.fl_top_03_01);
            fl_top_03_01.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap counts only if more than 2000 ms have passed since the last accepted
                    // tap of either kind. For example, with an accepted tap at t=0, a tap at 1500
                    // ms is ignored without a toast and one at 2500 ms is accepted.
                    long dur = System.currentTimeMillis() - mLastClickPubTS;
                    if( dur > 2000 ) {
                        mLastClickPubTS = System.currentTimeMillis();
                        BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // A tap while the dialog is showing closes it; otherwise the
                                // dialog loads this post's id and is shown through the activity's
                                // framework FragmentManager.
                                if (_commentdialog.isAdded()) {
                                    _commentdialog.dismiss();
                                } else {
                                    TCLuntanInfo item=(TCLuntanInfo)getItem(position);
                                   _commentdialog.getData(item.id);
                                   _commentdialog.show(getActivity().getFragmentManager(), "");

                                }
                            }
                        });
                    }

                }
            });

            LinearLayout fl_top_03_02=(LinearLayout) convertView.findViewById(R.id.fl_top_03_02);
            // The listener reads the count from this row's own view, so it needs a final reference
            // to it.
            final View finalConvertView = convertView;
            fl_top_03_02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long dur = System.currentTimeMillis() - mLastClickPubTS;
                    if( dur > 2000 ) {

                        TextView txt_dianzan_count=(TextView) finalConvertView.findViewById(R.id.txt_dianzan_count);//点赞数量
                        // The label holds the count set from info.shoucang at bind time. It must
                        // be a plain integer, or parseInt throws NumberFormatException. For
                        // example, "12" becomes 13.
                        int dianzanCount=Integer.parseInt(txt_dianzan_count.getText().toString());
                        dianzanCount++;
                        // The count shown (and kept in the item) is raised before the server
                        // call and stays raised whatever the callback receives.
                        txt_dianzan_count.setText(String.valueOf(dianzanCount));

                        mLastClickPubTS = System.currentTimeMillis();

                        TCUserMgr mTCUserMgr = TCUserMgr.getInstance();
                        TCLuntanInfo item=(TCLuntanInfo)getItem(position);
                        // Writing the new count back into the item keeps it when the row is
                        // rebound after scrolling, since getView sets the label from shoucang.
                        item.shoucang = String.valueOf(dianzanCount);
                        mTCUserMgr.setpinglunZan( mTCUserMgr.getUserId(), item.id, new TCUserMgr.Callback() {
                            @Override
                            public void onSuccess(final JSONObject data) {

                            }

                            @Override
                            public void onFailure(int code, final String msg) {

                            }
                        });
                    }
                    else{
                        // Only like taps report throttling; throttled comment taps are dropped
                        // without a message.
                        ToastUtil.toastShortMessage("您点击的太频繁啦！休息一下！");
                    }

                }
            });




            ImageView goods_factory_image = (ImageView) convertView.findViewById(R.id.image_expense);//用户的头像
            TextView tv_luntan_user_name = (TextView) convertView.findViewById(R.id.tv_luntan_user_name);//用户名字
            TextView tv_factory_guanzhu = (TextView) convertView.findViewById(R.id.tv_factory_guanzhu);// 二级标题
            TextView goods_factory_luntan_text = (TextView) convertView.findViewById(R.id.goods_factory_luntan_text);//讨论内容
            ImageView goods_factory_rela_image_01 = (ImageView) convertView.findViewById(R.id.goods_factory_rela_image_01);//讨论图片
            ImageView goods_factory_rela_image_02 = (ImageView) convertView.findViewById(R.id.goods_factory_rela_image_02);//讨论图片
            ImageView goods_factory_rela_image_03 = (ImageView) convertView.findViewById(R.id.goods_factory_rela_image_03);//讨论图片


            // Taken from the adapter's backing list, i.e. mLuntanList at this position.
            TCLuntanInfo info = (TCLuntanInfo) getItem(position); // 获取当前项的实例


            //用户的头像
            Glide.with(getContext())
                    .load(info.luntanUserImage)
                    .into(goods_factory_image);
            tv_luntan_user_name.setText(info.luntanUserName);//用户名字
            // For example, a post with strType 民俗 shows "#民俗#".
            tv_factory_guanzhu.setText("#"+info.strType+"#");
            goods_factory_luntan_text.setText(info.luntanContent);
            //讨论图片
            Glide.with(getContext())
                    .load(info.luntanImageUrl1)
                    .into(goods_factory_rela_image_01);
            Glide.with(getContext())
                    .load(info.luntanImageUrl2)
                    .into(goods_factory_rela_image_02);
            Glide.with(getContext())
                    .load(info.luntanImageUrl3)
                    .into(goods_factory_rela_image_03);

              TextView txt_pinglun_count=(TextView)convertView.findViewById(R.id.txt_pinglun_count);//评论数量
            TextView txt_dianzan_count=(TextView)convertView.findViewById(R.id.txt_dianzan_count);//点赞数量
            // The counts are set as text straight from the item's fields; the like click later
            // parses this text back to a number.
            txt_pinglun_count.setText(info.pinglun);//评论数量
            txt_dianzan_count.setText(info.shoucang);//点赞数量

            return convertView;



        }


        /**
         * Call this after any change to mLuntanList so the ListView redraws.
         */
        public void updateList() {
            NoteAdapter.this.notifyDataSetChanged();
        }


    }
}
