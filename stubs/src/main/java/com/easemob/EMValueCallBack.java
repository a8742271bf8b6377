// Stand-in for Easemob IM 2.x EMValueCallBack.
package com.easemob;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int code, String message);
}
