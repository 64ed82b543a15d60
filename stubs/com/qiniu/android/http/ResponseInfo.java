// Stand-in for Qiniu's com.qiniu.android.http.ResponseInfo: handed to the completion handler,
// which reads nothing from it (the response is null when the upload failed).
package com.qiniu.android.http;

public final class ResponseInfo {
}
