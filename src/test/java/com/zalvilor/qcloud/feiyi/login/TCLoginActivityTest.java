/*
 * Tests the login screen and what a successful login leaves behind. submit fills the account and
 * password fields of any screen laid out with the given ids and presses its button;
 * TCForgetActivityTest reuses it. One test checks that the saved user survives a new TCUserMgr and
 * that the main screen's user tab no longer sends the user to login. The other walks through the
 * refusals: blank account, empty password, wrong password and no server.
 */
package com.zalvilor.qcloud.feiyi.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.next.easynavigation.view.EasyNavigationBar;
import com.tencent.qcloud.ugckit.utils.TCUserMgr;
import com.zalvilor.qcloud.feiyi.R;
import com.zalvilor.qcloud.feiyi.TestServer;
import com.zalvilor.qcloud.feiyi.mainui.TCTabMainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TCLoginActivityTest {
    @Rule
    public final TestServer server = new TestServer();



    /** Fills the screen's fields and presses its button; ids = {account field, password field, button}. */
    static void submit(Activity a, int[] ids, String account, String password) {
        ((EditText) a.findViewById(ids[0])).setText(account);
        ((EditText) a.findViewById(ids[1])).setText(password);
        a.findViewById(ids[2]).performClick();
    }

    static void waitForToast(String text) {
        // Toasts for server answers appear only after the reply, so this polls rather than reading
        // the latest toast once.
        TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static final int[] LOGIN = {R.id.et_login_account, R.id.et_login_password, R.id.btn_login};

    @Test
    public void loginKeepsTheUserAcrossStartsAndTheMainScreenSeesIt() {
        TCLoginActivity a = Robolectric.buildActivity(TCLoginActivity.class).setup().get();
        submit(a, LOGIN, "10001", "123456");
        TestServer.waitFor(a::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

        // A fresh TCUserMgr given only the application context still finds the user, so the login
        // was stored, not just held in the singleton.
        TCUserMgr restarted = new TCUserMgr();
        restarted.initContext(RuntimeEnvironment.getApplication());
        assertTrue(restarted.existUser());
        assertTrue(restarted.hasUser());
        assertEquals("10001", restarted.getUserId());
        assertEquals("张三", restarted.getNickname());

        TCTabMainActivity main = Robolectric.buildActivity(TCTabMainActivity.class).setup().get();
        LinearLayout tabs = ((EasyNavigationBar) main.findViewById(R.id.navigationBar)).getTabLayout();
        // Tab 2 is the user tab. Idling the main looper runs the posted work, and the loop then
        // drains every started intent so that none of them can be the login screen.
        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertFalse(TCLoginActivity.class.getName().equals(i.getComponent().getClassName()));
        }
    }

    @Test
    public void loginRefusesEmptyFieldsWrongPasswordAndNoServer() {
        TCLoginActivity a = Robolectric.buildActivity(TCLoginActivity.class).setup().get();
        // A blank account of one space is refused the same way as an empty one, before any request
        // is sent.
        submit(a, LOGIN, " ", "123456");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        submit(a, LOGIN, "10001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        submit(a, LOGIN, "10001", "654321");
        waitForToast("密码错误");
        // With the server stopped, the request fails, and the screen must show the network toast,
        // stay open and store no user.
        server.stop();
        submit(a, LOGIN, "10001", "123456");
        waitForToast("网络错误，请稍后重试");
        assertFalse(a.isFinishing());
        assertFalse(TCUserMgr.getInstance().hasUser());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
