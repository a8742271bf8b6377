package cn.com.calvelor.www.view.refresh;

/**
 * Direction of the last scroll gesture, reported when the finger goes up or the gesture is
 * cancelled. UP means the content moved up (the list scrolled towards its end).
 */
public enum ObservableScrollState {
	STOP,
	UP,
	DOWN
}
