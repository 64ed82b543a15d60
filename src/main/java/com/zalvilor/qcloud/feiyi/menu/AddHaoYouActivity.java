/*
 * Shows another user's profile page: nickname, description, age, region, avatar and follow, fan
 * and favourite counts sit above a three-column grid of that user's videos. A button on the page
 * sends a friend request through the IM SDK friendship manager. The user id arrives as the
 * "userNo" intent extra and is stored in this page's mCurUserId, which both the friend request and
 * the video list request read. onCreate binds the views, wires the listeners and builds the
 * adapter over mVideoList, then calls requestData; its callback posts the filling of mVideoList,
 * the grid refresh and the profile text to the UI thread. Scrolling the grid hides or restores the
 * header, and tapping a cell opens TCVodPlayerActivity with the whole list and the tapped
 * position.
 */
package com.zalvilor.qcloud.feiyi.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.tencent.qcloud.ugckit.utils.BackgroundTasks;
import com.tencent.qcloud.ugckit.utils.BitmapUtils;
import com.tencent.qcloud.ugckit.utils.TCUserMgr;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddHaoYouActivity extends Activity {
    /**
     * Request code passed to startActivityForResult when the player is opened, so a result from
     * the player can be told apart from other results.
     */
    public static final int START_LIVE_PLAY = 100;

    /**
     * This page's user, from the "userNo" extra; the add-friend click and getVideoListData both
     * read it.
     */
    public String mCurUserId = "";
    /**
     * Same list object the NoteAdapter is built on, so clearing or adding here changes the grid
     * contents directly; the grid redraws only after updateList is called.
     */
    private List<TCVideoInfo> mVideoList;
    private GridView listView;
    private NoteAdapter adapter;
    private VideoView iv_ui_top_img;
    private ImageView iv_ui_head;
    private ImageView login_tv_back;
    private ImageView mIVBack, mIVHeadPic;
    private TextView tv_ui_text_nickname, tv_ui_text_no, tv_ui_text_title, mtvAge, user_addresst, user_guanzhu_count, user_fensi_count, user_shoucang_count;
    private LinearLayout rl_user_info;
    /**
     * Last visible grid positions: oldIndex is captured when a touch drag starts and newIndex on
     * every scroll callback, and newIndex > oldIndex is taken to mean scrolling down.
     */
    private int newIndex, oldIndex;
    /**
     * Set once the header has been hidden and never set back to false, so the restore branch in
     * onScroll can run only after at least one hide.
     */
    private Boolean isFirstScroll = false;
    private long mLastClickPubTS = 0L;// 上一次隐藏顶部信息的时间戳（毫秒）
    private Button btn_home_bianji;

    protected boolean useThemestatusBarColor = false;//是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值

    protected boolean useStatusBarColor = true;//是否使用状态栏文字和图标为暗色，如果状态栏采用了白色系，则需要使状态栏和图标为暗色，android6.0以上可以设置

    /**
     * Lets the content draw behind the status bar. On API 21+ it sets fullscreen-stable layout and
     * a theme or transparent bar colour, on API 19-20 it adds the translucent status flag, and
     * below 19 it only shows a toast.
     */
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

            decorView.setSystemUiVisibility(option);
            if (useThemestatusBarColor) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorTheme));//设置状态栏颜色
            } else {
                getWindow().setStatusBarColor(Color.TRANSPARENT);//设置透明
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        } else {
            Toast.makeText(this, "低于4.4的android系统版本不存在沉浸式状态栏", Toast.LENGTH_SHORT).show();
        }
        // setSystemUiVisibility replaces the whole flag set, so on API 23+ this call drops the
        // LAYOUT_STABLE flag set above and keeps only fullscreen layout plus dark status-bar
        // icons; useStatusBarColor defaults to true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && useStatusBarColor) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置白底黑字
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_user_haoyou);
        setStatusBar();
        // initView must run first because it assigns listView, mIVHeadPic and mtvAge, which the
        // scroll listener, initAdapter and the requestData callback all dereference.
        initView();
        rl_user_info = findViewById(R.id.rl_user_info);
        //接收传过来的用户编号
        mCurUserId = getIntent().getStringExtra("userNo");

        tv_ui_text_nickname = findViewById(R.id.tv_ui_text_nickname);
        tv_ui_text_title = findViewById(R.id.tv_ui_text_title);
        user_addresst = findViewById(R.id.user_addresst);
        login_tv_back = findViewById(R.id.login_tv_back);
        login_tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 0 with an empty intent is set before finishing, so the activity that
                // started this one receives a result when it closes.
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
        user_guanzhu_count = findViewById(R.id.user_guanzhu_count);
        user_fensi_count = findViewById(R.id.user_fensi_count);
        user_shoucang_count = findViewById(R.id.user_shoucang_count);
        btn_home_bianji = findViewById(R.id.btn_home_bianji);
        btn_home_bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a friend request for the viewed user with a fixed greeting and "android"
                // as the source; when the SDK call itself fails, onError toasts the raw code and
                // description.
                V2TIMFriendAddApplication application = new V2TIMFriendAddApplication(mCurUserId);
                application.setAddWording("请求添加您为好友!");
                application.setAddSource("android");

                V2TIMManager.getFriendshipManager().addFriend(application, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
                    @Override
                    public void onError(int code, String desc) {
                        ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
                    }

                    @Override
                    public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                        // Each listed result code maps to its own short toast; any code not listed
                        // shows the code and result info as a long toast.
                        switch (v2TIMFriendOperationResult.getResultCode()) {
                            case 0:
                                ToastUtil.toastShortMessage("已经发送添加好友请求");
                                break;
                            case 30539:
                                ToastUtil.toastShortMessage("等待好友审核同意");
                                break;
                            case 30516:
                                ToastUtil.toastShortMessage("对方已禁止加好友");
                                break;
                            case 30525:
                                ToastUtil.toastShortMessage("您已被被对方设置为黑名单");
                                break;
                            case 30515:
                                ToastUtil.toastShortMessage("被加好友在自己的黑名单中");
                                break;
                            case 30014:
                                ToastUtil.toastShortMessage("对方的好友数已达系统上限");
                                break;
                            case 30001:
                                // Case 30001 is split by result info: only the exact text
                                // "Err_SNS_FriendAdd_Friend_Exist" gives the already-friends
                                // message, and any other info falls through, with no break, into
                                // case 30010 and shows the friend-limit message.
                                if (TextUtils.equals(v2TIMFriendOperationResult.getResultInfo(), "Err_SNS_FriendAdd_Friend_Exist")) {
                                    ToastUtil.toastShortMessage("对方已是您的好友");
                                    break;
                                }
                                // 其余情况按好友数达上限处理
                            case 30010:
                                ToastUtil.toastShortMessage("您的好友数已达系统上限");
                                break;
                            default:
                                ToastUtil.toastLongMessage(v2TIMFriendOperationResult.getResultCode() + " " + v2TIMFriendOperationResult.getResultInfo());
                        }
                    }
                });
            }
        });


        // 监听GridView的滑动效果
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // 滑动状态改变时调用此方法
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Records where the list stood when the finger started dragging, which gives the
                // baseline for the scroll-down test in onScroll.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    oldIndex = view.getLastVisiblePosition();
                }
            }

            // 当GridView正在滑动的时候，调用此方法
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                newIndex = view.getLastVisiblePosition();
                // Example: a drag that starts with last visible position 8 and reaches 11 while
                // the first visible item is 3 hides the cover video, avatar and info block. The
                // timestamp is refreshed on every callback while this condition holds, so it marks
                // the most recent hide.
                if (newIndex > oldIndex && firstVisibleItem >= 3) {// 向下滑过前三项时隐藏顶部信息
                    mLastClickPubTS = System.currentTimeMillis();
                    isFirstScroll = true;
                    if (iv_ui_top_img != null) {
                        iv_ui_top_img.setVisibility(View.GONE);
                    }
                    mIVHeadPic.setVisibility(View.GONE);
                    rl_user_info.setVisibility(View.GONE);
                } else if (firstVisibleItem == 0 && isFirstScroll
                        && System.currentTimeMillis() - mLastClickPubTS > 1500) {// 回到顶部且距上次隐藏超过1.5秒时重新显示
                    // Reached only when the grid is back at item 0 after a hide and more than 1500
                    // ms have passed since the last hide. For example, a hide at t=10,000 ms and a
                    // return to the top at t=11,000 ms keeps the header hidden until a scroll
                    // callback after t=11,500 ms.
                    if (iv_ui_top_img != null) {
                        iv_ui_top_img.setVisibility(View.VISIBLE);
                    }
                    mIVHeadPic.setVisibility(View.VISIBLE);
                    rl_user_info.setVisibility(View.VISIBLE);
                }
            }
        });
        // initAdapter must run before requestData because it creates mVideoList and attaches the
        // adapter, and requestData clears that list on its first line.
        initAdapter();
        requestData(mCurUserId);
        try {
            Thread.sleep(500);//毫秒
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a fresh empty list and a new adapter over it on every call, replacing whatever the
     * grid showed before.
     */
    public void initAdapter() {
        mVideoList = new ArrayList<>();
        adapter = new NoteAdapter(this, mVideoList);
        listView.setAdapter(adapter);

    }


    /**
     * Clears the current videos, then asks TCUserMgr for the viewed user's info, passing the
     * logged-in user's id as the second argument. One response carries both the video array under
     * "list" and the profile fields, and a response without "list" still fills the profile. A
     * failure or a thrown exception leaves the cleared list and the profile views as they were.
     */
    public void requestData(String userid) {
        mVideoList.clear();
        try {
            TCUserMgr mTCUserMgr = TCUserMgr.getInstance();
            mTCUserMgr.getFriendInfo(userid, mTCUserMgr.getUserId(), new TCUserMgr.Callback() {
                @Override
                public void onSuccess(final JSONObject data) {

                    final JSONArray videoArray = data.optJSONArray("list");
                    if (videoArray != null) {
                        // The grid reads mVideoList on the UI thread, so the list is filled there,
                        // then notifyDataSetChanged runs.
                        BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Entries that are not JSON objects are skipped, so grid positions
                                // follow only the parsed items.
                                for (int i = 0; i < videoArray.length(); i++) {
                                    JSONObject videoObj = videoArray.optJSONObject(i);
                                    if (videoObj != null) {
                                        TCVideoInfo item = new TCVideoInfo(videoObj);
                                        mVideoList.add(item);
                                    }
                                }
                                adapter.updateList();
                            }
                        });

                    }
                    BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final String nickName = data.optString("nickName");
                            // optString renders a JSON null as the text "null", so that text is
                            // treated like an empty value and replaced with a placeholder; the
                            // same test guards description, age and address below.
                            if (!"null".equals(nickName) && !TextUtils.isEmpty(nickName)) {
                                tv_ui_text_nickname.setText("@"+nickName);
                            } else {
                                tv_ui_text_nickname.setText("@昵称暂未填写");
                            }

                            final String description = data.optString("miaoshu");
                            if (!"null".equals(description) && !TextUtils.isEmpty(description)) {
                                tv_ui_text_title.setText(description);
                            } else {
                                tv_ui_text_title.setText("描述暂未填写");
                            }

                            final String age = data.optString("age");
                            if (!"null".equals(age) && !TextUtils.isEmpty(age)) {
                                mtvAge.setText(age + "岁");
                            } else {
                                mtvAge.setText("年龄保密");
                            }
                            final String address = data.optString("address");
                            if (!"null".equals(address) && !TextUtils.isEmpty(address)) {
                                user_addresst.setText(address);
                            } else {
                                user_addresst.setText("地区暂未填写");
                            }
                            // Loads the avatar URL into the header image, with the face drawable
                            // as the fallback.
                            BitmapUtils.showPicWithUrl(getApplication(), mIVHeadPic, data.optString("avatar"), R.drawable.face);

                            // The three counts are shown as returned with no placeholder, so a
                            // missing key gives an empty text because optString returns an empty
                            // string for it.
                            user_guanzhu_count.setText(data.optString("guanzhu"));
                            user_fensi_count.setText(data.optString("fensi"));
                            user_shoucang_count.setText(data.optString("shoucang"));

                        }
                    });
                }
                @Override
                public void onFailure(int code, final String msg) {
                    ToastUtil.toastShortMessage(msg);
                }
            });

        } catch (Exception e) {

        }
    }

    private void initView() {
        mIVHeadPic = findViewById(R.id.iv_ui_head);
        mtvAge = findViewById(R.id.user_age);
        listView = findViewById(R.id.live_list);
        // item点击响应
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The clicked position indexes mVideoList directly, which matches the adapter
                // because both share one list.
                TCVideoInfo playInfo = mVideoList.get(position);
                if (playInfo == null) {
                    return;
                }
                startLivePlay(playInfo, position);
            }
        });
    }


    /**
     * Hands the player the tapped video's fields plus the full list and its position, so the
     * player can move between this user's videos. pusher_name falls back to the user id when there
     * is no nickname, and file_id becomes an empty string when it is null.
     */
    private void startLivePlay(TCVideoInfo playInfo, int position) {
        Intent intent = new Intent(this, TCVodPlayerActivity.class);
        intent.putExtra("play_url", playInfo.playurl);
        intent.putExtra("pusher_id", playInfo.userid);
        intent.putExtra("pusher_name", playInfo.nickname == null ? playInfo.userid : playInfo.nickname);
        intent.putExtra("pusher_avatar", playInfo.headpic);
        intent.putExtra("cover_pic", playInfo.frontcover);
        intent.putExtra("file_id", playInfo.fileid != null ? playInfo.fileid : "");
        // The list goes into the intent as a Serializable extra; the cast holds for the ArrayList
        // created in initAdapter.
        intent.putExtra("txlive_info_list", (Serializable) mVideoList);
        intent.putExtra("timestamp", playInfo.createTime);
        intent.putExtra("txlive_info_position", position);
        startActivityForResult(intent, START_LIVE_PLAY);
    }

    /**
     * Reloads only the video grid from "/getOtherUserVideoList" for mCurUserId, using the same
     * parsing and UI-thread refresh as requestData, and leaves the profile views untouched; an
     * error while building the JSON params is printed.
     */
    public void getVideoListData() {
        mVideoList.clear();
        try {
            JSONObject params = new JSONObject()
                    .put("userid", mCurUserId);
            TCUserMgr.getInstance().request("/getOtherUserVideoList", params,
                    new TCUserMgr.HttpCallback("getOtherUserVideoList",
                            new TCUserMgr.Callback() {
                                @Override
                                public void onSuccess(JSONObject data) {
                                    final JSONArray videoArray = data.optJSONArray("list");
                                    if (videoArray != null) {
                                        BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                for (int i = 0; i < videoArray.length(); i++) {
                                                    JSONObject videoObj = videoArray.optJSONObject(i);
                                                    if (videoObj != null) {
                                                        TCVideoInfo item = new TCVideoInfo(videoObj);
                                                        mVideoList.add(item);
                                                    }
                                                }
                                                adapter.updateList();
                                            }
                                        });

                                    }

                                }

                                @Override
                                public void onFailure(int code, final String msg) {

                                }
                            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 内置适配器
    public class NoteAdapter extends ArrayAdapter {

        Context context = null;
        private int resourceId = R.layout.list_usercenter_item;

        public NoteAdapter(Context context, List<TCVideoInfo> mVideoList) {
            super(context, R.layout.list_viewuser_item, mVideoList);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView frontcoverImageView;
            int widthDp = 170; // 从屏幕宽度中扣除的边距
            // The cell width is a third of the screen width in pixels after removing the margin.
            // On a 1080-pixel-wide screen, (1080 - 170) / 3 = 303 by integer division, and the
            // cell height below becomes 303 * 1.5 = 454 after truncation.
            int imageHeight = (getResources().getDisplayMetrics().widthPixels - widthDp) / 3;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_viewuser_item, null);
                frontcoverImageView = convertView.findViewById(R.id.image_cover);
                // The size is set only when a cell is first inflated; recycled views keep the
                // params they already carry.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(imageHeight, (int) (imageHeight * 1.5));
                convertView.setLayoutParams(params);
            } else {
                frontcoverImageView = convertView.findViewById(R.id.image_cover);
            }
            TCVideoInfo viewInfo = (TCVideoInfo) getItem(position);     //获取当前项的实例
            TextView likeView = convertView.findViewById(R.id.like_count);
            // viewerCount from the item is what fills the like_count view.
            likeView.setText(String.valueOf(viewInfo.viewerCount));

            // Glide shows login_bg until the cover loads, and because it targets the same
            // ImageView it replaces any pending load when a cell is recycled.
            Glide.with(context)
                    .load(viewInfo.frontcover)
                    .placeholder(R.drawable.login_bg)
                    .into(frontcoverImageView);

            return convertView;
        }

        /**
         * Only notifies the grid; the data itself changes through mVideoList, since the adapter
         * wraps that list.
         */
        public void updateList() {
            this.notifyDataSetChanged();
        }


    }
}
