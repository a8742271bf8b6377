/*
 * Tagged content block whose data supplies the share fields DisplayExtraWindow reads.
 */
package cn.com.calvelor.www.features.extra;

import java.io.Serializable;

public class Content implements Serializable {
    public String tag;
    public ContentData data;
}
