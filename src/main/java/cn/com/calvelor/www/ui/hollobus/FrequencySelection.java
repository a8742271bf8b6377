/*
 * Pairs one line frequency with a selected flag, so a list of these can mark which frequencies are
 * chosen. The flag starts false.
 */
package cn.com.calvelor.www.ui.hollobus;

import cn.com.calvelor.www.data.model.LineFrequencyBean;

public class FrequencySelection {
    private LineFrequencyBean lineFrequency;

    private boolean selected;

    public LineFrequencyBean getLineFrequency() {
        return lineFrequency;
    }

    public void setLineFrequency(LineFrequencyBean lineFrequency) {
        this.lineFrequency = lineFrequency;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
