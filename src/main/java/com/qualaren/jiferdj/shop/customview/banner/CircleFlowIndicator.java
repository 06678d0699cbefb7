/*
 * Draws one outlined dot for each distinct picture of a ViewFlow, plus a filled dot for the
 * current picture. The ViewFlow sends its scroll through onScrolled and page changes through
 * onSwitched, and both only trigger a redraw. The scroll it sends is counted from adapter position
 * 0. onDraw rounds that scroll divided by the flow's width to get the nearest page, so the filled
 * dot jumps once a swipe passes halfway. It then takes that page modulo the dot count. Until
 * setViewFlow is called, nothing is drawn and the view measures to the size of a single dot.
 */
package com.qualaren.jiferdj.shop.customview.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图的圆点指示器：每张图一个圆点，当前的一张画成实心的另一种颜色。
 * The number of dots is the ViewFlow's side buffer (the number of different pictures); the
 * active dot is the shown position modulo that number.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private float mRadius;
	private float mCircleSeparation;
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);

	private ViewFlow mViewFlow;
	private int mCurrentScroll;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 4 dp converted to pixels. Centres sit three radii apart, so two
		// neighbouring dots of diameter 2r leave a gap of one radius.
		mRadius = 4 * context.getResources().getDisplayMetrics().density;
		mCircleSeparation = 3 * mRadius;
		mPaintActive.setColor(0xFFFFFFFF);
		mPaintInactive.setColor(0x44FFFFFF);
		mPaintInactive.setStyle(Paint.Style.STROKE);
	}

	/** 圆点中心之间的距离 */
	public float getCircleSeparation() {
		return mCircleSeparation;
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		requestLayout();
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		mCurrentScroll = h;
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		invalidate();
	}

	private int getCount() {
		return mViewFlow == null ? 0 : mViewFlow.getViewsCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count <= 0) {
			return;
		}
		float left = getPaddingLeft() + mRadius;
		float cy = getPaddingTop() + mRadius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * mCircleSeparation, cy, mRadius, mPaintInactive);
		}
		int position;
		int flowWidth = mViewFlow.getWidth();
		if (flowWidth > 0) {
			// With a flow width of 720 and a scroll of 1000, 1000/720 is about 1.39, which rounds
			// to page 1. A scroll of 1080 gives exactly 1.5, which rounds to page 2.
			position = Math.round(mCurrentScroll / (float) flowWidth);
		} else {
			position = mViewFlow.getSelectedItemPosition();
		}
		// With 3 dots and page 7, the filled dot is 7 % 3 = 1, the second dot.
		canvas.drawCircle(left + (position % count) * mCircleSeparation, cy, mRadius, mPaintActive);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// The width covers one full dot plus a separation for each further dot. For example, 3
		// dots with a radius of 8 px and no padding give 16 + 2 × 24 = 64 px.
		int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + 2 * mRadius
				+ Math.max(0, count - 1) * mCircleSeparation);
		int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * mRadius);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}
}
