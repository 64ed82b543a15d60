/*
 * Reads four string extras in onCreate, binds the author's name and avatar, and starts the
 * VideoView only when a URL arrived; the other extras callers put, such as the list and position,
 * are not read here. One click listener serves the back arrow, avatar and name, routing by view
 * id. Playback follows the lifecycle: paused in onPause, started again in onResume, released in
 * onDestroy.
 */
package com.zalvilor.qcloud.feiyi.play;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.zalvilor.qcloud.feiyi.R;
import com.zalvilor.qcloud.feiyi.userinfo.TCViewUserActivity;

/**
 * Plays one short video ("play_url") and shows its author ("pusher_name", "pusher_avatar").
 * Tapping the author opens the author's page.
 */
public class TCVodPlayerActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "TCVodPlayerActivity";

    private VideoView mVideoView;
    private ImageView mIVBack;
    private ImageView mIVAvatar;
    private TextView mTVName;

    private String mPlayUrl;
    private String mPusherId;
    private String mPusherName;
    private String mPusherAvatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_player);

        Intent intent = getIntent();
        mPlayUrl = intent.getStringExtra("play_url");
        mPusherId = intent.getStringExtra("pusher_id");
        mPusherName = intent.getStringExtra("pusher_name");
        mPusherAvatar = intent.getStringExtra("pusher_avatar");

        mIVBack = (ImageView) findViewById(R.id.iv_back);
        mIVBack.setOnClickListener(this);

        //作者头像和名字
        mIVAvatar = (ImageView) findViewById(R.id.iv_pusher_avatar);
        mTVName = (TextView) findViewById(R.id.tv_pusher_name);
        mTVName.setText(mPusherName);
        // The face drawable shows while the avatar loads and again if the load fails.
        Glide.with(this)
                .load(mPusherAvatar)
                .placeholder(R.drawable.face)
                .error(R.drawable.face)
                .into(mIVAvatar);
        mIVAvatar.setOnClickListener(this);
        mTVName.setOnClickListener(this);

        //播放视频
        mVideoView = (VideoView) findViewById(R.id.video_view);
        // Without a URL no source is set, so the view stays empty.
        if (mPlayUrl != null) {
            mVideoView.setVideoURI(Uri.parse(mPlayUrl));
            mVideoView.start();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_pusher_avatar || id == R.id.tv_pusher_name) {
            // TCViewUserActivity reads the user id from "userNo" and the avatar from "userImage".
            Intent intent = new Intent(this, TCViewUserActivity.class);
            // The id and avatar are passed on as received; a missing "pusher_id" extra arrives as
            // null.
            intent.putExtra("userNo", mPusherId);
            intent.putExtra("userImage", mPusherAvatar);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // VideoView keeps its position when paused, so the start in onResume continues from there.
        mVideoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the media player when the activity goes away.
        mVideoView.stopPlayback();
    }
}
