// Stand-in for Umeng social 4.x bean.SocializeEntity: the share subject a service works on.
package com.umeng.socialize.bean;

public class SocializeEntity {

    public final String mDescriptor;

    public SocializeEntity(String descriptor) {
        mDescriptor = descriptor;
    }
}
