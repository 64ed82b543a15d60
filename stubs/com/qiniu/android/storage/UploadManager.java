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
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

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
                File file = new File(filePath);
                InputStream in = null;
                ServerFileUpload.Reply reply;
                try {
                    in = new FileInputStream(file);
                    reply = send(key, token, in, file.length());
                } catch (IOException e) {
                    reply = new ServerFileUpload.Reply();
                    reply.code = ServerFileUpload.CODE_NO_REPLY;
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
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
                ServerFileUpload.Reply reply = send(key, token, new ByteArrayInputStream(data), data.length);
                complete(key, reply, handler);
            }
        }, "UploadManager").start();
    }

    private ServerFileUpload.Reply send(String key, String token, InputStream in, long length) {
        return ServerFileUpload.post(key, token, in, length,
                config.connectTimeout * 1000, config.responseTimeout * 1000, null);
    }

    private void complete(final String key, ServerFileUpload.Reply reply, final UpCompletionHandler handler) {
        final ResponseInfo info = new ResponseInfo();
        final JSONObject response = reply.code == 0 ? reply.data : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.complete(key, info, response);
            }
        });
    }
}
