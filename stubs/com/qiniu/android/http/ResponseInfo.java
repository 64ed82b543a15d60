// Stand-in for Qiniu's com.qiniu.android.http.ResponseInfo: handed to the completion handler, it
// tells whether the upload to the server stand-in succeeded.
package com.qiniu.android.http;

public final class ResponseInfo {
    private final boolean ok;

    public ResponseInfo(boolean ok) {
        this.ok = ok;
    }

    public boolean isOK() {
        return ok;
    }
}
