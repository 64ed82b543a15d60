/*
 * Checks the video player using intent extras alone, with no test server. The player hands
 * "play_url" to its VideoView and starts it, shows "pusher_name", and a tap on the avatar opens
 * TCViewUserActivity, passing "pusher_id" as "userNo" and "pusher_avatar" as "userImage".
 */
package com.zalvilor.qcloud.feiyi.play;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import com.zalvilor.qcloud.feiyi.R;
import com.zalvilor.qcloud.feiyi.userinfo.TCViewUserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class TCVodPlayerActivityTest {

    @Test
    public void playsTheUrlShowsTheAuthorAndATapOnTheAuthorOpensTheirPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TCVodPlayerActivity.class)
                .putExtra("play_url", "http://127.0.0.1/files/v2.mp4")
                .putExtra("pusher_id", "10002")
                .putExtra("pusher_name", "李四")
                .putExtra("pusher_avatar", "http://127.0.0.1/files/head2.png");
        TCVodPlayerActivity a = Robolectric.buildActivity(TCVodPlayerActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) a.findViewById(R.id.video_view));
        assertEquals("http://127.0.0.1/files/v2.mp4", video.getVideoURIString());
        // The shadow reports START, so playback was started during setup without any further call.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals("李四", ((TextView) a.findViewById(R.id.tv_pusher_name)).getText().toString());

        // The avatar tap copies the author's id and avatar URL into the user page intent.
        a.findViewById(R.id.iv_pusher_avatar).performClick();
        Intent user = shadowOf(a).getNextStartedActivity();
        assertEquals(TCViewUserActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("10002", user.getStringExtra("userNo"));
        assertEquals("http://127.0.0.1/files/head2.png", user.getStringExtra("userImage"));
    }
}
