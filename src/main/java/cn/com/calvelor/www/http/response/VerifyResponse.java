/*
 * Gson fills companyInfo from the reply's "company_info" object, and getCompanyInfo returns null
 * when the reply has no such key.
 */
package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.model.CompanyInfoBean;
import cn.com.calvelor.www.data.remote.DataResponse;

import com.google.gson.annotations.SerializedName;

public class VerifyResponse extends DataResponse {

    @SerializedName("company_info")
    private CompanyInfoBean companyInfo;

    public CompanyInfoBean getCompanyInfo() {
        return companyInfo;
    }
}
