/*
 * Tests of the video lists on the main screen. The video tab holds a TabLayout of six categories,
 * each backed by a child TCUGCListDataFragment whose "Position" argument names the category. The
 * grid fills from the test server, and a tap starts the player with the video's fields as extras.
 * The second test checks that publishing requires a login and that a page without arguments lists
 * the favourites. page and grid are static so that other tests can list a category, for example
 * after an upload.
 */
package com.zalvilor.qcloud.feiyi.mainui.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.zalvilor.qcloud.feiyi.R;
import com.zalvilor.qcloud.feiyi.TestServer;
import com.zalvilor.qcloud.feiyi.login.TCLoginActivity;
import com.zalvilor.qcloud.feiyi.mainui.TCTabMainActivity;
import com.zalvilor.qcloud.feiyi.mainui.fabuvideo.fabuShiPinActivity;
import com.zalvilor.qcloud.feiyi.play.TCVodPlayerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TCUGCListFragmentTest {
    @Rule
    public final TestServer server = new TestServer();
    /**
     * A new main activity is built in setUp for each test.
     */
    private TCTabMainActivity main;

    @Before
    public void setUp() throws Exception {
        main = Robolectric.buildActivity(TCTabMainActivity.class).setup().get();
    }


    static GridView grid(Fragment page, int count) {
        GridView grid = page.getView().findViewById(R.id.gv_ugc_list);
        // Waits until the adapter holds exactly count items, so callers pass the precise number
        // the server has for that list.
        TestServer.waitFor(() -> grid.getAdapter().getCount() == count);
        return grid;
    }

    /** A data page of the category (null: the favourites). */
    public static GridView page(TCTabMainActivity main, String category, int count) {
        // Without a "Position" argument, the page lists the favourites.
        TCUGCListDataFragment page = new TCUGCListDataFragment();
        if (category != null) {
            Bundle args = new Bundle();
            args.putString("Position", category);
            page.setArguments(args);
        }
        // commitNow attaches the page synchronously, so its view exists before grid looks up the
        // GridView.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return grid(page, count);
    }

    /**
     * Returns the first TCUGCListFragment among the main activity's fragments, and fails the test
     * if there is none.
     */
    private Fragment videoTab() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TCUGCListFragment) {
                return f;
            }
        }
        throw new AssertionError("no video tab");
    }

    private Intent lastStarted() {
        Intent last = null;
        // Drains Robolectric's queue of started activities and keeps the last one, or null if the
        // queue is empty; tests call it before a tap to discard earlier starts.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }

    @Test
    public void categoryTabShowsItsVideosAndATapPlaysOne() {
        Fragment tab = videoTab();
        TabLayout tabs = tab.getView().findViewById(R.id.tablayout);
        // Six category tabs, with index 5 being the last one.
        assertEquals(6, tabs.getTabCount());
        assertEquals("民俗", tabs.getTabAt(5).getText().toString());
        tabs.getTabAt(5).select();
        // Idling lets the selected tab create its child page before the search below.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = null;
        // The child page is found by its "Position" argument; if several match, the last one wins.
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if ("民俗".equals(f.getArguments().getString("Position"))) {
                page = f;
            }
        }
        // This category has exactly one video on the test server.
        GridView grid = grid(page, 1);
        lastStarted();
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        Intent play = lastStarted();
        assertEquals(TCVodPlayerActivity.class.getName(), play.getComponent().getClassName());
        // Each extra comes from the tapped video: the URL, author id, name and avatar, file id and
        // timestamp, plus position 0 in a list of one.
        assertTrue(play.getStringExtra("play_url").endsWith("/files/v6.mp4"));
        assertEquals("10003", play.getStringExtra("pusher_id"));
        assertEquals("王五", play.getStringExtra("pusher_name"));
        assertTrue(play.getStringExtra("pusher_avatar").endsWith("/files/head3.png"));
        assertEquals("v6", play.getStringExtra("file_id"));
        assertEquals(1700000100000L, play.getLongExtra("timestamp", 0));
        assertEquals(0, play.getIntExtra("txlive_info_position", -1));
        assertEquals(1, ((List<?>) play.getSerializableExtra("txlive_info_list")).size());
    }

    @Test
    public void publishNeedsLoginAndWithoutArgumentsAPageListsTheFavourites() {
        Fragment tab = videoTab();
        // Clears earlier starts, so only the publish tap is seen.
        lastStarted();
        tab.getView().findViewById(R.id.btn_fabu_video).performClick();
        assertEquals(TCLoginActivity.class.getName(), lastStarted().getComponent().getClassName());

        // Once logged in, the same button opens the publish screen instead of the login screen.
        TestServer.login("10001");
        tab.getView().findViewById(R.id.btn_fabu_video).performClick();
        assertEquals(fabuShiPinActivity.class.getName(), lastStarted().getComponent().getClassName());
        // A page given no category lists the two favourites, with v4 second.
        assertEquals("v4", ((TCVideoInfo) page(main, null, 2).getAdapter().getItem(1)).fileid);
    }
}
