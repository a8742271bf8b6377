// Stand-in for Umeng social 4.x sso.SinaSsoHandler: Sina Weibo SSO (request code 5650, as in the SDK).
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

    @Override
    public int getRequestCode() {
        return 5650;
    }
}
