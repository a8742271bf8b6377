package com.fenrovio.viewpagerindicator.buildins.commonnavigator.titles.badge;

/**
 * Edge of a title's text that a badge is placed against.
 */
public enum BadgeAnchor {
	CONTENT_RIGHT,
	CONTENT_TOP
}
