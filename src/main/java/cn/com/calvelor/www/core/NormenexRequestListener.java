/*
 * Single callback for a request's result, reply metadata and error.
 */
package cn.com.calvelor.www.core;

public interface NormenexRequestListener<T> {
	void onResponse(T response, AttachData attachData, NormenexError error);
}
