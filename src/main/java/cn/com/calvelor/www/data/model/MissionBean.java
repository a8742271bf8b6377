/*
 * Declares a model type with no fields or methods of its own.
 */
package cn.com.calvelor.www.data.model;

@SuppressWarnings("unused")
public class MissionBean {
}
