/*
 * Mutable holder of an index, a name array and a value array, filled through setters after the
 * default constructor.
 */
package cn.com.calvelor.www.ui.event;

public class SelectionEvent {

    /**
     * Starts at 0, and both arrays start null; the setters store values as given, with no range or
     * length checks between them.
     */
    private int index;

    private String[] names;

    private int[] values;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String[] getNames() {
        return names;
    }

    public void setNames(String[] names) {
        this.names = names;
    }

    public int[] getValues() {
        return values;
    }

    public void setValues(int[] values) {
        this.values = values;
    }

}
