package com.qualaren.jiferdj.shop.customview.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.qualaren.jiferdj.shop.R;

/**
 * 轮播图的圆点指示器：每张图一个圆点，当前的一张画成实心的另一种颜色。
 * The number of dots is the ViewFlow's side buffer (the number of different pictures); the
 * active dot is the shown position modulo that number.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private static final int STYLE_STROKE = 0;
	private static final int STYLE_FILL = 1;

	private float mRadius;
	private float mActiveRadius;
	private float mCircleSeparation;
	private boolean mCentered;
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);

	private ViewFlow mViewFlow;
	private int mCurrentScroll;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		int activeColor = a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF);
		int inactiveColor = a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x44FFFFFF);
		int activeType = a.getInt(R.styleable.CircleFlowIndicator_activeType, STYLE_FILL);
		int inactiveType = a.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_STROKE);
		mRadius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4 * density);
		mActiveRadius = a.getDimension(R.styleable.CircleFlowIndicator_activeRadius, mRadius);
		mCircleSeparation = a.getDimension(R.styleable.CircleFlowIndicator_circleSeparation,
				2 * mRadius + mActiveRadius);
		mCentered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
		a.recycle();
		initPaint(mPaintActive, activeColor, activeType);
		initPaint(mPaintInactive, inactiveColor, inactiveType);
	}

	private void initPaint(Paint paint, int color, int type) {
		paint.setColor(color);
		paint.setStyle(type == STYLE_STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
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
		float maxRadius = Math.max(mRadius, mActiveRadius);
		float left = getPaddingLeft() + maxRadius;
		if (mCentered) {
			left = (getWidth() - (count - 1) * mCircleSeparation) / 2;
		}
		float cy = getPaddingTop() + maxRadius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * mCircleSeparation, cy, mRadius, mPaintInactive);
		}
		int position;
		int flowWidth = mViewFlow.getWidth();
		if (flowWidth > 0) {
			position = Math.round(mCurrentScroll / (float) flowWidth);
		} else {
			position = mViewFlow.getSelectedItemPosition();
		}
		canvas.drawCircle(left + (position % count) * mCircleSeparation, cy, mActiveRadius, mPaintActive);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float maxRadius = Math.max(mRadius, mActiveRadius);
		int count = getCount();
		int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + 2 * maxRadius
				+ Math.max(0, count - 1) * mCircleSeparation);
		int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * maxRadius);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}
}
