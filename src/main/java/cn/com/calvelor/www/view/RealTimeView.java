package cn.com.calvelor.www.view;

/**
 * A NormenexView that can be told to refresh its UI for a given code.
 */
public interface RealTimeView extends NormenexView {
	public void refreshUI(int what);
}
