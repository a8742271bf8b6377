package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.model.ConfigBean;
import cn.com.calvelor.www.data.remote.DataResponse;

public class ConfigResponse extends DataResponse {

    private ConfigBean config;
    private long timestamp;

    public ConfigBean getConfig() {
        return config;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
