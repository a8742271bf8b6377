/*
 * Groups overlay entries under a title and an array of codes; the entry list starts empty.
 */
package cn.com.calvelor.www.ui.hollobicycle;

import java.util.ArrayList;
import java.util.List;

public class BicycleGroup {
    private String title;
    private int[] codes;
    private List<BicycleOverlayInfo> items = new ArrayList<>();
}
