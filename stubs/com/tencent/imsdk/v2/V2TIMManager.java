// Stand-in for Tencent IM SDK's V2TIMManager: the entry point to the friendship manager, one for
// the whole process.
package com.tencent.imsdk.v2;

public abstract class V2TIMManager {
    private static V2TIMFriendshipManager friendshipManager;

    public static synchronized V2TIMFriendshipManager getFriendshipManager() {
        if (friendshipManager == null) {
            friendshipManager = new V2TIMFriendshipManager();
        }
        return friendshipManager;
    }
}
