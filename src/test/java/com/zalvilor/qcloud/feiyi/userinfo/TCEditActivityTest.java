/*
 * Tests of the user centre, all run as user 10001 unless a test logs out. They cover the user
 * tab's profile, posts and favourites, and the login prompt shown without a user. They also cover
 * the edit screen, whose rows each open TCEditNameAgeActivity with a field code in "Title", plus
 * the area dialog, the gallery pick into the crop screen, and the settings screen. The helper
 * opens taps a view and checks the next started activity. save and edit drive an editor, with edit
 * waiting until the editor finishes. listed waits for two items and joins their ids. Saved values
 * are checked through the TCUserMgr singleton, and server.stop() makes saves fail.
 */
package com.zalvilor.qcloud.feiyi.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.next.easynavigation.view.EasyNavigationBar;
import com.tencent.qcloud.ugckit.utils.TCUserMgr;
import com.zalvilor.qcloud.feiyi.R;
import com.zalvilor.qcloud.feiyi.TestServer;
import com.zalvilor.qcloud.feiyi.login.TCLoginActivity;
import com.zalvilor.qcloud.feiyi.luntan.TCLuntanInfo;
import com.zalvilor.qcloud.feiyi.mainui.TCTabMainActivity;
import com.zalvilor.qcloud.feiyi.mainui.list.TCVideoInfo;
import com.zalvilor.qcloud.feiyi.server.FeiyiServer;
import com.zalvilor.qcloud.feiyi.userinfo.view.TCCrossPhotoActivity;
import com.zalvilor.qcloud.feiyi.userinfo.view.TCCrossPhotoActivityTest;
import com.zalvilor.qcloud.feiyi.userinfo.view.TCYinsiActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/** The user centre: TCUserInfoFragment, TCEditActivity with its editors, TCQuitAboutActivity. */
@RunWith(RobolectricTestRunner.class)
public class TCEditActivityTest {
    /**
     * The shared TCUserMgr instance, read after each save to see the values the app stored.
     */
    private final TCUserMgr mgr = TCUserMgr.getInstance();
    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void setUp() throws Exception {
        TestServer.login("10001");
    }


