package com.qualaren.jiferdj.shop.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.qualaren.jiferdj.shop.R;

/**
 * 流式布局：子控件一个接一个排开，放不下时换到下一行（VERTICAL时换到下一列）。
 * Spacing comes from horizontalSpacing/verticalSpacing, or per child from
 * layout_horizontalSpacing/layout_verticalSpacing; layout_newLine starts a new line before the
 * child. Child margins are kept (a LinearLayout.LayoutParams with margins works as well).
 */
public class FlowLayout extends ViewGroup {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private int horizontalSpacing = 0;
	private int verticalSpacing = 0;
	private int orientation = HORIZONTAL;

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
		horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing, 0);
		verticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing, 0);
		orientation = a.getInteger(R.styleable.FlowLayout_orientation, HORIZONTAL);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

		// Worked out along the line (length) and across the lines (thickness), so one loop serves
		// both orientations.
		boolean horizontal = orientation == HORIZONTAL;
		int size = horizontal ? sizeWidth : sizeHeight;
		int mode = horizontal ? modeWidth : modeHeight;

		int lineLength = 0;
		int lineThickness = 0;
		int lineSpacing = 0;
		int prevSpacing = 0;
		int lineStart = 0;
		int maxLength = 0;

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);

			int hSpacing = lp.horizontalSpacing >= 0 ? lp.horizontalSpacing : horizontalSpacing;
			int vSpacing = lp.verticalSpacing >= 0 ? lp.verticalSpacing : verticalSpacing;
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			int childLength = horizontal ? childWidth : childHeight;
			int childThickness = horizontal ? childHeight : childWidth;

			// A new line when the child asks for one or does not fit after the ones before it.
			boolean newLine = lp.newLine
					|| (mode != MeasureSpec.UNSPECIFIED && lineLength + prevSpacing + childLength > size);
			if (newLine && lineLength > 0) {
				lineStart += lineThickness + lineSpacing;
				lineLength = 0;
				lineThickness = 0;
				lineSpacing = 0;
			}
			int pos = lineLength == 0 ? 0 : lineLength + prevSpacing;
			lp.x = horizontal ? pos : lineStart;
			lp.y = horizontal ? lineStart : pos;
			lineLength = pos + childLength;
			lineThickness = Math.max(lineThickness, childThickness);
			lineSpacing = Math.max(lineSpacing, horizontal ? vSpacing : hSpacing);
			prevSpacing = horizontal ? hSpacing : vSpacing;
			maxLength = Math.max(maxLength, lineLength);
		}
		int contentThickness = lineStart + lineThickness;

		int width = (horizontal ? maxLength : contentThickness) + getPaddingLeft() + getPaddingRight();
		int height = (horizontal ? contentThickness : maxLength) + getPaddingTop() + getPaddingBottom();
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
			int left = getPaddingLeft() + lp.x + lp.leftMargin;
			int top = getPaddingTop() + lp.y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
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
		if (p instanceof MarginLayoutParams) {
			return new LayoutParams((MarginLayoutParams) p);
		}
		return new LayoutParams(p);
	}

	/**
	 * 子控件的布局参数
	 */
	public static class LayoutParams extends ViewGroup.MarginLayoutParams {

		/** 是否在它之前换行 */
		public boolean newLine = false;
		/** 它自己的间距，-1表示用FlowLayout的间距 */
		public int horizontalSpacing = -1;
		public int verticalSpacing = -1;

		int x;
		int y;

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout_LayoutParams);
			newLine = a.getBoolean(R.styleable.FlowLayout_LayoutParams_layout_newLine, false);
			horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_LayoutParams_layout_horizontalSpacing, -1);
			verticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_LayoutParams_layout_verticalSpacing, -1);
			a.recycle();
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
