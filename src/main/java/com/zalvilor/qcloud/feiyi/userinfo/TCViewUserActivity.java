/*
 * Shows another user's profile page: a looping header video, their avatar, nickname, description,
 * age, region, counts, a follow button and a grid of their videos. The target user id arrives as
 * the "userNo" extra and is kept in this page's mCurUserId, which requestData and getVideoListData
 * send to TCUserMgr. Server callbacks post the filling of mVideoList, the same list object
 * NoteAdapter wraps, and the view updates to the UI thread through BackgroundTasks. Tapping a grid cell hands the
 * whole list and the tapped position to TCVodPlayerActivity.
 */
package com.zalvilor.qcloud.feiyi.userinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.zalvilor.qcloud.feiyi.R;
import com.zalvilor.qcloud.feiyi.mainui.list.TCVideoInfo;
import com.zalvilor.qcloud.feiyi.play.TCVodPlayerActivity;
import com.tencent.qcloud.ugckit.utils.BackgroundTasks;
import com.tencent.qcloud.ugckit.utils.TCUserMgr;
import com.tencent.qcloud.ugckit.utils.TCUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 他人主页
 */
public class TCViewUserActivity extends Activity
{
    /**
     * Request code passed to startActivityForResult when the player is opened.
     */
    public final static int START_LIVE_PLAY = 100;
    protected boolean useThemestatusBarColor = false;//是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
    protected boolean useStatusBarColor = true;//是否使用状态栏文字和图标为暗色，如果状态栏采用了白色，则需要使状态栏和图标为暗色，android6.0以上可以设置
    private NoteAdapter adapter;
    /**
     * Shared with NoteAdapter as its backing list; it is cleared and refilled but never replaced,
     * so the adapter always sees the current data.
     */
    private List<TCVideoInfo> mVideoList; //视频列表
    private TextView mtvAge;
    private TextView tv_ui_text_nickname;
    private TextView tv_ui_text_title;
    private Button btn_home_bianji;
    private GridView listView;
    private ImageView iv_ui_head;
    private ImageView mIVBack;
    private ImageView mIVHeadPic;
    private TextView user_addresst;
    private TextView user_guanzhu_count;
    private TextView user_fensi_count;
    private TextView user_shoucang_count;
    private VideoView iv_ui_top_img;
    private TextView tv_ui_text_no;
    private Boolean isFirstScroll = false;
    private int oldIndex;
    private int newIndex;

    private long mLastClickPubTS = 0;

    private LinearLayout rl_user_info;

    /**
     * Same status bar styling as the other user screens: transparent or theme-coloured bar on
     * 5.0+, translucent flag on 4.4, a toast below that.
     */
    protected void setStatusBar() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//android 5.0以上
            Window window = this.getWindow();
            View decorView = window.getDecorView();
            //两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

            decorView.setSystemUiVisibility(option);

