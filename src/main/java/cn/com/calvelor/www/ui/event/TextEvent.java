/*
 * Carries one string, fixed at construction and read back through getText.
 */
package cn.com.calvelor.www.ui.event;

public class TextEvent {

    private String text;

    public TextEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

}
