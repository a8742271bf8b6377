/*
 * Keeps favourite lines and normal lines in two separate lists and merges incoming batches into
 * them by lineId. getAllDisplayLines shows the favourites first, then the normal lines sorted by
 * cursorId. getNewCursorId then reads the last normal line's cursor as the paging point. Both
 * lists start empty and are changed in place rather than replaced.
 */
package cn.com.calvelor.www.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LineList {
	private long cursorId;
	private int timestamp = 0;
	private int size;
	private ArrayList<Line> lines = new ArrayList<Line>();

	@JsonProperty("fav_lines")
	private ArrayList<Line> favLines = new ArrayList<Line>();
	
	public ArrayList<Line> getFavLines() {
		return favLines;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public long getCursorId()
	{
		return cursorId;
	}
	
	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public void setCursorId(long cursorId) {
		this.cursorId = cursorId;
	}
	
	public ArrayList<Line> getLines() {
		return lines;
	}
	
	/**
	 * Sorts lines in place as a side effect, so later calls to getNewCursorId see the sorted
	 * order; favourites keep their insertion order.
	 */
	public ArrayList<Line> getAllDisplayLines() {
		ArrayList<Line> displayLines = new ArrayList<>();
		if(favLines != null) {
			displayLines.addAll(favLines);	
		}
			
		if(lines != null) {
			sortList(lines);
			displayLines.addAll(lines);
		}	
		
		return displayLines;
	}

	/**
	 * Null or empty input leaves the current lines unchanged, so this cannot clear them. Otherwise
	 * the elements are copied into the existing list.
	 */
	public void setLines(ArrayList<Line> l) {
		if (l == null || l.size() == 0)
			return;
		lines.clear();
		lines.addAll(l);

	}
	
	public void setFavLines(ArrayList<Line> l) {
		if (l == null || l.size() == 0)
			return;

		favLines.clear();
		favLines.addAll(l);
	}

	/**
	 * Merges by lineId with a LinkedHashMap, where re-putting a key keeps its first position. For
	 * example, lines [A,B] plus incoming [B',C] with favStatus 0 gives [A,B',C]. Incoming lines
	 * with any other favStatus are skipped.
	 */
	public void addLines(List<Line> l) {
		if (l == null || l.size() == 0)
			return;

		LinkedHashMap<String, Line> map = new LinkedHashMap<String, Line>();

		for (Line ln : lines) {
			map.put(ln.getLineId(), ln);
		}
		
		for (Line ln : l) {
			if(ln.getFavStatus() == 0) {
				map.put(ln.getLineId(), ln);
			}
		}

		// The map is empty only when lines was empty and every incoming line was filtered out.
		if (map.size() == 0)
			return;

		lines.clear();
		for (Map.Entry<String, Line> entry : map.entrySet()) {
			lines.add(entry.getValue());
		}
	}
	
	
	/**
	 * Uses the same merge as addLines, without the favStatus filter.
	 */
	public void addFavLines(List<Line> l) {
		if (l == null || l.size() == 0)
			return;

		LinkedHashMap<String, Line> map = new LinkedHashMap<String, Line>();

		for (Line ln : favLines) {
			map.put(ln.getLineId(), ln);
		}
		
		for (Line ln : l) {
			map.put(ln.getLineId(), ln);
		}

		if (map.size() == 0)
			return;

		favLines.clear();
		for (Map.Entry<String, Line> entry : map.entrySet()) {
			favLines.add(entry.getValue());
		}
	}
	
	
	/**
	 * Removes only the first line whose lineId matches. The break stops the for-each before the
	 * list changes under it, which would otherwise throw ConcurrentModificationException.
	 */
	public void removeFavLine(Line line) {
		for(Line ln : favLines) {
			if(ln.getLineId().equals(line.getLineId())) {
				favLines.remove(ln);
				break;
			}	
		}
	}
	
	public void removeNormalLine(Line line) {
		for(Line ln : lines) {
			if(ln.getLineId().equals(line.getLineId())) {
				lines.remove(ln);
				break;
			}	
		}
	}

	public void addLine(Line l)
	{
		if(l == null)
			return;
		
		lines.add(l);
	}
	
	
	public void addFavLine(Line l)
	{
		if(l == null)
			return;
		
		favLines.add(l);
	}
	
	/**
	 * index must lie between 0 and favLines.size(), or ArrayList throws IndexOutOfBoundsException.
	 */
	public void addFavLine(int index, Line l)
	{
		if(l == null)
			return;
		favLines.add(index, l);
	}
	
	
	private void sortList(List<Line> l) {
		Collections.sort(l, new Comparator<Line>() {

			@Override
			public int compare(Line lhs, Line rhs) {
				// Sorts ascending by explicit comparison rather than subtraction, so extreme int
				// cursor ids cannot overflow.
				return lhs.getCursorId() < rhs.getCursorId() ? -1 : (lhs.getCursorId() > rhs.getCursorId() ? 1 : 0);
			}
		});
	}
	
	/**
	 * Counts favourites plus normal lines; getSize counts normal lines only.
	 */
	public int getCount() {
		int favLineSize = (favLines != null ? favLines.size() : 0);
		int normalLineSize = (lines != null ? lines.size() : 0);  
		return favLineSize + normalLineSize;
	}

	public int getSize() {
		return lines == null ? 0 : lines.size();
	}

	public void setSize(int size) {
		this.size = size;
	}
	
	/**
	 * Keeps every line whose favStatus is not 1, so values other than 0 and 1 stay in the list.
	 */
	public void filterFavLineInLines() {
		if(lines == null || lines.size() == 0) {
			return;
		}
		
		List<Line> normalLines = new ArrayList<>();
		for(Line ln : lines) {
			if(ln.getFavStatus()!=1) {
				normalLines.add(ln);
			}
		}
		
		lines.clear();
		lines.addAll(normalLines);
	}
	
	/**
	 * Takes the last element in the current order, which is the largest cursor id once
	 * getAllDisplayLines has sorted the list. It returns 0 when there are no normal lines.
	 */
	public long getNewCursorId() {
		return lines == null || lines.size() == 0 ? 0 : lines.get(lines.size() - 1).getCursorId();
	}

}
