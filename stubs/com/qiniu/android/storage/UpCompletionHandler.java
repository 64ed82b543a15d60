// Stand-in for Qiniu's UpCompletionHandler: told once an upload has finished, on the main looper.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    /** response is the server's data ({url, key}) on success, null otherwise. */
    void complete(String key, ResponseInfo info, JSONObject response);
}
