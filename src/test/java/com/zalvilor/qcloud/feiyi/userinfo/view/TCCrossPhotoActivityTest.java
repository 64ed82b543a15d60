/*
 * Tests the crop-and-upload screen, TCCrossPhotoActivity, and the real-name flow that uses it,
 * with native graphics so that picture files really decode. picture() writes a 40x40 PNG into the
 * app's files dir. crop() builds the crop screen with a "file" and "type" intent, confirms and
 * waits for it to finish, since the upload is asynchronous. The first test checks where each crop
 * type's upload ends up. The second walks TCShiMingActivity's checks in order and feeds the card
 * pictures back through shadow activity results. It then opens TCZhangHaoActivity until the
 * account screen reports the review.
 */
package com.zalvilor.qcloud.feiyi.userinfo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.qcloud.ugckit.utils.TCUserMgr;
import com.zalvilor.qcloud.feiyi.R;
import com.zalvilor.qcloud.feiyi.TestServer;
import com.zalvilor.qcloud.feiyi.userinfo.TCEditActivity;
import com.zalvilor.qcloud.feiyi.userinfo.TCZhangHaoActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Crop and upload (TCCrossPhotoActivity) and real-name (TCShiMingActivity, then TCZhangHaoActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real picture decoding for ImageView.setImageURI
public class TCCrossPhotoActivityTest {
    /**
     * The same singleton the activities use; strWebHead is the prefix that uploaded picture URLs
     * are expected to start with.
     */
    private final TCUserMgr mgr = TCUserMgr.getInstance();
    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void setUp() throws IOException {
        TestServer.login("10001");
    }


    /** A picked picture: a 40x40 PNG in the app's files dir; returns its path. */
    public static String picture() throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pick.png");
        // A new BufferedImage of TYPE_INT_RGB is all black; only its size and the fact that it
        // decodes matter here.
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", f);
        return f.getPath();
    }

    /** Runs the crop screen with the intent its caller started, confirms, waits until it ends. */
    private static TCCrossPhotoActivity crop(Intent started) {
        TCCrossPhotoActivity a = Robolectric.buildActivity(TCCrossPhotoActivity.class, started).setup().get();
        // Confirming starts the upload; the screen only finishes once that work is done, hence the
        // wait on isFinishing.
        a.findViewById(R.id.cropOk).performClick();
        TestServer.waitFor(a::isFinishing);
        return a;
    }

    private static TCCrossPhotoActivity crop(String type) throws IOException {
        return crop(new Intent().putExtra("file", picture()).putExtra("type", type));
    }

    @Test
    public void cropUploadsAndSavesAsHeadCardResultOrCover() throws Exception {
        // With type "shenfenzheng" the uploaded URL goes back to the caller as the "result" extra
        // of a RESULT_OK result.
        TCCrossPhotoActivity card = crop("shenfenzheng");
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
        assertTrue(shadowOf(card).getResultIntent().getStringExtra("result").startsWith(mgr.strWebHead));

        // "touxiang" stores the upload as the user's head picture in TCUserMgr, a URL ending in
        // ".jpg".
        crop("touxiang");
        String head = mgr.getHeadPic();
        assertTrue(head, head.startsWith(mgr.strWebHead) && head.endsWith(".jpg"));
        crop("zhibo");
        // Logging in again reloads the profile from the server, so this checks that the "zhibo"
        // upload did not replace the stored head there.
        TestServer.login("10001");
        assertEquals("the server keeps the head", head, mgr.getHeadPic());
        // The login keeps the profile as JSON under "profile" in the "TCUserInfo" preferences; its
        // "coverpic" must be a new upload URL, not the head.
        String profile = RuntimeEnvironment.getApplication().getSharedPreferences("TCUserInfo", 0).getString("profile", "");
        String cover = new JSONObject(profile).getString("coverpic");
        assertTrue(cover, cover.startsWith(mgr.strWebHead) && !cover.equals(head));
    }

    private static void submit(TCShiMingActivity s, String toast) {
        s.findViewById(R.id.btn_complete).performClick();
        // The validation toasts are shown synchronously on click, so the latest toast can be read
        // right away.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Picks a card picture (pick request, then crop request) and runs it through the crop screen. */
    private static void card(TCShiMingActivity s, int view, int pickCode, int cropCode) throws IOException {
        s.findViewById(view).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(pickCode, pick.requestCode);
        Uri picked = Uri.fromFile(new File(picture()));
        // Hands the pick request back as RESULT_OK with a file Uri as data; the screen must answer
        // by starting the crop request.
        shadowOf(s).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(s).getNextStartedActivityForResult();
        // Request code and type are checked in one string, for example "203 shenfenzheng" for the
        // front side.
        assertEquals(cropCode + " shenfenzheng", crop.requestCode + " " + crop.intent.getStringExtra("type"));
        TCCrossPhotoActivity c = crop(crop.intent);
        // The crop screen's own result code and intent are passed back, as the system would
        // deliver them.
        shadowOf(s).receiveResult(crop.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
    }

    @Test
    public void realNameChecksInOrderCardsGoThroughCropAndAccountShowsTheReview() throws IOException {
        TCEditActivity edit = Robolectric.buildActivity(TCEditActivity.class).setup().get();
        edit.findViewById(R.id.btn_zhubo).performClick();
        Intent start = shadowOf(edit).getNextStartedActivity();
        // The real-name screen is built from the exact intent the edit screen started.
        TCShiMingActivity s = Robolectric.buildActivity(TCShiMingActivity.class, start).setup().get();
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked); // granted at this screen's prompt
        // 0 is PackageManager.PERMISSION_GRANTED for each of the three; the result is delivered
        // with request code 2.
        s.onRequestPermissionsResult(2, asked, new int[] {0, 0, 0});
        // The checks run in a fixed order: name, then ID number, then the front picture, then the
        // back picture; each step below fills only what the previous toast asked for.
        submit(s, "请填写姓名");
        ((EditText) s.findViewById(R.id.edit_text_name)).setText("张三");
        submit(s, "请填写正确的身份证号");
        ((EditText) s.findViewById(R.id.edit_text_no)).setText("110101199001010011");
        submit(s, "请上传身份证正面照片");
        card(s, R.id.btn_zhengmian, 201, 203);
        submit(s, "请上传身份证背面照片");
        card(s, R.id.tv_ui_headpick_display_02, 202, 204);
        server.stop(); // a submission that fails says so and stays open
        s.findViewById(R.id.btn_complete).performClick();
        // String.valueOf turns a missing toast into "null" instead of failing.
        TestServer.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("提交失败"));
        assertFalse(s.isFinishing());
        // Starts the server again with the rule's set-up method, so the second submission can
        // succeed and close the screen.
        server.before();
        s.findViewById(R.id.btn_complete).performClick();
        TestServer.waitFor(s::isFinishing);

        // the account screen, opened until the submission has reached the server
        TestServer.waitFor(() -> {
            // Each try builds a new account screen and reads its status view.
            TextView status = Robolectric.buildActivity(TCZhangHaoActivity.class).setup().get()
                    .findViewById(R.id.tv_ui_sex_display);
            // "查询中" is shown while the query is pending; the inner wait lets it resolve before the
            // text is compared.
            TestServer.waitFor(() -> !"查询中".equals(status.getText().toString()));
            return "正在实名审核，请耐心等待".equals(status.getText().toString());
        });
    }
}
