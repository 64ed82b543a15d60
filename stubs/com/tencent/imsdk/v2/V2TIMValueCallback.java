// Stand-in for Tencent IM SDK's V2TIMValueCallback: the answer of an IM call, a value on
// success or an error code and description.
package com.tencent.imsdk.v2;

public interface V2TIMValueCallback<T> {
    void onSuccess(T t);

    void onError(int code, String desc);
}
