// Stand-in for Qiniu's com.qiniu.android.http.ResponseInfo: how an upload to the server stand-in
// ended.
package com.qiniu.android.http;

public final class ResponseInfo {
    /** The server's reply code (0 is success), or -1 when no reply came. */
    public final int statusCode;
    /** The server's message or the failure, null on success. */
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }
}
