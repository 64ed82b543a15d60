// Stand-in for Qiniu's UploadManager: instead of Qiniu's cloud it stores the file on the server
// stand-in (POST <server>/files/<key>?auth=<token>, see ServerFileUpload) on a worker thread, and
// calls the completion handler on the main looper with the server's data ({url, key}).
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;
import com.standin.upload.ServerFileUpload;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;

public final class UploadManager {
    private final Configuration config;

    public UploadManager(Configuration config) {
        this.config = config;
    }

    /** Uploads the file at filePath under key. options: upload options, none are used (null). */
    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler handler, Object options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServerFileUpload.Reply reply = ServerFileUpload.postFile(key, token, new File(filePath),
                        config.connectTimeout * 1000, config.responseTimeout * 1000, null);
                complete(key, reply, handler);
            }
        }, "UploadManager").start();
    }

    /** Uploads the bytes under key. options: upload options, none are used (null). */
    public void put(final byte[] data, final String key, final String token,
                    final UpCompletionHandler handler, Object options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServerFileUpload.Reply reply = ServerFileUpload.post(key, token, new ByteArrayInputStream(data),
                        data.length, config.connectTimeout * 1000, config.responseTimeout * 1000, null);
                complete(key, reply, handler);
            }
        }, "UploadManager").start();
    }

    private void complete(final String key, ServerFileUpload.Reply reply, final UpCompletionHandler handler) {
        final ResponseInfo info = new ResponseInfo(reply.code == 0);
        final JSONObject response = reply.code == 0 ? reply.data : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.complete(key, info, response);
            }
        });
    }
}
