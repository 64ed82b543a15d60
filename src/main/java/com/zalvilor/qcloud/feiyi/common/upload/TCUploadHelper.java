package com.zalvilor.qcloud.feiyi.common.upload;

import android.content.Context;

/**
 * Holds the context and the listener that hears of an upload's result.
 */
public class TCUploadHelper {

    public interface OnUploadListener {
        /**
         * @param code 0 on success
         * @param url  the uploaded file's address
         */
        void onUploadResult(int code, String url);
    }

    private final Context mContext;
    private final OnUploadListener mListener;

    public TCUploadHelper(Context context, OnUploadListener listener) {
        mContext = context;
        mListener = listener;
    }
}
