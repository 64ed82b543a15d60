// Stand-in for Tencent UGCKit's TXUGCPublish (upload to Tencent VOD): sends the files to the
// server stand-in instead (POST <server>/files/<key>?auth=<signature>, see ServerFileUpload) on a
// worker thread, and reports progress and the result with the URLs the server returned to the
// listener on the main looper.
package com.tencent.qcloud.ugckit.module.upload;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.standin.upload.ServerFileUpload;

import java.io.File;
import java.util.UUID;

public class TXUGCPublish {
    private static final int TIMEOUT_MS = 60 * 1000;

    private final Handler mainHandler;
    private final String customKey;
    private TXUGCPublishTypeDef.ITXVideoPublishListener videoListener;
    private TXUGCPublishTypeDef.ITXMediaPublishListener mediaListener;

    /** customKey names the uploads of this publisher: every stored key starts with it. */
    public TXUGCPublish(Context context, String customKey) {
        this.mainHandler = new Handler(context.getMainLooper());
        this.customKey = customKey;
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        videoListener = listener;
    }

    public void setListener(TXUGCPublishTypeDef.ITXMediaPublishListener listener) {
        mediaListener = listener;
    }

    /**
     * Uploads the video, then the cover (when a cover path is given). Progress counts the bytes
     * of both files. Returns 0: the outcome comes through onPublishComplete.
     */
    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        final String signature = param.signature;
        final String videoPath = param.videoPath;
        final String coverPath = param.coverPath;
        final TXUGCPublishTypeDef.ITXVideoPublishListener listener = videoListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final TXUGCPublishTypeDef.TXPublishResult result =
                        uploadVideo(signature, videoPath, coverPath, listener);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPublishComplete(result);
                        }
                    }
                });
            }
        }, "TXUGCPublish-video").start();
        return 0;
    }

    /** Uploads one file. Returns 0: the outcome comes through onMediaPublishComplete. */
    public int publishMedia(TXUGCPublishTypeDef.TXMediaPublishParam param) {
        final String signature = param.signature;
        final String mediaPath = param.mediaPath;
        final TXUGCPublishTypeDef.ITXMediaPublishListener listener = mediaListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final TXUGCPublishTypeDef.TXMediaPublishResult result =
                        uploadMedia(signature, mediaPath, listener);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onMediaPublishComplete(result);
                        }
                    }
                });
            }
        }, "TXUGCPublish-media").start();
        return 0;
    }

    private TXUGCPublishTypeDef.TXPublishResult uploadVideo(String signature, String videoPath, String coverPath,
                                                            final TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
        File video = new File(videoPath == null ? "" : videoPath);
        File cover = TextUtils.isEmpty(coverPath) ? null : new File(coverPath);
        if (!video.isFile() || cover != null && !cover.isFile()) {
            return result;
        }

        final long videoLength = video.length();
        final long total = videoLength + (cover != null ? cover.length() : 0);
        String videoKey = newKey(video);
        ServerFileUpload.Reply reply = send(video, videoKey, signature, new ServerFileUpload.Progress() {
            @Override
            public void onProgress(long sent, long length) {
                postVideoProgress(listener, sent, total);
            }
        });
        if (reply.code != 0) {
            return result;
        }
        // videoId here is the key this stub made up for the upload (customKey, an underscore, a
        // random UUID and the file's extension). The real SDK reports the file ID that Tencent VOD
        // assigns to the stored video, so code must not look that ID up in VOD.
        result.videoId = videoKey;
        result.videoURL = reply.data.optString("url");

        if (cover != null) {
            reply = send(cover, newKey(cover), signature, new ServerFileUpload.Progress() {
                @Override
                public void onProgress(long sent, long length) {
                    postVideoProgress(listener, videoLength + sent, total);
                }
            });
            if (reply.code != 0) {
                return result;
            }
            result.coverURL = reply.data.optString("url");
        }
        result.retCode = 0;
        return result;
    }

    private TXUGCPublishTypeDef.TXMediaPublishResult uploadMedia(String signature, String mediaPath,
                                                                 final TXUGCPublishTypeDef.ITXMediaPublishListener listener) {
        TXUGCPublishTypeDef.TXMediaPublishResult result = new TXUGCPublishTypeDef.TXMediaPublishResult();
        File media = new File(mediaPath == null ? "" : mediaPath);
        if (!media.isFile()) {
            return result;
        }
        String key = newKey(media);
        ServerFileUpload.Reply reply = send(media, key, signature, new ServerFileUpload.Progress() {
            @Override
            public void onProgress(final long sent, final long total) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onMediaPublishProgress(sent, total);
                        }
                    }
                });
            }
        });
        if (reply.code == 0) {
            result.retCode = 0;
            result.mediaURL = reply.data.optString("url");
        }
        return result;
    }

    private void postVideoProgress(final TXUGCPublishTypeDef.ITXVideoPublishListener listener,
                                   final long sent, final long total) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPublishProgress(sent, total);
                }
            }
        });
    }

    private ServerFileUpload.Reply send(File file, String key, String signature, ServerFileUpload.Progress progress) {
        return ServerFileUpload.postFile(key, signature, file, TIMEOUT_MS, TIMEOUT_MS, progress);
    }

    /** <customKey>_<random uuid><file extension>, e.g. independence_android_1f0c….mp4 */
    private String newKey(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot) : "";
        return customKey + "_" + UUID.randomUUID().toString() + ext;
    }
}
