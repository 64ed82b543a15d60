// Stand-in for Tencent IM SDK's V2TIMFriendshipManager (the real SDK's native libraries cannot
// load here): keeps the friend applications it was sent, in memory. The first application to a
// user answers result code 0, a repeated one 30539 (already sent, waiting for the other side).
// Answers arrive on the main looper.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

public class V2TIMFriendshipManager {
    private static final int RESULT_OK = 0;
    private static final int RESULT_PENDING = 30539;

    /** Sent applications by the user they went to. */
    private final Map<String, V2TIMFriendAddApplication> applications = new LinkedHashMap<>();

    V2TIMFriendshipManager() {
    }

    public void addFriend(V2TIMFriendAddApplication application,
                          final V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        final V2TIMFriendOperationResult result;
        synchronized (applications) {
            if (applications.containsKey(application.userID)) {
                result = new V2TIMFriendOperationResult(RESULT_PENDING,
                        "application already sent, waiting for the user to accept");
            } else {
                applications.put(application.userID, application);
                result = new V2TIMFriendOperationResult(RESULT_OK, "OK");
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }
}
