/*
 * Tests the forum post pages. page hosts a luntanDataFragment of one type in a bare
 * FragmentActivity and waits until n posts are listed; post reads a post from the adapter. Likes
 * and comments are checked on screen and then again on a freshly loaded page, which proves the
 * server stored them. The type "Mine" lists the logged-in user's posts.
 */
package com.zalvilor.qcloud.feiyi.luntan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalvilor.qcloud.feiyi.R;
import com.zalvilor.qcloud.feiyi.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class luntanDataFragmentTest {
    @Rule
    public final TestServer server = new TestServer();



    /** A page of the posts of type, hosted in an activity, once n posts are shown. */
    public static ListView page(String type, int n) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        luntanDataFragment f = new luntanDataFragment();
        Bundle b = new Bundle();
        b.putString("Position", type);
        f.setArguments(b);
        // commitNow creates the fragment's view at once, so getView below is not null.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        ListView list = f.getView().findViewById(R.id.lv_luntan_list);
        TestServer.waitFor(() -> list.getAdapter().getCount() == n);
        return list;
    }

    /**
     * Reused by the other forum and publish tests to read a listed post's fields.
     */
    public static TCLuntanInfo post(ListView list, int i) {
        return (TCLuntanInfo) list.getAdapter().getItem(i);
    }

    private static View row(ListView list) {
        // Builds a fresh, detached row for position 0 instead of reading one from the laid-out
        // list.
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void pageListsItsPostsLikeCountsOnceAndQuickSecondTapIsRefused() {
        ListView list = page("传统技艺", 1);
        View row = row(list);
        TextView likes = row.findViewById(R.id.txt_dianzan_count);
        assertEquals("5", likes.getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.txt_pinglun_count)).getText().toString());
        assertEquals("#传统技艺#", ((TextView) row.findViewById(R.id.tv_factory_guanzhu)).getText().toString());

        // The first tap raises the like count from 5 to 6 on screen; a second tap right after is
        // refused with a toast and leaves 6.
        row.findViewById(R.id.fl_top_03_02).performClick();
        assertEquals("6", likes.getText().toString());
        row.findViewById(R.id.fl_top_03_02).performClick();
        assertEquals("您点击的太频繁啦！休息一下！", ShadowToast.getTextOfLatestToast());
        assertEquals("6", likes.getText().toString());
        // A new page loads the post from the server again, whose shoucang field must now read 6.
        TestServer.waitFor(() -> "6".equals(post(page("传统技艺", 1), 0).shoucang));

        TestServer.login("10001");
        // This user's posts come in the order of id 2, then id 6.
        ListView mine = page("Mine", 2);
        assertEquals("2", post(mine, 0).id);
        assertEquals("6", post(mine, 1).id);
    }

    @Test
    public void commentsListAndSendRefusingEmptyTextAndNoUser() {
        ListView list = page("传统技艺", 1);
        row(list).findViewById(R.id.fl_top_03_01).performClick();
        // Idling the main looper lets the comment dialog show, so getLatestDialog finds it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView comments = d.findViewById(R.id.lv_comment_list);
        TestServer.waitFor(() -> comments.getAdapter().getCount() == 2);
        EditText text = d.findViewById(R.id.et_comment);
        View send = d.findViewById(R.id.btn_comment_send);

        // Empty text is checked before the login, so the first toast asks for text even though no
        // user is logged in.
        send.performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        text.setText("好看");
        send.performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        TestServer.login("10001");
        send.performClick();
        // After a successful send, the list gains the new comment, the text field is cleared, and
        // the post's comment count on the server reaches 3.
        TestServer.waitFor(() -> comments.getAdapter().getCount() == 3);
        assertEquals("", text.getText().toString());
        TestServer.waitFor(() -> "3".equals(post(page("传统技艺", 1), 0).pinglun));
    }
}
