/*
 * Draws a filled bar at the bottom of the view whose ends move from the current title's edges to
 * the next title's by the swipe offset, with the colour blended the same way when colours are set.
 * The navigator supplies title bounds through onPositionDataProvide and the position through the
 * page callbacks; each call stores its values and invalidates, so onDraw repaints from that state
 * alone.
 */
package com.fenrovio.viewpagerindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.fenrovio.viewpagerindicator.buildins.UIUtil;
import com.fenrovio.viewpagerindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A line along the bottom under the selected title, sliding to the next title while the pager is
 * swiped. The mode sets its width: the whole title, the title's text, or a fixed width centred
 * under the title.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

	public static final int MODE_MATCH_EDGE = 0;
	public static final int MODE_WRAP_CONTENT = 1;
	public static final int MODE_EXACTLY = 2;

	/**
	 * setMode accepts only the three MODE constants, so left and right handle every stored value.
	 */
	private int mode = MODE_MATCH_EDGE;
	/**
	 * Pixel sizes fixed at construction: 3 dp tall, and 10 dp wide for MODE_EXACTLY.
	 */
	private final float lineHeight;
	private final float lineWidth;

	/**
	 * While null or empty, the paint keeps its current colour.
	 */
	private List<Integer> colors;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ArgbEvaluator evaluator = new ArgbEvaluator();
	private final RectF lineRect = new RectF();

	private List<Rect> titleBounds = new ArrayList<Rect>();
	private List<Rect> contentBounds = new ArrayList<Rect>();

	private int position;
	private float positionOffset;

	public LinePagerIndicator(Context context) {
		super(context);
		paint.setStyle(Paint.Style.FILL);
		lineHeight = UIUtil.dip2px(context, 3);
		lineWidth = UIUtil.dip2px(context, 10);
	}

	public void setMode(int mode) {
		if (mode != MODE_MATCH_EDGE && mode != MODE_WRAP_CONTENT && mode != MODE_EXACTLY) {
			throw new IllegalArgumentException("mode " + mode + " not supported.");
		}
		this.mode = mode;
		invalidate();
	}

	public void setColors(Integer... colors) {
		this.colors = Arrays.asList(colors);
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		this.position = position;
		this.positionOffset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		this.position = position;
		this.positionOffset = 0;
		invalidate();
	}

	@Override
	public void onPositionDataProvide(List<Rect> titleBounds, List<Rect> contentBounds) {
		this.titleBounds = titleBounds;
		this.contentBounds = contentBounds;
		invalidate();
	}

	private float left(int index) {
		switch (mode) {
			case MODE_WRAP_CONTENT:
				return contentBounds.get(index).left;
			case MODE_EXACTLY:
				return titleBounds.get(index).centerX() - lineWidth / 2;
			default:
				return titleBounds.get(index).left;
		}
	}

	private float right(int index) {
		switch (mode) {
			case MODE_WRAP_CONTENT:
				return contentBounds.get(index).right;
			case MODE_EXACTLY:
				return titleBounds.get(index).centerX() + lineWidth / 2;
			default:
				return titleBounds.get(index).right;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (titleBounds == null || titleBounds.isEmpty()) {
			return;
		}
		// Clamping keeps both indexes inside the bounds list; on the last title next equals
		// current, so the line stays put whatever the offset.
		int current = Math.min(position, titleBounds.size() - 1);
		int next = Math.min(current + 1, titleBounds.size() - 1);
		if (colors != null && !colors.isEmpty()) {
			// Colours cycle by index: with two colours, titles 0 and 2 share the first.
			int currentColor = colors.get(current % colors.size());
			int nextColor = colors.get(next % colors.size());
			paint.setColor((Integer) evaluator.evaluate(positionOffset, currentColor, nextColor));
		}
		// Linear interpolation: left edges 0 and 200 at offset 0.25 give 50.
		float l = left(current) + (left(next) - left(current)) * positionOffset;
		float r = right(current) + (right(next) - right(current)) * positionOffset;
		// The bar spans the bottom lineHeight pixels of the view.
		lineRect.set(l, getHeight() - lineHeight, r, getHeight());
		canvas.drawRect(lineRect, paint);
	}
}
