/*
 * Declares no members, so implementing it adds a type but no behavior.
 */
package cn.com.calvelor.www.http;

public interface HttpMarker {
}
