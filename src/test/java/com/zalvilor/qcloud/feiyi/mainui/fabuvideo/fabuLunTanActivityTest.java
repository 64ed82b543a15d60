/*
 * Tests publishing a forum post with up to three pictures, logged in as 10001. pick answers the
 * picker a slot opens with a small PNG file that has its name written after the image end, and
 * served reads that name back from the uploaded copy, which shows which file reached which image
 * field. upload types the title, publishes, and runs the UpTuWenIntentService the screen starts;
 * publish also waits for the vibration at the end of the upload and reads the new post from its
 * category page.
 */
package com.zalvilor.qcloud.feiyi.mainui.fabuvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;

import com.donkingliang.imageselector.ImageSelectorActivity;
import com.zalvilor.qcloud.feiyi.R;
import com.zalvilor.qcloud.feiyi.TestServer;
import com.zalvilor.qcloud.feiyi.interfaces.cacheData;
import com.zalvilor.qcloud.feiyi.luntan.TCLuntanInfo;
import com.zalvilor.qcloud.feiyi.luntan.luntanDataFragmentTest;
import com.zalvilor.qcloud.feiyi.mainui.TCTabMainActivity;
import com.zalvilor.qcloud.feiyi.mainui.UpTuWenIntentService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the slots show the picked files through ImageDecoder
public class fabuLunTanActivityTest {
    @Rule
    public final TestServer server = new TestServer();
    private fabuLunTanActivity a;

    @Before
    public void setUp() throws Exception {
        TestServer.login("10001");
        a = Robolectric.buildActivity(fabuLunTanActivity.class).setup().get();
    }


    /** Taps the slot and answers the picker it opens with a new picture file named name. */
    private void pick(int slot, String name) throws Exception {
        a.findViewById(slot).performClick();
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        File f = new File(a.getCacheDir(), name);
        // A PNG ends with its IEND chunk, so bytes written after it can be read back, and the name
        // survives the upload.
        try (OutputStream out = new FileOutputStream(f)) { // a picture, then its name after the end
            ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", out);
            out.write(name.getBytes("UTF-8"));
        }
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(f.getPath()));
        // The picker answers with RESULT_OK and a "select_result" list holding the one path.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
    }

    /** Publishes and runs the upload service it starts. */
    private void upload() {
        ((EditText) a.findViewById(R.id.anchor_tv_title)).setText("新作");
        a.findViewById(R.id.txt_publish).performClick();
        // Publishing finishes the screen and starts the main screen before the upload runs in the
        // service.
        assertTrue(a.isFinishing());
        assertEquals(TCTabMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Intent service = shadowOf(a).getNextStartedService();
        // The service is built from the very intent the screen started, and its start command is
        // then run with start id 1.
        Robolectric.buildService(UpTuWenIntentService.class, service).create().startCommand(0, 1);
    }

    /** Publishes, runs the upload service it starts, and returns the post once its page shows it. */
    private TCLuntanInfo publish(String type, int count) {
        upload();
        Vibrator v = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // Once a vibration pattern is set, the upload is over, so the category page can be loaded.
        TestServer.waitFor(() -> shadowOf(v).getPattern() != null);
        TCLuntanInfo post = luntanDataFragmentTest.post(luntanDataFragmentTest.page(type, count), 0);
        assertEquals("新作", post.luntanContent);
        return post;
    }

    @Test
    public void publishWithImagesUploadsThemAndPostsInTheChosenCategory() throws Exception {
        // Filling slot 1 reveals slot 2, and a close tap on the empty slot 2 changes nothing.
        pick(R.id.fabu_video_1, "a.jpg");
        assertEquals(View.VISIBLE, a.findViewById(R.id.fabu_video_2).getVisibility());
        a.findViewById(R.id.fabu_video_close_click2).performClick(); // an empty slot: nothing to close
        pick(R.id.fabu_video_2, "b.jpg");
        pick(R.id.fabu_video_3, "c.jpg");
        // Closing slot 1 drops a.jpg and moves b.jpg and c.jpg up; slot 3 is shown empty again so
        // it can be picked into.
        a.findViewById(R.id.fabu_video_close_click1).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.fabu_video_3).getVisibility()); // empty again, to pick into
        a.findViewById(R.id.txt_06).performClick();
        assertEquals("民俗", cacheData.getInstance().strTuWenId);

        // The category page then holds two posts, with the new one first.
        TCLuntanInfo post = publish("民俗", 2);
        assertEquals("b.jpg", served(post.luntanImageUrl1));
        assertEquals("c.jpg", served(post.luntanImageUrl2));
        // An unused picture field comes back as an empty string.
        assertEquals("", post.luntanImageUrl3);
    }

    /** The name after the end of the picture the server serves at url. */
    private static String served(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // ISO-8859-1 turns each byte into one char, so indexes in the string match byte
            // offsets. Skipping 8 after "IEND" passes its four type bytes and the four CRC bytes
            // that follow.
            String bytes = new String(in.readAllBytes(), "ISO-8859-1");
            return bytes.substring(bytes.indexOf("IEND") + 8);
        }
    }

    @Test
    public void aPostThatFailsAtAnyStepSaysSo() throws Exception {
        pick(R.id.fabu_video_1, "a.jpg");
        // Deleting the picked file before upload makes the picture step fail.
        new File(a.getCacheDir(), "a.jpg").delete(); // gone before its upload
        upload();
        // failed(9) is the same check as in fabuShiPinActivityTest, run after each failed upload
        // here.
        fabuShiPinActivityTest.failed(9);
        server.stop();
        for (boolean picture : new boolean[] {true, false}) { // no server: no signature, or no post
            // Each round uses a new screen, because the last upload finished the previous one.
            a = Robolectric.buildActivity(fabuLunTanActivity.class).setup().get();
            if (picture) pick(R.id.fabu_video_1, "b.jpg");
            upload();
            fabuShiPinActivityTest.failed(9);
        }
    }

    @Test
    public void publishWithoutImagePostsStraightAway() {
        // txt_03 picks "传统技艺"; with no picture, nothing is uploaded before the post, and its first
        // image field stays empty.
        a.findViewById(R.id.txt_03).performClick();
        assertEquals("传统技艺", cacheData.getInstance().strTuWenId);
        TCLuntanInfo post = publish("传统技艺", 2);
        assertEquals("", post.luntanImageUrl1);
    }
}
