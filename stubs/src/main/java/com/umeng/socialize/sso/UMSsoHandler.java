// Stand-in for Umeng social 4.x sso.UMSsoHandler: an SSO handler keyed by its activity request code.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

    public abstract int getRequestCode();

    /** No SSO activity is ever started without the platform's app, so there is no result to hand on. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
