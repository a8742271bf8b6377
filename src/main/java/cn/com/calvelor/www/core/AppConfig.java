/*
 * Holds a single compile-time debug switch, set off.
 */
package cn.com.calvelor.www.core;

public class AppConfig {

    public static final boolean DEBUG = false;
}
