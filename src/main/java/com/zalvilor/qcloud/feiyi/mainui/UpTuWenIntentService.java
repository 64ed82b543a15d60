/*
 * Uploads the images queued in cacheData.imgTuWenList one at a time through TXUGCPublish, then
 * posts the entry's id and title to the server. The outcome is shown in a notification.
 * onStartCommand builds that notification before the worker thread runs onHandleIntent, which
 * fetches a signature and starts the first upload. Each completed upload appends its URL to
 * imgTuWenList2 and drops the head of imgTuWenList, so the queue shrinks until upSuccessFile runs.
 * A failure in any step goes to upFailed, which stops the chain and marks the notification failed.
 */
package com.zalvilor.qcloud.feiyi.mainui;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.zalvilor.qcloud.feiyi.R;
import com.zalvilor.qcloud.feiyi.interfaces.NetWorkData;
import com.zalvilor.qcloud.feiyi.interfaces.cacheData;
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublish;
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublishTypeDef;
import com.tencent.qcloud.ugckit.utils.TCUserMgr;

import org.json.JSONException;
import org.json.JSONObject;

public class UpTuWenIntentService extends IntentService implements TXUGCPublishTypeDef.ITXMediaPublishListener{
    private boolean isRunning = false;
    //设置id
    private static final int PUSH_NOTIFICATION_ID = 9;
    private static final String PUSH_CHANNEL_ID = "PUSH_NOTIFY_ID09";
    private static final String PUSH_CHANNEL_NAME = "PUSH_NOTIFY_NAME09";

    private Notification notification;
    private NotificationManager nm;
    private RemoteViews remoteViews;

    private int download_precent = 0;
    long lastTimeStamp = 0;

    public TXUGCPublishTypeDef.TXPublishParam param = null;
    /**
     * One param object is reused for every image; only signature and mediaPath change between
     * uploads.
     */
    public TXUGCPublishTypeDef.TXMediaPublishParam paramImg = null;
    /**
     * Created lazily and then reused for the whole chain, with this service registered as its
     * listener.
     */
    public TXUGCPublish mVideoPublish = null;
    public String mCosSignature = "";
    public String strCoverImg = "";
    public String strFilePath = "";

    public UpTuWenIntentService() {
        super("UpTuWenIntentService");
    }

    public UpTuWenIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the IntentService worker thread. It only starts the asynchronous chain and
        // returns; results arrive later through the callbacks.
        upTengXunFile();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When isRunning is true, the notification is not rebuilt.
        if (this.isRunning) {
            return super.onStartCommand(intent, flags, startId);
        }
        // On Android 8.0 and above, a notification can only be posted to a channel that already
        // exists, so the channel is created first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(PUSH_CHANNEL_ID, PUSH_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, PUSH_CHANNEL_ID);
        Intent aintent = new Intent(this.getApplicationContext(), TCTabMainActivity.class);
        // Tapping the notification opens TCTabMainActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, aintent, 0);

        remoteViews = new RemoteViews(getPackageName(), R.layout.upload_update);
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContent(remoteViews)
                .setOngoing(true)
                .setContentIntent(contentIntent);
        notification = builder.build();
        // setOngoing keeps the notification from being swiped away while the upload runs; the
        // auto-cancel flag clears it when tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.contentView = remoteViews;
        notification.defaults = Notification.DEFAULT_LIGHTS;
        // This is posted before super.onStartCommand queues the intent, so remoteViews,
        // notification and nm are ready before onHandleIntent and the callbacks use them.
        nm.notify(PUSH_NOTIFICATION_ID, notification);

