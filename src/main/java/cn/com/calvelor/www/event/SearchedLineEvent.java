/*
 * Specializes ResponseEvent to a list of Line results, forwarding the list, error and isNext
 * unchanged.
 */
package cn.com.calvelor.www.event;

import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.model.Line;

import java.util.List;

public class SearchedLineEvent extends ResponseEvent<List<Line>> {

    public SearchedLineEvent(List<Line> lines, NormenexError error, int isNext) {
        super(lines, error, isNext);
    }
}
