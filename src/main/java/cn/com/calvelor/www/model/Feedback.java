/*
 * Declares an empty class with no fields, constructors or methods.
 */
package cn.com.calvelor.www.model;

public class Feedback {
}
