package com.fenrovio.viewpagerindicator.buildins.commonnavigator.titles.badge;

/**
 * Places a badge's left (for a horizontal anchor) or top (for a vertical anchor) edge at the
 * anchor plus offset pixels.
 */
public class BadgeRule {

	private final BadgeAnchor anchor;

	private final int offset;

	public BadgeRule(BadgeAnchor anchor, int offset) {
		this.anchor = anchor;
		this.offset = offset;
	}

	public BadgeAnchor getAnchor() {
		return anchor;
	}

	public int getOffset() {
		return offset;
	}
}
