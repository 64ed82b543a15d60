/*
 * Drives the other-user profile screen, TCViewUserActivity, under Robolectric against the local
 * TestServer. It checks the profile fields, the video grid and the tap that opens the player. It
 * also covers following, placeholder texts, an unknown user and a reload of the video list alone.
 * Pages are opened through an Intent carrying "userNo", and TestServer.waitFor polls until the
 * server's replies have reached the views. Requests made directly through the TCUserMgr singleton
 * go to the same server. Because that server answers in turn, one extra request is enough to know
 * that earlier replies are in.
 */
package com.zalvilor.qcloud.feiyi.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.tencent.qcloud.ugckit.utils.TCUserMgr;
import com.zalvilor.qcloud.feiyi.R;
import com.zalvilor.qcloud.feiyi.TestServer;
import com.zalvilor.qcloud.feiyi.mainui.list.TCVideoInfo;
import com.zalvilor.qcloud.feiyi.play.TCVodPlayerActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class TCViewUserActivityTest {
    /**
     * A JUnit rule, so JUnit runs its set-up and tear-down around every test method; the tests
     * reach the server only through TCUserMgr and the static TestServer helpers.
     */
    @Rule
    public final TestServer server = new TestServer();

    /** Counts the replies of the calls it is handed to. */
    private static final class Replies implements TCUserMgr.Callback {
        /**
         * Bumped by both callbacks, so a wait for n ends after n answers whether they succeeded or
         * failed; read from the test thread inside waitFor lambdas.
         */
        int count;

        public void onSuccess(JSONObject data) {
            count++;
        }

        public void onFailure(int code, String msg) {
            count++;
        }
    }

    /** Opens the page of userNo and waits until it shows what the server said. */
    private static TCViewUserActivity open(String userNo, Predicate<TCViewUserActivity> shown) {
        Intent i = new Intent().putExtra("userNo", userNo).putExtra("userImage", "");
        // setup() runs create, start and resume, so the page has sent its requests by the time
        // waitFor starts polling; with a predicate of v -> true the wait returns at once.
        TCViewUserActivity a = Robolectric.buildActivity(TCViewUserActivity.class, i).setup().get();
        TestServer.waitFor(() -> shown.test(a));
        return a;
    }

    /** Waits for the reply to a request sent now; the server answers in turn, so earlier requests have theirs. */
    private static void earlierRepliesIn() {
        Replies replies = new Replies();
        // User "99999" is one the server does not know, so this reply may be a failure; Replies
        // counts it either way.
        TCUserMgr.getInstance().getUserInfoList("99999", "", replies);
        TestServer.waitFor(() -> replies.count == 1);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsProfileAndVideosPlaysTapAndFollows() {
        // Logged in as 10001, so the follow below is from 10001 to 10002.
        TestServer.login("10001");
        TCViewUserActivity a = open("10002", v -> text(v, R.id.tv_ui_text_nickname).equals("@李四"));
        // The five texts are joined with spaces into one string: title, age, region, follow count,
        // fan count; "1 0" means 10002 follows one user and has no fans before this test follows
        // it.
        assertEquals("剪纸爱好者 35岁 浙江 杭州 1 0", text(a, R.id.tv_ui_text_title) + " " + text(a, R.id.user_age)
                + " " + text(a, R.id.user_addresst) + " " + text(a, R.id.user_guanzhu_count) + " " + text(a, R.id.user_fensi_count));
        GridView grid = a.findViewById(R.id.live_list);
        assertEquals(2, grid.getCount());

        // Clicks the second video (position 1, id 1); the checks below expect the player intent to
        // carry that position, the whole two-item list, its play URL and the uploader's name.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(TCVodPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("txlive_info_position", -1));
        assertEquals(2, ((List<?>) play.getSerializableExtra("txlive_info_list")).size());
        assertTrue(play.getStringExtra("play_url").endsWith("/files/v3.mp4"));
        assertEquals("李四", play.getStringExtra("pusher_name"));

        assertEquals("加关注", text(a, R.id.btn_home_bianji));
        open("10003", v -> true); // another page: this one still follows its own user
        Throwable[] crash = new Throwable[1]; // a label set from the reply's thread crashes it
        // Any throwable left uncaught on another thread is recorded instead of ending the run; the
        // handler is put back to null once the follow reply has been handled.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        a.findViewById(R.id.btn_home_bianji).performClick();
        TestServer.waitFor(() -> text(a, R.id.btn_home_bianji).equals("已关注"));
        // Makes sure the follow reply has been fully handled before crash[0] is read.
        earlierRepliesIn();
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertNull(crash[0]);

        // A fresh page for 10002 must show the follow kept by the server, and the fan count
        // becomes 1.
        TCViewUserActivity again = open("10002", v -> text(v, R.id.btn_home_bianji).equals("已关注"));
        assertEquals("1", text(again, R.id.user_fensi_count));
    }

    @Test
    public void emptyOrNullFieldsShowPlaceholdersAndAFollowedUserShowsFollowed() {
        TestServer.login("10001");
        Replies replies = new Replies();
        // The literal string "null" is sent as the nickname; the page is expected to treat it like
        // an empty field and show placeholders.
        TCUserMgr.getInstance().updateUserInfo("10003", "null", "02", replies);
        TCUserMgr.getInstance().updateUserInfo("10003", "null", "04", replies);
        // Both updates must be answered before the page is opened, or it could show the old data.
        TestServer.waitFor(() -> replies.count == 2);
        TCViewUserActivity a = open("10003", v -> text(v, R.id.btn_home_bianji).equals("已关注"));
        assertEquals("@昵称暂未填写", text(a, R.id.tv_ui_text_nickname));
        assertEquals("描述暂未填写", text(a, R.id.tv_ui_text_title));
        assertEquals("年龄保密", text(a, R.id.user_age));
        assertEquals("地区暂未填写", text(a, R.id.user_addresst));
        assertEquals("1 1", text(a, R.id.user_guanzhu_count) + " " + text(a, R.id.user_fensi_count));
    }

    @Test
    public void unknownUserLeavesThePageEmptyAndAFailedFollowKeepsTheLabel() {
        // No login here; the page for an unknown user opens at once and earlierRepliesIn then
        // waits until its own lookups have been answered.
        TCViewUserActivity a = open("99999", v -> true);
        earlierRepliesIn();
        assertEquals(0, ((GridView) a.findViewById(R.id.live_list)).getCount());
        assertEquals("0", text(a, R.id.user_fensi_count));
        a.findViewById(R.id.btn_home_bianji).performClick();
        earlierRepliesIn();
        // The follow request for an unknown user fails, and the label stays "加关注".
        assertEquals("加关注", text(a, R.id.btn_home_bianji));
    }

    @Test
    public void otherUserVideoListReloadsOnlyTheGrid() {
        TestServer.login("10001");
        TCViewUserActivity a = open("10002", v -> text(v, R.id.tv_ui_text_nickname).equals("@李四"));
        Replies replies = new Replies();
        // The server now drops v3 from 10002's works and renames the user, so a list-only reload
        // shows one video while the nickname keeps its first value.
        TCUserMgr.getInstance().delVideo("10002", "v3", "zuopin", replies);
        TCUserMgr.getInstance().updateUserInfo("10002", "小李", "02", replies);
        TestServer.waitFor(() -> replies.count == 2);

        // Called directly on the open page; the grid count is polled because the list arrives
        // asynchronously.
        a.getVideoListData();
        GridView grid = a.findViewById(R.id.live_list);
        TestServer.waitFor(() -> grid.getCount() == 1);
        assertEquals("v2", ((TCVideoInfo) grid.getAdapter().getItem(0)).fileid);
        assertEquals("@李四", text(a, R.id.tv_ui_text_nickname));
    }
}
