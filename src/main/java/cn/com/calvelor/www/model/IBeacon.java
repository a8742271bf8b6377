/*
 * Groups a string uuid and identifier with short major and minor values, with no methods declared.
 */
package cn.com.calvelor.www.model;

import java.io.Serializable;

public class IBeacon implements Serializable{
    private String uuid;
    private String identifier;
    private short major;
    private short minor;

}
