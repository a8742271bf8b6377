// Stand-in for Umeng update 2.x UpdateResponse: the update found (none is ever found without the service).
package com.umeng.update;

public class UpdateResponse {

    public String path;
}
