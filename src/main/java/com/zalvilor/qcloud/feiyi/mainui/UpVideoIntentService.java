/*
 * Uploads one video file and its cover through TXUGCPublish, registers the result with the server
 * at /upload_ugc, and reports progress in a notification. onStartCommand builds the notification,
 * then the worker thread runs onHandleIntent, which reads the path from cacheData, shows 10% and
 * calls upFile. upFile fetches a signature and starts the publish, which moves the bar to 40%.
 * onPublishProgress raises the bar from 40% upward, and onPublishComplete posts the video data and
 * ends at 100%. The notification, its views and the manager are shared fields that every step
 * updates. Failures reported through a callback or a non-zero code go to upFailed.
 */
package com.zalvilor.qcloud.feiyi.mainui;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.zalvilor.qcloud.feiyi.R;
import com.zalvilor.qcloud.feiyi.interfaces.NetWorkData;
import com.zalvilor.qcloud.feiyi.interfaces.cacheData;
import com.zalvilor.qcloud.feiyi.mainui.fabuvideo.fabuShiPinResultActivity;
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublish;
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublishTypeDef;
import com.tencent.qcloud.ugckit.utils.TCUserMgr;

import org.json.JSONException;
import org.json.JSONObject;

public class UpVideoIntentService extends IntentService implements TXUGCPublishTypeDef.ITXVideoPublishListener{
    private boolean isRunning = false;
    //设置id
    private static final int PUSH_NOTIFICATION_ID = 8;
    private static final String PUSH_CHANNEL_ID = "PUSH_NOTIFY_ID08";
    private static final String PUSH_CHANNEL_NAME = "PUSH_NOTIFY_NAME08";

    private Notification notification;
    private NotificationManager nm;
    private RemoteViews remoteViews;

    public TXUGCPublishTypeDef.TXPublishParam param = null;
    public TXUGCPublish mVideoPublish = null;
    public String mCosSignature = "";

    private int download_precent = 0;
    long lastTimeStamp = 0;
    long lastTotalRxBytes = 0;
    /**
     * Last percentage shown, moving from 10 at the start to 40 once the publish begins, then to
     * the upload ratio.
     */
    public int nPercent = 0;

    public String strCoverImg = "";
    public String strFilePath = "";
    public UpVideoIntentService() {
        super("UpVideoIntentService");
    }

    public UpVideoIntentService(String name) {
        super(name);
    }

    Handler handler3;