    /**
     * Joins the texts with single spaces, adding a space only once something is written; for
     * example, texts "" and "1" give "1", not " 1".
     */
    private static String text(View v, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            s.append(s.length() > 0 ? " " : "").append(((TextView) v.findViewById(id)).getText());
        }
        return s.toString();
    }

    /** Taps view id and returns what it started, which must be the screen given (null: none). */
    private static Intent opens(Class<?> screen, Activity host, View v, int id) {
        v.findViewById(id).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        // Compares class names, with null on both sides meaning that nothing was started, so
        // opens(null, ...) asserts that a tap starts no screen.
        assertEquals(screen == null ? null : screen.getName(), started == null ? null : started.getComponent().getClassName());
        return started;
    }

    private static Intent opens(Class<?> screen, Activity a, int id) {
        // This overload searches the activity's whole decor view for the id.
        return opens(screen, a, a.getWindow().getDecorView(), id);
    }

    /** Taps a row, which opens the editor for field code; types text and saves; the editor. */
    private static TCEditNameAgeActivity save(Activity a, int row, String code, String text) {
        Intent started = opens(TCEditNameAgeActivity.class, a, row);
        // The "Title" extra is the field code; the tests below use "02" for the nickname, "03" for
        // sex, "06" for age and "09" for feedback.
        assertEquals(code, started.getStringExtra("Title"));
        TCEditNameAgeActivity e = Robolectric.buildActivity(TCEditNameAgeActivity.class, started).setup().get();
        ((EditText) e.findViewById(R.id.edit_text)).setText(text);
        e.findViewById(R.id.imgBtn_save).performClick();
        return e;
    }

    /** As save; the editor closes once the server has the change. */
    private static void edit(Activity a, int row, String code, String text) {
        TCEditNameAgeActivity e = save(a, row, code, text);
        // The editor is polled until it finishes, which happens only after the save succeeds.
        TestServer.waitFor(e::isFinishing);
    }

    /** The post ids or video file ids of a list once the server has answered with two. */
    private static String listed(View v, int list) {
        Adapter items = ((AdapterView<?>) v.findViewById(list)).getAdapter();
        TestServer.waitFor(() -> items.getCount() == 2);
        String ids = "";
        for (int i = 0; i < 2; i++) {
            Object item = items.getItem(i);
            // The item type decides which id is read; for example, posts with ids 2 and 6 give
            // "26".
            ids += item instanceof TCLuntanInfo ? ((TCLuntanInfo) item).id : ((TCVideoInfo) item).fileid;
        }
        return ids;
    }

    @Test
    public void userTabShowsProfilePostsFavouritesAndOpensTheScreens() {
        TCTabMainActivity a = Robolectric.buildActivity(TCTabMainActivity.class).setup().get();
        ((EasyNavigationBar) a.findViewById(R.id.navigationBar)).getTabLayout().getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View v = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Keeps the view of the last TCUserInfoFragment found, and stays null if there is
            // none.
            v = f instanceof TCUserInfoFragment ? f.getView() : v;
        }
        assertEquals("张三 1 2 2 喜欢传统乐曲", text(v, R.id.tv_ui_user_id, R.id.user_guanzhu_count,
                R.id.user_fensi_count, R.id.user_shoucang_count, R.id.tv_ui_text_static));
        assertEquals("26", listed(v, R.id.lv_luntan_list));
        // Tapping favourites switches the panel to gv_ugc_list, which is filled after the looper
        // idles.
        v.findViewById(R.id.text_shoucang).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("v2v4", listed(v, R.id.gv_ugc_list));
        opens(TCEditActivity.class, a, v, R.id.iv_ui_head);
        opens(TCQuitAboutActivity.class, a, v, R.id.layout_quit);
    }

    @Test
    public void aRecreatedUserTabKeepsOneListInItsPanel() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TCUserInfoFragment()).commitNow();
        // Recreating the activity restores the fragment from saved state; the assertion below
        // checks that this does not leave two child lists.
        host.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment user = host.get().getSupportFragmentManager().getFragments().get(0);
        assertEquals(1, user.getChildFragmentManager().getFragments().size());
    }

    @Test
    public void withoutUserTheUserBlockAsksToLogIn() {
        // Logs out before the fragment is added, so it is built with no user.
        mgr.logout();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TCUserInfoFragment()).commitNow();
        assertEquals("请登录", text(host.getWindow().getDecorView(), R.id.tv_ui_user_id));
        opens(TCLoginActivity.class, host, R.id.rl_user_info);
        opens(TCZhangHaoActivity.class, host, R.id.btn_home_bianji_zhanghao);
    }

    @Test
    public void editShowsProfileAndRowsSaveNameSexAgeAreaAndDescription() {
        TCEditActivity a = Robolectric.buildActivity(TCEditActivity.class).setup().get();
        View v = a.getWindow().getDecorView();
        assertEquals("张三 男 北京 北京 28 喜欢传统乐曲", text(v, R.id.tv_ui_nickname_display, R.id.tv_ui_sex_display,
                R.id.tv_ui_area_display, R.id.tv_ui_age_display, R.id.anchor_et_jianjie));
        // Spaces around the name are dropped, so " 小张 " is stored as "小张".
        edit(a, R.id.fl_line_hor_01_01, "02", " 小张 ");
        TestServer.waitFor(() -> "小张".equals(mgr.getNickname()));
        // Sex is stored as a number: "保密" gives -1 and "女" gives 1, as the waits below show.
        edit(a, R.id.fl_line_hor_02_01, "03", "保密");
        TestServer.waitFor(() -> mgr.getUserSex() == -1);
        edit(a, R.id.fl_line_hor_02_01, "03", "女");
        TestServer.waitFor(() -> mgr.getUserSex() == 1);
        // The age is stored as the string "30".
        edit(a, R.id.fl_line_hor_01_01_01, "06", "30");
        TestServer.waitFor(() -> "30".equals(mgr.getAge()));

        a.findViewById(R.id.fl_line_hor_03_01).performClick();
        Dialog1 d = (Dialog1) ShadowDialog.getLatestDialog();
        ((Spinner) d.findViewById(R.id.sp_province)).setSelection(4);
        shadowOf(Looper.getMainLooper()).idle(); // the spinner tells its listener on layout
        d.findViewById(R.id.btn_area_confirm).performClick();
        // The display joins province and city with two spaces, while the stored area uses one.
        assertEquals("广东  广州", text(v, R.id.tv_ui_area_display));
        TestServer.waitFor(() -> "广东 广州".equals(mgr.getArea()));
        ((EditText) a.findViewById(R.id.anchor_et_jianjie)).setText("剪纸");
        // Complete starts the main screen and finishes the editor; the description reaches the
        // server after that.
        opens(TCTabMainActivity.class, a, R.id.btn_complete);
        assertTrue(a.isFinishing());
        TestServer.waitFor(() -> "剪纸".equals(mgr.getMiaoshu()));

        server.stop(); // a save that fails says so and stays open
        TCEditNameAgeActivity e = save(a, R.id.fl_line_hor_01_01_01, "06", "31");
        // String.valueOf guards against no toast yet, and the toast text begins with the failure
        // message.
        TestServer.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("保存失败"));
        assertFalse(e.isFinishing());
    }

    @Test
    public void headRowPicksFromTheGalleryIntoTheCropScreenOnlyWithPermission() throws Exception {
        TCEditActivity refused = Robolectric.buildActivity(TCEditActivity.class).setup().get();
        // Creating the screen asks for permissions, which Robolectric records as a started
        // activity whose action ends in REQUEST_PERMISSIONS.
        assertTrue(shadowOf(refused).getNextStartedActivity().getAction().endsWith("REQUEST_PERMISSIONS"));
        refused.findViewById(R.id.fl_line_hor_00_01).performClick();
        // Without permission, the gallery button starts nothing and shows tip_no_permission.
        opens(null, refused, ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.pic_lib);
        assertEquals(refused.getString(R.string.tip_no_permission), ShadowToast.getTextOfLatestToast());

        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked); // granted at that prompt
        TCEditActivity a = refused;
        // Delivers a result for request code 2 with every permission granted (0 is
        // PERMISSION_GRANTED).
        a.onRequestPermissionsResult(2, asked, new int[] {0, 0, 0});
        a.findViewById(R.id.fl_line_hor_00_01).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pic_lib).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        String path = TCCrossPhotoActivityTest.picture();
        // The gallery answers with a file Uri, and the screen passes its path on to the crop
        // screen.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals(TCCrossPhotoActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen gets the picture path in "file" and "touxiang" in "type".
        assertEquals(path + " touxiang", crop.getStringExtra("file") + " " + crop.getStringExtra("type"));
    }

    @Test
    public void settingsOpenAboutPrivacyFeedbackAndAnswerDeregister() throws Exception {
        TCQuitAboutActivity q = Robolectric.buildActivity(TCQuitAboutActivity.class).setup().get();
        opens(TCAboutActivity.class, q, R.id.fl_line_hor_01_01);
        Intent privacy = opens(TCYinsiActivity.class, q, R.id.fl_line_hor_01_0_01);
        Activity y = Robolectric.buildActivity(TCYinsiActivity.class, privacy).setup().get();
        // The privacy screen places its WebView as the first child of the container and loads the
        // bundled asset.
        WebView page = (WebView) ((ViewGroup) y.findViewById(R.id.web_view_container)).getChildAt(0);
        assertEquals("file:///android_asset/feiyiyinsi.html", shadowOf(page).getLastLoadedUrl());
        // Opening the asset fails with an IOException if the file is not bundled.
        y.getAssets().open("feiyiyinsi.html").close();

        edit(q, R.id.fl_line_hor_04_01, "09", "希望多些剪纸视频");
        // Reads the server's private feedback list by reflection; each entry is "userid: text".
        Field f = FeiyiServer.class.getDeclaredField("feedback"); // what the server has received
        f.setAccessible(true);
        List<?> received = (List<?>) f.get(server.get());
        TestServer.waitFor(() -> {
            // The list is read while holding the server object's lock.
            synchronized (server.get()) {
                return received.contains("10001: 希望多些剪纸视频");
            }
        });
        // The deregister row answers at once with a toast.
        q.findViewById(R.id.fl_line_hor_05_01).performClick();
        assertEquals("您的注销申请已发送，将于2个工作日内处理完毕", ShadowToast.getTextOfLatestToast());
    }
}
