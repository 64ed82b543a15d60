/*
 * Tests the page for another user, opened with the "userNo" extra. While logged in as 10001, the
 * page loads user 10002's age, name, area and two videos, each shown once the server answers. The
 * friend button's toast changes from "request sent" to "awaiting approval" on a second tap, while
 * a page for a different user starts again at "request sent".
 */
package com.zalvilor.qcloud.feiyi.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.zalvilor.qcloud.feiyi.R;
import com.zalvilor.qcloud.feiyi.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddHaoYouActivityTest {
    @Rule
    public final TestServer server = new TestServer();



    @Test
    public void showsProfileAndVideosAndSendsAFriendRequestOnce() {
        TestServer.login("10001");
        AddHaoYouActivity a = Robolectric.buildActivity(AddHaoYouActivity.class,
                new Intent().putExtra("userNo", "10002")).setup().get();
        TextView age = a.findViewById(R.id.user_age);
        // The age arrives asynchronously, so the test waits for the text, which carries a suffix
        // after the number.
        TestServer.waitFor(() -> age.getText().toString().equals("35岁"));
        assertEquals("@李四", ((TextView) a.findViewById(R.id.tv_ui_text_nickname)).getText().toString());
        assertEquals("浙江 杭州", ((TextView) a.findViewById(R.id.user_addresst)).getText().toString());
        GridView grid = a.findViewById(R.id.live_list);
        TestServer.waitFor(() -> grid.getCount() == 2);
        // A second page for 10003 is built before any tap, so its first tap can be compared with
        // a's.
        AddHaoYouActivity other = Robolectric.buildActivity(AddHaoYouActivity.class,
                new Intent().putExtra("userNo", "10003")).setup().get(); // each page asks for its own user

        a.findViewById(R.id.btn_home_bianji).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已经发送添加好友请求", ShadowToast.getTextOfLatestToast());
        // A second tap on the same page gives the waiting-for-approval toast instead of sending
        // again.
        a.findViewById(R.id.btn_home_bianji).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("等待好友审核同意", ShadowToast.getTextOfLatestToast());
        // The request state is kept per user: the first tap for 10003 still sends a request.
        other.findViewById(R.id.btn_home_bianji).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已经发送添加好友请求", ShadowToast.getTextOfLatestToast());
    }
}
