/*
 * Tests the forum tab of the main screen with a saved login: tapping tab 1 shows a luntanFragment
 * with a four-page banner, a custom font, category tabs and a pager of post pages. Tapping a
 * category tab moves the pager to it, and that page loads its posts. The publish button opens the
 * publish screen while a user is logged in, and the login screen after logout.
 */
package com.zalvilor.qcloud.feiyi.luntan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.next.easynavigation.view.EasyNavigationBar;
import com.tencent.qcloud.ugckit.utils.TCUserMgr;
import com.zalvilor.qcloud.feiyi.R;
import com.zalvilor.qcloud.feiyi.TestServer;
import com.zalvilor.qcloud.feiyi.login.TCLoginActivity;
import com.zalvilor.qcloud.feiyi.mainui.TCTabMainActivity;
import com.zalvilor.qcloud.feiyi.mainui.fabuvideo.fabuLunTanActivity;

import cn.we.tablayout.WeTabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class luntanFragmentTest {
    @Rule
    public final TestServer server = new TestServer();



    @Test
    public void forumTabShowsBannerFontTabsPagesAndPublishButton() {
        TestServer.login("10001"); // a saved login: the tab tap starts no background login check
        TCTabMainActivity a = Robolectric.buildActivity(TCTabMainActivity.class).setup().get();
        ((EasyNavigationBar) a.findViewById(R.id.navigationBar)).getTabLayout().getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment forum = null;
        // The loop keeps the last luntanFragment among the fragment manager's fragments.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof luntanFragment) forum = f;
        }
        View v = forum.getView();
        // The banner's first child is its ViewPager, whose adapter count is four pages.
        ViewPager banner = (ViewPager) ((FrameLayout) v.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(4, banner.getAdapter().getCount());
        // A typeface other than the default means the title's custom font was applied.
        assertNotEquals(Typeface.DEFAULT, ((TextView) v.findViewById(R.id.login_tv_back)).getTypeface());

        WeTabLayout tabs = v.findViewById(R.id.tablayout);
        // No tab view at index 6 means the tab bar holds fewer than seven categories.
        assertNull(tabs.getTabView(6));
        tabs.getTabView(2).performClick();
        ViewPager pager = v.findViewById(R.id.tab_viewpager);
        assertEquals(2, pager.getCurrentItem());
        // Idling lets the page at index 2 create its view before its list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.lv_luntan_list);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("新剪的窗花，大家看看", luntanDataFragmentTest.post(list, 0).luntanContent);

        // Publish checks the login when tapped, so the same button leads to two different screens
        // before and after logout.
        v.findViewById(R.id.top_img).performClick();
        assertEquals(fabuLunTanActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        TCUserMgr.getInstance().logout();
        v.findViewById(R.id.top_img).performClick();
        assertEquals(TCLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
