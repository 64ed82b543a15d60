package com.zalvilor.qcloud.feiyi.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.tencent.qcloud.ugckit.utils.TCUserMgr;
import com.zalvilor.qcloud.feiyi.R;
import com.zalvilor.qcloud.feiyi.TestServer;
import com.zalvilor.qcloud.feiyi.mainui.list.TCVideoInfo;
import com.zalvilor.qcloud.feiyi.play.TCVodPlayerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TCViewUserActivityTest {
    private static final TCUserMgr.Callback IGNORE = new TCUserMgr.Callback() {
        public void onSuccess(JSONObject data) {
        }

        public void onFailure(int code, String msg) {
        }
    };
    private static Throwable crash;
    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void setUp() throws Exception {
        crash = null;
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash = e);
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** Waits for every TCUserMgr request thread to end (none may crash), then runs what they posted. */
    static void settle() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith(TCUserMgr.class.getName())) {
                t.join();
            }
        }
        if (crash != null) {
            throw new AssertionError("a request thread crashed", crash);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TCViewUserActivity open(String userNo) throws InterruptedException {
        Intent i = new Intent().putExtra("userNo", userNo).putExtra("userImage", "");
        TCViewUserActivity a = Robolectric.buildActivity(TCViewUserActivity.class, i).setup().get();
        settle();
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsProfileAndVideosPlaysTapAndFollows() throws Exception {
        TestServer.login("10001");
        TCViewUserActivity a = open("10002");
        assertEquals("@李四", text(a, R.id.tv_ui_text_nickname));
        assertEquals("剪纸爱好者 35岁 浙江 杭州 1 0", text(a, R.id.tv_ui_text_title) + " " + text(a, R.id.user_age)
                + " " + text(a, R.id.user_addresst) + " " + text(a, R.id.user_guanzhu_count) + " " + text(a, R.id.user_fensi_count));
        GridView grid = a.findViewById(R.id.live_list);
        assertEquals(2, grid.getCount());

        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(TCVodPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("txlive_info_position", -1));
        assertEquals(2, ((List<?>) play.getSerializableExtra("txlive_info_list")).size());
        assertTrue(play.getStringExtra("play_url").endsWith("/files/v3.mp4"));
        assertEquals("李四", play.getStringExtra("pusher_name"));

        assertEquals("加关注", text(a, R.id.btn_home_bianji));
        a.findViewById(R.id.btn_home_bianji).performClick();
        settle();
        assertEquals("已关注", text(a, R.id.btn_home_bianji));

        TCViewUserActivity again = open("10002");
        assertEquals("1", text(again, R.id.user_fensi_count));
        assertEquals("已关注", text(again, R.id.btn_home_bianji));
    }

    @Test
    public void emptyOrNullFieldsShowPlaceholdersAndAFollowedUserShowsFollowed() throws Exception {
        TestServer.login("10001");
        TCUserMgr.getInstance().updateUserInfo("10003", "null", "02", null);
        TCUserMgr.getInstance().updateUserInfo("10003", "null", "04", null);
        settle();
        TCViewUserActivity a = open("10003");
        assertEquals("已关注", text(a, R.id.btn_home_bianji));
        assertEquals("@昵称暂未填写", text(a, R.id.tv_ui_text_nickname));
        assertEquals("描述暂未填写", text(a, R.id.tv_ui_text_title));
        assertEquals("年龄保密", text(a, R.id.user_age));
        assertEquals("地区暂未填写", text(a, R.id.user_addresst));
        assertEquals("1 1", text(a, R.id.user_guanzhu_count) + " " + text(a, R.id.user_fensi_count));
    }

    @Test
    public void unknownUserLeavesThePageEmptyAndAFailedFollowKeepsTheLabel() throws Exception {
        TCViewUserActivity a = open("99999");
        assertEquals(0, ((GridView) a.findViewById(R.id.live_list)).getCount());
        assertEquals("0", text(a, R.id.user_fensi_count));
        a.findViewById(R.id.btn_home_bianji).performClick();
        settle();
        assertEquals("加关注", text(a, R.id.btn_home_bianji));
    }

    @Test
    public void otherUserVideoListReloadsOnlyTheGrid() throws Exception {
        TestServer.login("10001");
        TCViewUserActivity a = open("10002");
        TCUserMgr.getInstance().delVideo("10002", "v3", "zuopin", IGNORE);
        TCUserMgr.getInstance().updateUserInfo("10002", "小李", "02", null);
        settle();

        a.getVideoListData();
        settle();
        GridView grid = a.findViewById(R.id.live_list);
        assertEquals(1, grid.getCount());
        assertEquals("v2", ((TCVideoInfo) grid.getAdapter().getItem(0)).fileid);
        assertEquals("@李四", text(a, R.id.tv_ui_text_nickname));
    }
}
