/*
 * Tests the main screen with no user logged in: three bottom tabs, the list fragment shown first,
 * the forum on tab 1, and the login screen opened by the user tab. shown asserts that no more than
 * one fragment is visible at a time and returns it. The back key starts the home screen instead of
 * finishing the activity. isApkInstalled is checked for an empty, an absent and the app's own
 * package.
 */
package com.zalvilor.qcloud.feiyi.mainui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.next.easynavigation.view.EasyNavigationBar;
import com.zalvilor.qcloud.feiyi.R;
import com.zalvilor.qcloud.feiyi.login.TCLoginActivity;
import com.zalvilor.qcloud.feiyi.luntan.luntanFragment;
import com.zalvilor.qcloud.feiyi.mainui.list.TCUGCListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TCTabMainActivityTest {

    private static Fragment shown(TCTabMainActivity a) {
        Fragment visible = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertEquals("one tab at a time", null, visible);
                visible = f;
            }
        }
        return visible;
    }

    @Test
    public void startShowsThreeTabsSwitchesOpensLoginAndBackGoesHome() throws Exception {
        TCTabMainActivity a = Robolectric.buildActivity(TCTabMainActivity.class).setup().get();
        LinearLayout tabs = ((EasyNavigationBar) a.findViewById(R.id.navigationBar)).getTabLayout();
        assertEquals(3, tabs.getChildCount());
        assertTrue(shown(a) instanceof TCUGCListFragment);

        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(a) instanceof luntanFragment);

        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        boolean login = false;
        // The tap can start more than one activity, so all queued starts are read and any one of
        // them being login passes.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            login |= TCLoginActivity.class.getName().equals(i.getComponent().getClassName());
        }
        assertTrue("nobody logged in: the user tab opens login", login);

        // Each tap starts a login check in the background; the sleep lets those starts arrive, and
        // the loop drains them so that the next started activity is the one from the back key.
        Thread.sleep(300); // the background login check of each tap
        while (shadowOf(a).getNextStartedActivity() != null) {
        }
        // onKeyDown returns true for back, and the started intent has the home category while the
        // activity stays open.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Intent home = shadowOf(a).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(a.isFinishing());
    }

    @Test
    public void isApkInstalledAnswersForEmptyAbsentAndOwnPackage() {
        assertFalse(TCTabMainActivity.isApkInstalled(RuntimeEnvironment.getApplication(), ""));
        assertFalse(TCTabMainActivity.isApkInstalled(RuntimeEnvironment.getApplication(), "com.example.absent"));
        assertTrue(TCTabMainActivity.isApkInstalled(RuntimeEnvironment.getApplication(), "com.zalvilor.qcloud.feiyi"));
    }
}
