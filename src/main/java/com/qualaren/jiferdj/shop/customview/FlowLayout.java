/*
 * Lays children left to right and wraps to a new row when the next one would pass the available
 * width. onMeasure does all the placement: it measures each visible child with its margins and
 * stores the child's row offsets in its FlowLayout.LayoutParams. onLayout then only reads those
 * offsets, so it relies on the measure pass before it. Row height is the tallest child in the row,
 * and GONE children take no space.
 */
package com.qualaren.jiferdj.shop.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子控件一个接一个排开，放不下时换到下一行。
 * Child margins are kept (a LinearLayout.LayoutParams with margins works as well).
 */
public class FlowLayout extends ViewGroup {

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Usable width excludes horizontal padding, since offsets are measured from inside the
		// padding.
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);

		int lineWidth = 0;
		int lineHeight = 0;
		int lineTop = 0;
		int maxWidth = 0;

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Children are measured against the full parent spec, so a child may be as wide as the
			// layout.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);

			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

			// A new line when the child does not fit after the ones before it.
			if (lineWidth > 0 && modeWidth != MeasureSpec.UNSPECIFIED && lineWidth + childWidth > sizeWidth) {
				// Example: usable width 300 and children 120 wide each: the third gives
				// 240+120=360>300, so it starts a new row at x 0 with y equal to the first row's
				// height.
				lineTop += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			// The offset is the start of the child's margin box; onLayout adds the left margin.
			lp.x = lineWidth;
			lp.y = lineTop;
			lineWidth += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
			// An over-wide first child never wraps, since lineWidth is 0, so maxWidth can exceed
			// the usable width.
			maxWidth = Math.max(maxWidth, lineWidth);
		}

		int width = maxWidth + getPaddingLeft() + getPaddingRight();
		// The last row's height is added here, because rows are only added to lineTop when a wrap
		// happens.
		int height = lineTop + lineHeight + getPaddingTop() + getPaddingBottom();
		// resolveSize keeps the wanted size under AT_MOST and replaces it under EXACTLY.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Margins are added here because x and y mark the outer edge of the margin box.
			int left = getPaddingLeft() + lp.x + lp.leftMargin;
			int top = getPaddingTop() + lp.y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Any other params type fails this check, so the framework converts it with
		// generateLayoutParams before adding the child.
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// MarginLayoutParams keep their margins; plain LayoutParams get zero margins.
		if (p instanceof MarginLayoutParams) {
			return new LayoutParams((MarginLayoutParams) p);
		}
		return new LayoutParams(p);
	}

	/**
	 * 子控件的布局参数
	 */
	public static class LayoutParams extends ViewGroup.MarginLayoutParams {

		/**
		 * Row offsets written by onMeasure and read by onLayout; they mean nothing until a measure
		 * pass has run.
		 */
		int x;
		int y;

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(MarginLayoutParams source) {
			super(source);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
