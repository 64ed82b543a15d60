/*
 * Checks the password-reset screen from end to end: the account screen's first row opens it,
 * resetting the password for 10001 finishes it with a success toast, and afterwards only the new
 * password logs in. The check logs in straight through TCUserMgr, without the login screen.
 */
package com.zalvilor.qcloud.feiyi.login;

import static com.zalvilor.qcloud.feiyi.login.TCLoginActivityTest.submit;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.qcloud.ugckit.utils.TCUserMgr;
import com.zalvilor.qcloud.feiyi.R;
import com.zalvilor.qcloud.feiyi.TestServer;
import com.zalvilor.qcloud.feiyi.userinfo.TCZhangHaoActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TCForgetActivityTest {
    /**
     * The reset screen uses the same field and button ids as the login screen, so
     * TCLoginActivityTest.submit can fill it.
     */
    private static final int[] FORGET = {R.id.et_login_account, R.id.et_login_password, R.id.btn_login};
    @Rule
    public final TestServer server = new TestServer();

    /** The code of a login through TCUserMgr: 0 when it succeeds. */
    private static int loginCode(String password) {
        // MIN_VALUE marks "no answer yet", because 0 already stands for success and other values
        // carry the failure code.
        final int[] code = {Integer.MIN_VALUE};
        TCUserMgr.getInstance().login("10001", password, new TCUserMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                code[0] = 0;
            }

            @Override
            public void onFailure(int c, String msg) {
                code[0] = c;
            }
        });
        TestServer.waitFor(() -> code[0] != Integer.MIN_VALUE);
        return code[0];
    }

    @Test
    public void accountRowOpensForgetWhichSetsTheOnlyPasswordThatLogsIn() {
        TestServer.login("10001");
        TCZhangHaoActivity z = Robolectric.buildActivity(TCZhangHaoActivity.class).setup().get();
        z.findViewById(R.id.fl_line_hor_01_0_01).performClick();
        Intent i = shadowOf(z).getNextStartedActivity();
        assertEquals(TCForgetActivity.class.getName(), i.getComponent().getClassName());

        TCForgetActivity f = Robolectric.buildActivity(TCForgetActivity.class, i).setup().get();
        submit(f, FORGET, "10001", "654321");
        // The screen finishes only after the server accepts the change, so the toast is checked
        // after that point.
        TestServer.waitFor(f::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // 1001 is the failure code the server gives for a wrong password.
        assertEquals(1001, loginCode("123456"));
        assertEquals(0, loginCode("654321"));
    }
}
