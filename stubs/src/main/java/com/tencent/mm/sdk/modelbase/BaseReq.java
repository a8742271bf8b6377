// Stand-in for WeChat libammsdk modelbase.BaseReq: a request to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public abstract int getType();
}
