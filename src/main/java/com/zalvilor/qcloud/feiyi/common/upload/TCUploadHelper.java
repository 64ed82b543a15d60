package com.zalvilor.qcloud.feiyi.common.upload;

import android.content.Context;

/**
 * Made with the context and the listener that hears of an upload's result; it starts no upload.
 */
public class TCUploadHelper {

    public interface OnUploadListener {
        /**
         * @param code 0 on success
         * @param url  the uploaded file's address
         */
        void onUploadResult(int code, String url);
    }

    public TCUploadHelper(Context context, OnUploadListener listener) {
    }
}
