/*
 * Mutable event pairing a LineDetail with a NormenexError; both are stored without null checks and
 * can be replaced through setters. Unlike ResponseEvent, it has no isNext value and no helper that
 * falls back to a default error message.
 */
package cn.com.calvelor.www.event;

import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.model.LineDetail;

public class LineEvent {

    private LineDetail lineDetail;
    private NormenexError error;

    public LineEvent(LineDetail lineDetail, NormenexError error) {
        this.lineDetail = lineDetail;
        this.error = error;
    }

    public LineDetail getLineDetail() {
        return lineDetail;
    }

    public void setLineDetail(LineDetail lineDetail) {
        this.lineDetail = lineDetail;
    }

    public NormenexError getError() {
        return error;
    }

    public void setError(NormenexError error) {
        this.error = error;
    }
}