            if (useThemestatusBarColor) {//使用特殊的状态栏颜色
                window.setStatusBarColor(getResources().getColor(R.color.colorTheme));
            } else {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//android 4.4 - 5.0 之间使用半透明状态栏
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | localLayoutParams.flags);
        } else {//4.4以下无状态栏，不能设置
            Toast.makeText(this, "低于4.4的android系统版本不存在沉浸式状态栏", Toast.LENGTH_SHORT).show();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && useStatusBarColor) {//android 6.0以上使状态栏文字和图标为暗色
            // This call replaces the flags set above, so on 6.0+ LAYOUT_STABLE is dropped and only
            // full-screen layout with dark icons remains.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_user_info);
        setStatusBar();
        // initView must run before the avatar load and initAdapter below, because it assigns
        // mIVHeadPic and listView, which both use.
        initView();

        iv_ui_top_img = (VideoView) findViewById(R.id.iv_ui_top_img);
        String uriPath = "android.resource://" + getPackageName() + "/" + R.raw.myrecord;
        iv_ui_top_img.setVideoURI(Uri.parse(uriPath));
        iv_ui_top_img.start();
        // On completion playback restarts and looping is turned on, so after the first pass the
        // player repeats the clip by itself.
        iv_ui_top_img.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }
        });

        rl_user_info = (LinearLayout) findViewById(R.id.rl_user_info);

        // Each page keeps its own user; it is null when the extra is absent.
        mCurUserId = getIntent().getStringExtra("userNo");

        String userImage = getIntent().getStringExtra("userImage");
        // Shows the avatar URL passed by the caller, with the face drawable as fallback.
        TCUtils.showPicWithUrl(this, mIVHeadPic, userImage, R.drawable.face);

        tv_ui_text_nickname = (TextView) findViewById(R.id.tv_ui_text_nickname);
        tv_ui_text_title = (TextView) findViewById(R.id.tv_ui_text_title);
        user_addresst = (TextView) findViewById(R.id.user_addresst);

        user_guanzhu_count = (TextView) findViewById(R.id.user_guanzhu_count);
        user_fensi_count = (TextView) findViewById(R.id.user_fensi_count);
        user_shoucang_count = (TextView) findViewById(R.id.user_shoucang_count);
        btn_home_bianji = (Button) findViewById(R.id.btn_home_bianji);
        btn_home_bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txt = btn_home_bianji.getText().toString();
                // The button's label is its only follow state: a request is sent only while it
                // reads "加关注", and on success it becomes "已关注", so later taps do nothing. On
                // failure the label stays as it was.
                if (txt.equals("加关注")) {         //加关注
                    TCUserMgr.getInstance().setUserGuanzhu(TCUserMgr.getInstance().getUserId(),
                            mCurUserId, new TCUserMgr.Callback() {
                                @Override
                                public void onSuccess(JSONObject data) {
                                    BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            btn_home_bianji.setText("已关注");
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(int code, String msg) {

                                }
                            });
                }
            }
        });

        // The adapter must exist before requestData, because its callback calls
        // adapter.updateList().
        initAdapter();
        requestData(mCurUserId);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the empty list and binds the grid to an adapter backed by that same list object.
     */
    public void initAdapter(){
        mVideoList = new ArrayList<>();
        adapter = new NoteAdapter(this, mVideoList);
        listView.setAdapter(adapter);           //绑定适配器
    }

    /**
     * Clears the grid's list, then asks TCUserMgr for the target user's profile and videos,
     * passing the logged-in user's id as the second argument; any exception thrown while sending
     * is caught and ignored.
     */
    public void requestData(String userid) {

        mVideoList.clear();
        try {
            TCUserMgr.getInstance().getUserInfoList(userid, TCUserMgr.getInstance().getUserId(), new TCUserMgr.Callback() {
                @Override
                public void onSuccess(final JSONObject data) {
                    // Entries that are not JSON objects are skipped; when "list" is missing
                    // nothing is added and the grid is not refreshed, though the profile fields
                    // below still are.
                    final JSONArray array = data.optJSONArray("list");
                    if (array != null) {
                        // The grid reads mVideoList on the UI thread, so the list is filled and
                        // the adapter notified there, through BackgroundTasks.
                        BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.optJSONObject(i);
                                    if (item != null) {
                                        TCVideoInfo info = new TCVideoInfo(item);
                                        mVideoList.add(info);//获取视频数据
                                    }
                                }
                                adapter.updateList();                  //更新Item适配
                            }
                        });
                    }
                    BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // optString gives "" for a missing key and the text "null" for a JSON
                            // null, so both fall back to the placeholder text; description, age
                            // and region use the same check.
                            String nickName = data.optString("nickName");
                            if ("null".equals(nickName) || TextUtils.isEmpty(nickName)) {
                                tv_ui_text_nickname.setText("@昵称暂未填写");
                            } else {
                                tv_ui_text_nickname.setText("@" + nickName);
                            }

                            String etMiaoShu = data.optString("miaoshu");
                            if ("null".equals(etMiaoShu) || TextUtils.isEmpty(etMiaoShu)) {
                                tv_ui_text_title.setText("描述暂未填写");
                            } else {
                                tv_ui_text_title.setText(etMiaoShu);
                            }

                            String age = data.optString("age");
                            if ("null".equals(age) || TextUtils.isEmpty(age)) {
                                mtvAge.setText("年龄保密");
                            } else {
                                // For example an age value of "25" is shown as "25岁".
                                mtvAge.setText(age + "岁");
                            }

                            String address = data.optString("address");
                            if ("null".equals(address) || TextUtils.isEmpty(address)) {
                                user_addresst.setText("地区暂未填写");
                            } else {
                                user_addresst.setText(address);
                            }
                            // Counts are shown exactly as received, so a missing key leaves the
                            // view empty.
                            user_guanzhu_count.setText(data.optString("guanzhu"));
                            user_fensi_count.setText(data.optString("fensi"));
                            user_shoucang_count.setText(data.optString("shoucang"));

                            // Sets the label the follow button's click handler reads; only the
                            // exact string "true" counts as already following.
                            String strGuanzhu = data.optString("isGuanzhu");
                            if(strGuanzhu.equals("true")){
                                btn_home_bianji.setText("已关注");
                            } else {
                                btn_home_bianji.setText("加关注");
                            }
                        }
                    });
                }

                // On failure the list stays empty and the profile views keep their layout
                // defaults.
                @Override
                public void onFailure(int code, String msg) {
                }
            });
        } catch (Exception e) {
        }

    }

    private void initView() {
        mIVHeadPic = findViewById(R.id.iv_ui_head);
        mtvAge = findViewById(R.id.user_age);
        listView = (GridView) findViewById(R.id.live_list);
        // The position indexes mVideoList directly, which matches the grid's order because the
        // adapter wraps the same list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                TCVideoInfo item = mVideoList.get(position);
                if(item == null){
                    return;
                }
                startLivePlay(item,position);
            }
        });
    }

    /**
     * Passes what the player needs for the tapped video (URL, author, avatar, cover, file id,
     * timestamp), plus the whole list and the tapped index.
     */
    private void startLivePlay(TCVideoInfo item,int index) {

        Intent intent = new Intent(TCViewUserActivity.this, TCVodPlayerActivity.class);
        intent.putExtra("play_url",item.playurl);
        intent.putExtra("pusher_id",item.userid);
        // A null nickname falls back to the user id, and a null file id becomes an empty string.
        intent.putExtra("pusher_name",item.nickname == null?item.userid:item.nickname);
        intent.putExtra("pusher_avatar",item.headpic);
        intent.putExtra("cover_pic",item.frontcover);
        intent.putExtra("file_id",item.fileid !=null?item.fileid:"");
        // The cast depends on the runtime list, the ArrayList made in initAdapter, being
        // Serializable.
        intent.putExtra("txlive_info_list",(Serializable)mVideoList);
        intent.putExtra("timestamp",item.createTime);
        intent.putExtra("txlive_info_position",index);

        startActivityForResult(intent,START_LIVE_PLAY);
    }

    /**
     * Reloads only the video grid from "/getOtherUserVideoList" for mCurUserId, parsing "list" as
     * requestData does but leaving the profile fields alone; a JSONException while building params
     * is caught and printed.
     */
    public void getVideoListData() {
        mVideoList.clear();
        try {
            JSONObject params = new JSONObject()
                    .put("userid", mCurUserId);
            TCUserMgr.getInstance().request("/getOtherUserVideoList", params,
                    new TCUserMgr.HttpCallback("getOtherUserVideoList", new TCUserMgr.Callback() {
                        @Override
                        public void onSuccess(JSONObject data) {
                            final JSONArray array = data.optJSONArray("list");
                            if (array != null) {
                                BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject item = array.optJSONObject(i);
                                            if (item != null) {
                                                TCVideoInfo info = new TCVideoInfo(item);
                                                mVideoList.add(info);
                                            }
                                        }
                                        adapter.updateList();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String mCurUserId = "";

    /**
     * Grid adapter that shows each video's cover image and viewer count in list_viewuser_item
     * cells.
     */
    public class NoteAdapter extends ArrayAdapter {
        private int resourceId = R.layout.list_usercenter_item;
        Context context = null;

        public NoteAdapter(Context context, List<TCVideoInfo> rList) {
            super(context, R.layout.list_viewuser_item, rList);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView bg_image = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_viewuser_item, null);
                bg_image = convertView.findViewById(R.id.image_cover);

                // Cell width is a third of the screen width minus 170 px, and height is 1.5 times
                // that: on a 1080 px screen, (1080 - 170) / 3 = 303 by integer division, and 1.5 ×
                // 303 = 454.5 truncates to 454.
                int centerItemViewW = getResources().getDisplayMetrics().widthPixels - 170;
                int everyItemViewW = centerItemViewW / 3;
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(everyItemViewW, (int) (1.5 * everyItemViewW));
                convertView.setLayoutParams(params);
            } else {
                // A recycled view still carries the size params set when it was first inflated, so
                // only the image view is looked up again.
                bg_image = convertView.findViewById(R.id.image_cover);
            }

            TCVideoInfo item = (TCVideoInfo) getItem(position);
            TextView tv_like_count = (TextView) convertView.findViewById(R.id.like_count);
            tv_like_count.setText(String.valueOf(item.viewerCount));
            // Glide shows login_bg until the cover URL finishes loading.
            Glide.with(context).load(item.frontcover).placeholder(R.drawable.login_bg).into(bg_image);

            return convertView;
        }

        /**
         * Must be called on the UI thread; both network callbacks post it through BackgroundTasks.
         */
        public void updateList() {
            notifyDataSetChanged();
        }
    }
}
