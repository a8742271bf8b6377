/*
 * Extends LineView with a query for whether more data remains.
 */
package cn.com.calvelor.www.view;

public interface DataView extends LineView {

    boolean hasMore();
}