        return super.onStartCommand(intent, flags, startId);
    }

    private void upTengXunFile() {
        if (mVideoPublish == null) {
            mVideoPublish = new TXUGCPublish(getApplicationContext(), "independence_android");
        }
        mVideoPublish.setListener(this);
        if (paramImg == null) {
            paramImg = new TXUGCPublishTypeDef.TXMediaPublishParam();
        }

        // With an empty queue nothing is uploaded, and the info is posted straight away.
        if (cacheData.getInstance().imgTuWenList.size() == 0) {
            upSuccessFile();
            return;
        }

        // The signature is fetched once and reused for every image in the chain. On failure no
        // upload starts, the info is never posted and the notification says it failed.
        NetWorkData.getInstance().getVodSig(new TCUserMgr.Callback() {
            @Override
            public void onSuccess(final JSONObject data) {
                try {
                    // If the key is missing, the catch leaves mCosSignature as it was (empty at
                    // first), and the upload below still starts.
                    mCosSignature = data.getString("signature");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The head of the list is uploaded first. It stays in the list until its upload
                // completes, and onMediaPublishComplete then removes it.
                if(cacheData.getInstance().imgTuWenList.size() > 0)
                {
                    paramImg.signature = mCosSignature;
                    paramImg.mediaPath = cacheData.getInstance().imgTuWenList.get(0);
                    // The return code is only logged here.
                    int ret = mVideoPublish.publishMedia(paramImg);
                    Log.e("TestImg", String.valueOf(ret));
                }

            }

            @Override
            public void onFailure(final int errCode, String msg) {
                upFailed();
            }
        });
    }

    @Override
    public void onMediaPublishComplete(TXUGCPublishTypeDef.TXMediaPublishResult result) {
        // A non-zero code stops the chain: the remaining images stay queued and the info is never
        // posted.
        if (result.retCode != 0) {
            upFailed();
            return;
        }
        Log.e("tuwen_img", result.mediaURL);

        // URLs collect in imgTuWenList2 in upload order.
        cacheData.getInstance().imgTuWenList2.add(result.mediaURL);

        if(cacheData.getInstance().imgTuWenList.size() > 0)
        {
            // Example: with [a, b] queued, completing a removes a, leaves [b] and starts b.
            // Completing b empties the list, so upSuccessFile posts the info.
            String str = cacheData.getInstance().imgTuWenList.get(0);
            cacheData.getInstance().imgTuWenList.remove(str);

            if(cacheData.getInstance().imgTuWenList.size() > 0)
            {
                paramImg.signature = mCosSignature;
                paramImg.mediaPath = cacheData.getInstance().imgTuWenList.get(0);
                int ret = mVideoPublish.publishMedia(paramImg);
                Log.e("TestImg", String.valueOf(ret));
            }else{
                upSuccessFile();
                return;
            }

        }else{
            // An already empty list also counts as done, so the info is posted.
            upSuccessFile();
            return;
        }
    }

    @Override
    public void onMediaPublishProgress(long uploadBytes, long totalBytes) {

    }

    /**
     * Sends strTuWenId and strTuWenTitle from cacheData. The bar is filled and the device vibrates
     * only after the server reports success.
     */
    public void upSuccessFile() {
        NetWorkData.getInstance().upTuwenInfo(cacheData.getInstance().strTuWenId, cacheData.getInstance().strTuWenTitle,
                new TCUserMgr.Callback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        remoteViews.setProgressBar(R.id.pbDownload, 100, 100, false);
                        remoteViews.setTextViewText(R.id.progress,"100%");
                        notification.contentView = remoteViews;
                        nm.notify(PUSH_NOTIFICATION_ID, notification);

                        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        // Vibration pattern: no delay, one 1000 ms buzz; the -1 means it does not
                        // repeat.
                        long[] pattern = {0, 1000};
                        vibrator.vibrate(pattern, -1);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        upFailed();
                    }
                });
    }

    /** A step failed: the notification says so, and can be swiped away. */
    private void upFailed() {
        remoteViews.setTextViewText(R.id.progress, "上传失败");
        notification.contentView = remoteViews;
        // Clearing the ongoing flag is what makes the swipe possible. The progress bar keeps
        // whatever value it last showed.
        notification.flags &= ~Notification.FLAG_ONGOING_EVENT;
        nm.notify(PUSH_NOTIFICATION_ID, notification);
    }
}
