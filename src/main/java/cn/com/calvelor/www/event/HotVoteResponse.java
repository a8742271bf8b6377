/*
 * Event for a HotVoteList result; data, error and tag go straight to SimpleResponseEvent.
 */
package cn.com.calvelor.www.event;

import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.model.HotVoteList;

public class HotVoteResponse extends SimpleResponseEvent<HotVoteList> {

    public HotVoteResponse(HotVoteList data, NormenexError error, String tag) {
        super(data, error, tag);
    }
}
