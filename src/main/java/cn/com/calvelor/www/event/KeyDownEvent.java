/*
 * Mutable event holding a key code together with the platform KeyEvent. Both setters can change
 * the values after construction, and nothing checks that the code matches the event's own key
 * code.
 */
package cn.com.calvelor.www.event;

import android.view.KeyEvent;

public class KeyDownEvent {
    private int keyCode;
    private KeyEvent event;

    public KeyDownEvent(int keyCode, KeyEvent event) {
        this.keyCode = keyCode;
        this.event = event;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public KeyEvent getEvent() {
        return event;
    }

    public void setEvent(KeyEvent event) {
        this.event = event;
    }
}
