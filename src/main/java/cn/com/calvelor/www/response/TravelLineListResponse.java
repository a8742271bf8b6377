/*
 * Serializable response pairing a timestamp with a list of TravelLine; unlike the other response
 * classes here it has setters, so code can build or fill one directly.
 */
package cn.com.calvelor.www.response;

import cn.com.calvelor.www.model.TravelLine;

import java.io.Serializable;
import java.util.List;

public class TravelLineListResponse implements Serializable{
	private long timestamp;
	
	private List<TravelLine> lines;
	
	
	public void setTimestamp(long timestamp){
		this.timestamp=timestamp;
	}
	
	public void setLines(List<TravelLine> lines){
		this.lines=lines;
	}

	public long getTimestamp(){
		return this.timestamp;
	}
	
	public List<TravelLine> getLines(){
		return this.lines;
	}
}
