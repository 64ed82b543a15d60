// Stand-in for Tencent UGCKit's TXUGCPublishTypeDef: the parameter, result and listener types of
// a video publish (video + cover) and of a media publish (one file, e.g. a forum image).
package com.tencent.qcloud.ugckit.module.upload;

public class TXUGCPublishTypeDef {

    /** What publishVideo sends: the upload signature, the video file and its cover picture. */
    public static class TXPublishParam {
        public String signature;
        public String videoPath;
        public String coverPath;
    }

    /** What publishMedia sends: the upload signature and one file. */
    public static class TXMediaPublishParam {
        public String signature;
        public String mediaPath;
    }

    /** retCode 0 is success, -1 a failed upload; videoId is the stored video's key. */
    public static class TXPublishResult {
        public int retCode = -1;
        public String videoId = "";
        public String videoURL = "";
        public String coverURL = "";
    }

    /** retCode 0 is success, -1 a failed upload. */
    public static class TXMediaPublishResult {
        public int retCode = -1;
        public String mediaURL = "";
    }

    public interface ITXVideoPublishListener {
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult result);
    }

    public interface ITXMediaPublishListener {
        void onMediaPublishProgress(long uploadBytes, long totalBytes);

        void onMediaPublishComplete(TXMediaPublishResult result);
    }
}
