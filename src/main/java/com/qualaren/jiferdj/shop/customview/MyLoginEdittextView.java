/*
 * EditText that draws a light grey hairline along its bottom edge, after its normal drawing.
 */
package com.qualaren.jiferdj.shop.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class MyLoginEdittextView extends EditText {
	private Paint mPaint=new Paint();

	/**
	 * This is the only constructor, the one used when the view is inflated from XML; creating it
	 * in code needs an AttributeSet argument.
	 */
	public MyLoginEdittextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.parseColor("#dbdbdb"));
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// getHeight()-1 is the last pixel row inside the view, so the line stays within its
		// bounds. With the default stroke width of 0, the line is one pixel wide.
		canvas.drawLine(0, this.getHeight()-1, this.getWidth()-1, this.getHeight()-1, mPaint);
	}

}
