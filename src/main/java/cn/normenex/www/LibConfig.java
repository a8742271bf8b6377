/*
 * Holds a single constant debug flag, currently switched on.
 */
package cn.normenex.www;

public class LibConfig
{

    public static final boolean DEBUG = true;

}
