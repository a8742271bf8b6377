/*
 * Serializable list of buttons to display, each one a ButtonFunction.
 */
package cn.com.calvelor.www.features.extra;

import java.io.Serializable;
import java.util.List;

public class DisplayData implements Serializable {
    public List<ButtonFunction> buttons;
}
