package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.model.ConfigBean;
import cn.com.calvelor.www.data.remote.DataResponse;

/**
 * The server configuration and when it was last changed; also how it is kept on the device.
 */
public class ConfigResponse extends DataResponse {

    private ConfigBean config;
    private long timestamp;

    public ConfigBean getConfig() {
        return config;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public ConfigResponse(ConfigBean config, long timestamp) {
        this.config = config;
        this.timestamp = timestamp;
    }
}
