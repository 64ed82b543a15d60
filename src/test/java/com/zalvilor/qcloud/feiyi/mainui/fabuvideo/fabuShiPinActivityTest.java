/*
 * Robolectric tests of publishing a short video, end to end. The first test picks a clip from the
 * media store, sets a cover photo and is refused an empty title. It then confirms the category
 * dialog, runs the upload service until its notification reaches 100, and finds the new video in
 * that category's list, with the server returning the same bytes for the clip and the cover. Other
 * tests drive the service with bad inputs until notification 8 reports failure, check that a
 * cancelled pick or dialog changes nothing, and draw the result screen's circle. The cacheData
 * singleton carries the picked clip, video path and cover between the screens, the service and the
 * tests.
 */
package com.zalvilor.qcloud.feiyi.mainui.fabuvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.rain.photopicker.bean.MediaData;
import com.zalvilor.qcloud.feiyi.R;
import com.zalvilor.qcloud.feiyi.TestServer;
import com.zalvilor.qcloud.feiyi.interfaces.cacheData;
import com.zalvilor.qcloud.feiyi.mainui.TCTabMainActivity;
import com.zalvilor.qcloud.feiyi.mainui.UpVideoIntentService;
import com.zalvilor.qcloud.feiyi.mainui.list.TCUGCListFragmentTest;
import com.zalvilor.qcloud.feiyi.mainui.list.TCVideoInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class fabuShiPinActivityTest {
    /**
     * Rule run around each test; calling server.stop() partway through a test is how these tests
     * make later server calls fail.
     */
    @Rule
    public final TestServer server = new TestServer();



    /**
     * Returns the newest alert dialog Robolectric has recorded, or null when none has been shown,
     * which is how a refused title is detected.
     */
    private static AlertDialog upload(Activity a, String title) {
        ((EditText) a.findViewById(R.id.anchor_tv_title)).setText(title);
        a.findViewById(R.id.btn_shangchuan).performClick();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs whatever the button handler posted, such as starting the
        // upload service, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the cover preview shows the photo through ImageDecoder
    public void publishPicksRefusesAnEmptyTitleUploadsAndListsTheVideo() throws Exception {
        // The upload is made as user 10001, which the listed video's userid must match at the end.
        TestServer.login("10001");
        Application app = RuntimeEnvironment.getApplication();
        ContentValues video = new ContentValues(); // Robolectric's media store names the file's path
        video.put(MediaStore.Video.Media.DISPLAY_NAME, "clip.mp4");
        video.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // The shadow media store now holds one video row, so the picker's list has "clip.mp4" at
        // position 0.
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);

        fabuShiPinActivity a = Robolectric.buildActivity(fabuShiPinActivity.class).setup().get();
        a.findViewById(R.id.fabu_video_click).performClick();
        // The same intent is used to build the picker activity and, later, to route the result
        // back to the matching request.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(TCTuWenVideoPickerActivity.class, pick.intent).setup().get();
        ListView videos = picker.findViewById(R.id.lv_video_list);
        assertEquals("clip.mp4", videos.getAdapter().getItem(0));
        // Tapping row 0 stores the choice in cacheData's videoTuWenSelectList and sets RESULT_OK;
        // the file path is read back from there.
        videos.performItemClick(videos.getChildAt(0), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        File clip = new File(cacheData.getInstance().videoTuWenSelectList.get(0).getFilePath());
        byte[] bytes = "a clip".getBytes();
        // The media store only names a path; the file is written here so that the bytes served
        // from playurl can be compared with it.
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), bytes);
        // Registers an 8x8 frame at time 1 for this path, so frame extraction on the clip returns
        // a bitmap rather than nothing.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // The result carries no data; the pick reaches the activity only through cacheData.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, null);
        // a clipped cover photo is the cover that is uploaded
        a.findViewById(R.id.fabu_photo_click).performClick();
        // A real 1x1 PNG, so the bytes served from frontcover can be compared byte for byte with
        // photo.
        File cover = File.createTempFile("cover", ".png");
        ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", cover);
        byte[] photo = Files.readAllBytes(cover.toPath());
        MediaData clipped = new MediaData(cover.getPath());
        clipped.setClipImagePath(cover.getPath());
        // The photo picker's answer is a MediaData list under "extra_select_photos"; the clip path
        // is set to the same file, so the clipped image is this PNG.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("extra_select_photos", new ArrayList<>(Arrays.asList(clipped))));

        // With an empty title, no dialog appears and a toast asks for a title instead.
        assertNull(upload(a, ""));
        assertEquals("请设置短视频的标题！", ShadowToast.getTextOfLatestToast());
        ((TabLayout) a.findViewById(R.id.tablayout_first)).getTabAt(2).select();
        AlertDialog dialog = upload(a, "剪纸：福字");
        assertEquals("传统技艺", shadowOf(dialog).getMessage().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        // The activity only queues the service intent; the test builds the service from it and
        // runs one start command itself.
        Robolectric.buildService(UpVideoIntentService.class, shadowOf(a).getNextStartedService()).create().startCommand(0, 1);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        TestServer.waitFor(() -> shadowOf(vibrator).getPattern() != null); // after the last notification update
        // Notification 8 is the upload notification; its progress bar must end at 100.
        assertEquals(100, ((ProgressBar) notice(8).findViewById(R.id.pbDownload)).getProgress());

        TCTabMainActivity main = Robolectric.buildActivity(TCTabMainActivity.class).setup().get();
        // Waits for two videos in the category; the new upload is item 0.
        TCVideoInfo added = (TCVideoInfo) TCUGCListFragmentTest.page(main, "传统技艺", 2).getAdapter().getItem(0);
        assertEquals("10001", added.userid);
        // Both URLs are fetched from the test server and must return exactly what was written.
        try (InputStream in = new URL(added.playurl).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        try (InputStream in = new URL(added.frontcover).openStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }
    }

    /** The content of upload notification id as it shows now. */
    public static View notice(int id) {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's RemoteViews are inflated into a new FrameLayout on each call, so they
        // reflect the latest notification posted under that id.
        return shadowOf(nm).getNotification(id).contentView.apply(app, new FrameLayout(app));
    }

    /** Waits until upload notification id says the upload failed. */
    public static void failed(int id) {
        // Polls the R.id.progress text of the inflated notification until it shows the failure
        // text.
        TestServer.waitFor(() -> ((TextView) notice(id).findViewById(R.id.progress)).getText().toString().equals("上传失败"));
    }

    /**
     * Runs the upload service without the activity: only cacheData's path, an empty cover and a
     * blank Intent are given.
     */
    private static void uploadFails(String videoPath) {
        cacheData.getInstance().strVideoPath = videoPath;
        cacheData.getInstance().strVideoCover = "";
        Robolectric.buildService(UpVideoIntentService.class, new Intent()).create().startCommand(0, 1);
        failed(8);
    }

    @Test
    public void aVideoUploadThatFailsAtAnyStepSaysSo() throws Exception {
        // The temp file exists but is empty; the steps below vary only the login, the path and the
        // server.
        String clip = File.createTempFile("clip", ".mp4").getPath();
        uploadFails(clip); // no user: the server refuses the record
        TestServer.login("10001");
        uploadFails(clip + ".gone"); // no file: nothing is uploaded
        server.stop();
        uploadFails(clip); // no server: no signature
    }

    @Test
    public void aCancelledPickOrDialogChangesNothingAndTheDefaultCategoryIsTheFirstTab() {
        // An empty path and an old selection are set first, so the test can see that a cancelled
        // pick does not copy the old selection into strVideoPath.
        cacheData.getInstance().strVideoPath = "";
        cacheData.getInstance().videoTuWenSelectList.add(new cacheData.VideoFile("/old.mp4"));
        fabuShiPinActivity a = Robolectric.buildActivity(fabuShiPinActivity.class).setup().get();
        a.findViewById(R.id.fabu_video_click).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("", cacheData.getInstance().strVideoPath);

        // A title of one space still opens the dialog, unlike "", and with no tab chosen the
        // message is the first tab's category.
        AlertDialog dialog = upload(a, " ");
        assertEquals("传统乐曲", shadowOf(dialog).getMessage().toString());
        // The negative button starts no service and leaves the activity open.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(a).getNextStartedService());
        assertFalse(a.isFinishing());
    }

    @Test
    public void resultScreenDrawsItsCircleAndLeadsBackToTheMainScreen() {
        Activity a = Robolectric.buildActivity(fabuShiPinResultActivity.class).setup().get();
        // A 200x200 bitmap canvas, so the shadow canvas records the circle's drawing calls.
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        a.findViewById(R.id.circle_percent).draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // The circle shows "10%" and sweeps 36 degrees, which is 10% of 360.
        assertEquals("10%", drawn.getDrawnTextEvent(0).text);
        assertEquals(36f, drawn.getDrawnArc(0).sweepAngle, 0.01f);

        // The publish button starts the main screen and finishes the result screen.
        a.findViewById(R.id.anchor_btn_publish).performClick();
        assertEquals(TCTabMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
