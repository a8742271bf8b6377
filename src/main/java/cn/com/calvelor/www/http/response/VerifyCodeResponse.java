/*
 * Adds no fields, so Gson reads only what DataResponse declares.
 */
package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.remote.DataResponse;

public class VerifyCodeResponse extends DataResponse {

}