    @Override
    protected void onHandleIntent(Intent intent) {
        // The path is read from cacheData at this moment, so it must be set before the service is
        // started.
        strFilePath = cacheData.getInstance().strVideoPath;

        // 10% marks the start, before the signature request goes out.
        nPercent = 10;

        remoteViews.setTextViewText(R.id.title,"[短视频上传]");
        remoteViews.setTextViewText(R.id.progress,"10%");
        remoteViews.setProgressBar(R.id.pbDownload, 100, nPercent, false);
        notification.contentView = remoteViews;
        // Relies on onStartCommand having already set remoteViews, notification and nm, because
        // IntentService runs onHandleIntent only after onStartCommand has queued the intent.
        nm.notify(PUSH_NOTIFICATION_ID, notification);

        upFile(strFilePath);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (this.isRunning) {
            return super.onStartCommand(intent, flags, startId);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(PUSH_CHANNEL_ID, PUSH_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, PUSH_CHANNEL_ID);
        // Tapping the notification opens fabuShiPinResultActivity.
        Intent aintent = new Intent(this.getApplicationContext(), fabuShiPinResultActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, aintent, 0);

        remoteViews = new RemoteViews(getPackageName(), R.layout.upload_update);
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContent(remoteViews)
                .setOngoing(true)
                .setContentIntent(contentIntent);
        notification = builder.build();
        // setOngoing blocks swiping while the upload runs; the auto-cancel flag clears the
        // notification when tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.contentView = remoteViews;
        notification.defaults = Notification.DEFAULT_LIGHTS;
        nm.notify(PUSH_NOTIFICATION_ID, notification);

        return super.onStartCommand(intent, flags, startId);
    }

    private void upFile(String strFile) {
        if (mVideoPublish == null) {
            mVideoPublish = new TXUGCPublish(getApplicationContext(), "independence_android");
        }
        mVideoPublish.setListener(this);
        if (param == null) {
            param = new TXUGCPublishTypeDef.TXPublishParam();
        }

        // A failed signature fetch uploads nothing, and the notification says it failed.
        NetWorkData.getInstance().getVodSig(new TCUserMgr.Callback() {
                    @Override
                    public void onSuccess(final JSONObject data) {
                        try {
                            // A missing signature key jumps to the catch. That skips the publish
                            // without calling upFailed, so the notification stays at 10%.
                            mCosSignature = data.getString("signature");

                            param.signature = mCosSignature;
                            // 视频文件路径
                            param.videoPath = strFilePath;
                            // 封面文件路径
                            param.coverPath = cacheData.getInstance().strVideoCover;

                            // Non-zero means the publish did not start, so the failure is shown at
                            // once. Zero means progress and completion will arrive through the
                            // listener callbacks.
                            int ret = mVideoPublish.publishVideo(param);

                            Log.e("","Up123:"+ String.valueOf(ret));
                            if (ret != 0) {
                                upFailed();
                                return;
                            }

                            // 40% marks a publish that has started, before any progress callback.
                            nPercent = 40;
                            remoteViews.setTextViewText(R.id.title,"[短视频上传]" + cacheData.getInstance().strVIdeoTitle);
                            remoteViews.setTextViewText(R.id.progress,"40%");
                            remoteViews.setProgressBar(R.id.pbDownload, 100, nPercent, false);
                            notification.contentView = remoteViews;
                            nm.notify(PUSH_NOTIFICATION_ID, notification);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(final int errCode, String msg) {
                        upFailed();
                    }
                });
    }

    @Override
    public void onPublishProgress(long uploadBytes, long totalBytes) {
        try {
            // Example: 30 of 120 bytes gives 25, which is ignored so the bar never falls below
            // the 40% already shown. A totalBytes of 0 throws ArithmeticException, which the catch
            // swallows.
            download_precent = (int) (uploadBytes * 100 / totalBytes);

            if(download_precent >= 40) {
                nPercent = download_precent;
                remoteViews.setTextViewText(R.id.progress,download_precent+"%");
                remoteViews.setProgressBar(R.id.pbDownload, 100, download_precent, false);
                // Only the views change here. notify reposts the same notification object, whose
                // contentView already points to remoteViews.
                nm.notify(PUSH_NOTIFICATION_ID, notification);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
        // A non-zero code means the upload itself failed, so nothing is sent to the server.
        if (result.retCode != 0) {
            upFailed();
            return;
        }
        try {
            // The payload combines the publish result (videoId, coverURL, videoURL) with the
            // title, type id and privacy value from cacheData and the current user id. City and
            // area are sent as empty strings.
            JSONObject video = new JSONObject().put("file_id", result.videoId)
                    .put("title", cacheData.getInstance().strVIdeoTitle).put("type", cacheData.getInstance().strVIdeoId).put("frontcover", result.coverURL)
                    .put("play_url", result.videoURL).put("userid", TCUserMgr.getInstance().getUserId()).put("city","").put("area","")
                    .put("yinsi", cacheData.getInstance().strVIdeoYinsi);

            // The server records the uploaded video; only its success fills the bar to 100%.
            TCUserMgr.getInstance().request("/upload_ugc", video, new TCUserMgr.HttpCallback("upload_ugc", new TCUserMgr.Callback() {
                @Override
                public void onSuccess(JSONObject data) {
                    // The cached title is cleared only on success, so after a failure it is still
                    // there.
                    cacheData.getInstance().strVIdeoTitle = "";

                    remoteViews.setProgressBar(R.id.pbDownload, 100, 100, false);
                    remoteViews.setTextViewText(R.id.progress,"100%");
                    notification.contentView = remoteViews;
                    nm.notify(PUSH_NOTIFICATION_ID, notification);

                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    // Vibration pattern: no delay, one 2000 ms buzz, not repeated; that is twice
                    // as long as the image service's buzz.
                    long[] pattern = {0, 2000};
                    vibrator.vibrate(pattern, -1);
                }

                @Override
                public void onFailure(int code, String msg) {
                    upFailed();
                }
            }));
        } catch (JSONException e) {
            // On a JSON error the record is never sent and upFailed is not called, so the
            // notification stays at its last percentage.
            e.printStackTrace();
        }
    }

    /** A step failed: the notification says so, and can be swiped away. */
    private void upFailed() {
        remoteViews.setTextViewText(R.id.progress, "上传失败");
        notification.contentView = remoteViews;
        // Clearing the ongoing flag is what makes the swipe possible. The progress bar keeps the
        // last percentage it showed.
        notification.flags &= ~Notification.FLAG_ONGOING_EVENT;
        nm.notify(PUSH_NOTIFICATION_ID, notification);
    }
}
