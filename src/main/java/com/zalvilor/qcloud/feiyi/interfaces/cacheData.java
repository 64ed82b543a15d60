package com.zalvilor.qcloud.feiyi.interfaces;

import java.util.ArrayList;
import java.util.List;

/**
 * What the publish screens hand to the upload services, which are started without extras.
 */
public class cacheData {
    private static cacheData instance;

    /** Forum post: local image paths still to upload, and the URLs of those already uploaded. */
    public List<String> imgTuWenList = new ArrayList<>();
    public List<String> imgTuWenList2 = new ArrayList<>();
    /** Forum post category and text. */
    public String strTuWenId = "";
    public String strTuWenTitle = "";

    /** Short video: file, cover picture, title, category and privacy ("1" only its owner sees it). */
    public String strVideoPath = "";
    public String strVideoCover = "";
    public String strVIdeoTitle = "";
    public String strVIdeoId = "";
    public String strVIdeoYinsi = "0";
    /** The video picked in TCTuWenVideoPickerActivity. */
    public List<VideoFile> videoTuWenSelectList = new ArrayList<>();

    public static synchronized cacheData getInstance() {
        if (instance == null) {
            instance = new cacheData();
        }
        return instance;
    }

    /** A video file on the device. */
    public static class VideoFile {
        private final String filePath;

        public VideoFile(String filePath) {
            this.filePath = filePath;
        }

        public String getFilePath() {
            return filePath;
        }
    }
}
