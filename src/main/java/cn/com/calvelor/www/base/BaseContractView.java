package cn.com.calvelor.www.base;

/**
 * Root of every contract view: the presenters report failures through showError and ask the view
 * to drop a half-done state through resetState.
 */
public interface BaseContractView {

    void showError(String msg);

    void resetState();
}
