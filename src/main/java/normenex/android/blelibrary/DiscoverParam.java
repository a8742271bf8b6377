/*
 * Scan settings passed as a Serializable, either as the "discover_param" intent extra or to
 * LocalBinder.startDiscover.
 */
package normenex.android.blelibrary;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备扫描条件
 *
 */
public class DiscoverParam implements Serializable {

    private int scanTimeOut;

    private List<String> filters = new ArrayList<String>();

    public List<String> getFilters() {
        return filters;
    }

    public void addFilter(String filter){
        // Empty strings are dropped, but a null filter passes this check and is added.
        if (filters!=null && !"".equals(filter)) {
            filters.add(filter);
        }
    }

    public int getScanTimeOut() {
        return scanTimeOut;
    }

    public void setScanTimeOut(int scanTimeOut) {
        this.scanTimeOut = scanTimeOut;
    }
}
