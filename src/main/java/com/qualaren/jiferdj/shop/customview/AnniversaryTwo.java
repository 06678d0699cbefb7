/*
 * Draws a five-step order progress bar: a grey track with five grey nodes evenly spaced between
 * startx and endx, a pink overlay covering the steps reached, and a four-character label under
 * each node. setProgress stores the step and the screen width, switches to larger dimensions when
 * the width is 1080 or more, and calls invalidate so onDraw repaints with the new values.
 * onMeasure reuses the same width as its default width and picks a default height of 150, or 180
 * on wide screens. Only the progress values 30, 50, 70 and 90 extend the pink fill; any other
 * value leaves only the first node pink.
 */
package com.qualaren.jiferdj.shop.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AnniversaryTwo extends View {
	private int width = 720;
	private int progress=0;
	private int startx=80;
	/**
	 * Computed once when the field is set up, from the default width: 720 - 80 - 52 = 588.
	 * setProgress recomputes it only in its branch for widths of 1080 or more.
	 */
	private int endx=width-startx-52;
	int texty=110;
	int circley=60;
	int raiders=11;
	int size=5;
	int tsize=20;
	
	//构造方法
	public AnniversaryTwo(Context context) {
		super(context);
	}
	public AnniversaryTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AnniversaryTwo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * For a width of 1080, endx becomes 1080 - 90 - 62 = 928, and the radius, bar half-height,
	 * text size and label baseline all grow to match. invalidate schedules the redraw that uses
	 * these values.
	 */
	public void setProgress(int progress, int screenwidth) {
		this.progress=progress;
		this.width = screenwidth;
		if(screenwidth>=1080){
			tsize=30;
			raiders=18;
			size=8;
			texty=140;
			startx=90;
			endx=width-startx-62;
		}
		this.invalidate();
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// The background is repainted on every draw, so nothing from an earlier frame remains
		// under the grey track.
		canvas.drawColor(Color.parseColor("#f0f0f0"));
		Paint paint=new Paint();
		//去锯齿
		paint.setAntiAlias(true);
		//设置填充
		paint.setStyle(Paint.Style.FILL);
		//颜色
		paint.setColor(Color.parseColor("#dcdcdc"));
		//灰色线条
		canvas.drawRect(startx,circley-size,endx,circley+size,paint);
		paint.setColor(Color.parseColor("#aaaaaa"));
		// The five node x positions use integer division. With startx 80 and endx 588: the middle
		// node is 508/2 + 80 = 334, the quarter node is (334 - 80)/2 + 80 = 207, and the
		// three-quarter node is (588 - 334)/2 + 254 + 80 = 461.
		canvas.drawCircle(startx, circley,raiders, paint);
		canvas.drawCircle(endx, circley, raiders, paint);
		canvas.drawCircle((endx-startx)/2+startx, circley, raiders, paint);
		canvas.drawCircle(((endx-startx)/2+startx-startx)/2+startx, circley, raiders, paint);
		canvas.drawCircle((endx-((endx-startx)/2+startx))/2+(endx-startx)/2+startx, circley, raiders, paint);
		paint.setColor(Color.parseColor("#ff88b0"));
		//进度
		canvas.drawCircle(startx, circley, raiders, paint);
		// Each case draws the pink bar from startx to the node reached and repaints every node up
		// to that one in pink, over the grey nodes drawn before. For example, 50 fills the bar up
		// to the middle node (334 at width 720).
		switch (progress) {
		case 90:
			canvas.drawRect(startx,circley-size,endx,circley+size,paint);
			canvas.drawCircle(((endx-startx)/2+startx-startx)/2+startx, circley, raiders, paint);
			canvas.drawCircle((endx-((endx-startx)/2+startx))/2+(endx-startx)/2+startx, circley, raiders, paint);
			canvas.drawCircle((endx-startx)/2+startx, circley, raiders, paint);
			canvas.drawCircle(endx, circley, raiders, paint);
			break;
		case 70:
			canvas.drawRect(startx,circley-size,(endx-((endx-startx)/2+startx))/2+(endx-startx)/2+startx,circley+size,paint);
			canvas.drawCircle(((endx-startx)/2+startx-startx)/2+startx, circley, raiders, paint);
			canvas.drawCircle((endx-startx)/2+startx, circley, raiders, paint);
			canvas.drawCircle((endx-((endx-startx)/2+startx))/2+(endx-startx)/2+startx, circley, raiders, paint);
			break;
		case 50:
			canvas.drawRect(startx,circley-size,(endx-startx)/2+startx,circley+size,paint);
			canvas.drawCircle(((endx-startx)/2+startx-startx)/2+startx, circley, raiders, paint);
			canvas.drawCircle((endx-startx)/2+startx, circley, raiders, paint);
			break;
		case 30:
			canvas.drawRect(startx,circley-size,((endx-startx)/2+startx-startx)/2+startx,circley+size,paint);
			canvas.drawCircle(((endx-startx)/2+startx-startx)/2+startx, circley, raiders, paint);
			break;
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0);
		paint.setColor(Color.parseColor("#4c4c4c"));
		paint.setTextSize(tsize);
		// Each label is four characters of size tsize, so shifting it left by tsize*2 (half of
		// about 4*tsize) puts its middle near its node.
		canvas.drawText("待付定金", startx-tsize*2, texty, paint);
		canvas.drawText("交易成功", endx-tsize*2, texty, paint);
		canvas.drawText("待付尾款", (endx-startx)/2+startx-tsize*2, texty, paint);
		canvas.drawText("已付定金", ((endx-startx)/2+startx-startx)/2+startx-tsize*2, texty, paint);
		canvas.drawText("已付尾款", (endx-((endx-startx)/2+startx))/2+(endx-startx)/2+startx-tsize*2, texty, paint);
	}
	
	/** 
     * 根据xml的设置转换成对应的宽高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// The dimensions set by super are replaced below by setMeasuredDimension.
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	int w = measureDimension(width, widthMeasureSpec);
    	// The taller default height for wide screens leaves room for the lower label baseline (140
    	// instead of 110) and the larger text.
    	int h = measureDimension(150, heightMeasureSpec);
    	if(width>=1080){
			h = measureDimension(180, heightMeasureSpec);
		}
    	//   显示的 大小 
    	setMeasuredDimension(w, h);
    }
    
    /**
     * EXACTLY uses the size from the spec, AT_MOST caps the default at that size, and UNSPECIFIED
     * keeps the default. For example, a default of 720 with AT_MOST 600 gives 600.
     */
    public int measureDimension(int defaultSize, int measureSpec) {
    	int result = defaultSize;
    	int specMode = MeasureSpec.getMode(measureSpec);
    	int specSize = MeasureSpec.getSize(measureSpec);
    	
    	if (specMode == MeasureSpec.EXACTLY) {// match_parent , accurate
    		result = specSize;
    	} else {
    		if (specMode == MeasureSpec.AT_MOST) {//wrap_content
    			result = Math.min(result, specSize);
    		}
    	}
    	return result;
    }
	
}
