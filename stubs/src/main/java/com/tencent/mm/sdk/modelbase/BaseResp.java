// Stand-in for WeChat libammsdk modelbase.BaseResp: WeChat's answer (errCode 0 ok, -1 failed, -2 user cancelled).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_COMM = -1;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();
}
