/*
 * Checks that logging out works with the server stopped. The user is forgotten both in the shared
 * TCUserMgr and in what a new TCUserMgr loads from the application context. The main screen is
 * then started as a new, cleared task, and the settings screen finishes.
 */
package com.zalvilor.qcloud.feiyi.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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

@RunWith(RobolectricTestRunner.class)
public class TCQuitAboutActivityLogoutTest {
    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void logoutForgetsTheUserAndRestartsTheMainScreen() throws Exception {
        TestServer.login("10001");
        // The server is stopped before logout, so none of the checks below depend on a server
        // reply.
        server.stop();
        TCQuitAboutActivity q = Robolectric.buildActivity(TCQuitAboutActivity.class).setup().get();
        q.findViewById(R.id.btn_home_bianji).performClick();

        assertFalse(TCUserMgr.getInstance().hasUser());
        // A new instance initialised from the app context reads only stored state, showing that
        // the user was removed from storage too.
        TCUserMgr restarted = new TCUserMgr();
        restarted.initContext(RuntimeEnvironment.getApplication());
        assertFalse(restarted.existUser());
        assertFalse(restarted.hasUser());

        Intent i = shadowOf(q).getNextStartedActivity();
        assertEquals(TCTabMainActivity.class.getName(), i.getComponent().getClassName());
        // The flags must be exactly NEW_TASK and CLEAR_TASK, with no others set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, i.getFlags());
        assertTrue(q.isFinishing());
    }
}
