/*
 * Draws a two-stage horizontal progress bar with marks at 0, 2000 and 3000. It has a grey track, a
 * pink fill in proportion to progress, and circles at the start and at both milestones that change
 * from rings to filled dots once reached. setProgress stores the value and the view width,
 * switches to larger sizes for widths of 1080 or more, and requests a redraw. onDraw and onMeasure
 * both read those shared fields, so sizes change only after setProgress.
 */
package com.qualaren.jiferdj.shop.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ProgressAnniversary extends View{
	
	private int progress = 0;
	private int width = 720;
	
	private int t3cm = 20;
	/**
	 * This is the right end of the bar. From the default width of 720 it is 448, and only
	 * setProgress with a width of 1080 or more changes it (to 708 at 1080).
	 */
	private int t10cm = width-t3cm -252;

	int texty = 65;
	
	int circley = 20;
	
	int size = 5;
	
	int tsize = 24;
	

	
	
	public ProgressAnniversary(Context context) {
		super(context);
	}
	
	public ProgressAnniversary(Context context, AttributeSet attrs ){
		super(context, attrs);
		
	}
	public ProgressAnniversary(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	public void setProgress(int p,int w){
		progress = p;
		width = w;
		
		if(width>=1080){

			t10cm = width-t3cm -352;

			texty = 95;
			
			circley = 30;
			
			size = 7;
			
			tsize = 38;
		}
		
		invalidate();
	}	
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas){
		canvas.drawColor(Color.WHITE);
		
		Paint mPaint = new Paint();
        
		mPaint.setAntiAlias(true);  
		mPaint.setStyle(Paint.Style.FILL);  
		
		int roundSize = 12;
		int roundSmall = 10;
		
		if(width >= 1080){
			roundSize = 18;
			roundSmall = 15;
		}
		
		mPaint.setColor(Color.parseColor("#e5e5e5"));
		// The grey track is split around the 2000 milestone at x=(t10cm-roundSize-t3cm)/3*2, using
		// integer division. With t10cm 448 and roundSize 12 that is 416/3=138, times 2 = 276, so
		// the segments run from 20 to 264 and from 288 to 424.
		canvas.drawRect(t3cm, circley-size, (t10cm-roundSize-t3cm)/3*2-roundSize, circley+size, mPaint);
		canvas.drawRect((t10cm-roundSize-t3cm)/3*2+roundSize, circley-size, t10cm-roundSize*2, circley+size, mPaint);
		
		mPaint.setStyle(Paint.Style.STROKE);  
		mPaint.setColor(Color.parseColor("#dcdcdc"));
		mPaint.setStrokeWidth(2f);
		canvas.drawLine(t3cm, circley-size, (t10cm-roundSize-t3cm)/3*2-roundSize, circley-size, mPaint);
		canvas.drawLine(t3cm, circley+size, (t10cm-roundSize-t3cm)/3*2-roundSize, circley+size, mPaint);
		
		canvas.drawLine((t10cm-roundSize-t3cm)/3*2+roundSize, circley-size, t10cm-roundSize*2, circley-size, mPaint);
		canvas.drawLine((t10cm-roundSize-t3cm)/3*2+roundSize, circley+size, t10cm-roundSize*2, circley+size, mPaint);
		
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.parseColor("#ff88b0"));
		canvas.drawCircle(t3cm, circley, roundSize, mPaint);
		
		if(progress < 2000){
			// Below 2000 the fill grows from the start circle's edge toward the milestone; at a
			// progress of 1000 it ends at 32 + 0.5×232 = 148.
			float END = t3cm+roundSize+(float)progress/2000f *((t10cm-roundSize-t3cm)/3*2-roundSize-t3cm-roundSize);
			canvas.drawRect(t3cm, circley-size, END, circley+size, mPaint);
			
			mPaint.setStyle(Paint.Style.STROKE);  
			mPaint.setStrokeWidth(6f);
			canvas.drawCircle((t10cm-roundSize-t3cm)/3*2, circley, roundSmall, mPaint);
		    canvas.drawCircle(t10cm-roundSize, circley, roundSmall, mPaint);
		}else if(progress >= 3000){
			canvas.drawRect(t3cm, circley-size, t10cm-roundSize, circley+size, mPaint);
			
			canvas.drawCircle((t10cm-roundSize-t3cm)/3*2, circley, roundSize, mPaint);
		    canvas.drawCircle(t10cm-roundSize, circley, roundSize, mPaint);
		}else{
			// Between 2000 and 3000 the fill runs from the milestone toward the end circle; at
			// 2500 with the default sizes it ends at 276 + 0.5×160 = 356.
			canvas.drawRect(t3cm, circley-size, (t10cm-roundSize-t3cm)/3*2+(float)(progress-2000)/1000 * (t10cm-roundSize-(t10cm-roundSize-t3cm)/3*2), circley+size, mPaint);
			
			canvas.drawCircle((t10cm-roundSize-t3cm)/3*2, circley, roundSize, mPaint);
			
			mPaint.setStyle(Paint.Style.STROKE);  
			mPaint.setStrokeWidth(6f);
		    canvas.drawCircle(t10cm-roundSize, circley, roundSmall, mPaint);
		}
		
		mPaint.setStrokeWidth(0f);
		mPaint.setTextSize(tsize);
		// Each label starts left of its mark by a quarter or a full text size. With tsize 24, "0"
		// starts at 14, "2000" at 252 and "3000" at 412.
		canvas.drawText("0", t3cm-tsize/4, texty, mPaint);
		canvas.drawText("2000",(t10cm-roundSize-t3cm)/3*2 - tsize, texty, mPaint);
		canvas.drawText("3000", t10cm-roundSize-tsize, texty, mPaint);

	}
	
    @Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
  
        // The local width shadows the field, so this.width below is the value passed to
        // setProgress. The default content width is t10cm+tsize, which is 472 at the default
        // sizes.
        int width = measureDimension(t10cm+tsize, widthMeasureSpec);  
        
        int h = 70;
        if( this.width >= 1080)
        	h = 100;
        
        int height = measureDimension(h, heightMeasureSpec);  
  
        //保存测量的长度和宽度  
        setMeasuredDimension(width, height);  
    }  
  
      
    public int measureDimension(int defaultSize, int measureSpec) {  
          
        // EXACTLY takes the parent's size, AT_MOST caps the default (472 under a 400 limit gives
        // 400), and UNSPECIFIED keeps the default.
        int result = defaultSize;  
          
        int specMode = MeasureSpec.getMode(measureSpec);  
        int specSize = MeasureSpec.getSize(measureSpec);  
          
        if(specMode == MeasureSpec.EXACTLY) {  
            result = specSize;  
            
        } else if(specMode == MeasureSpec.AT_MOST) {  
            result = Math.min(result, specSize);  
              
        }  
          
        return result;  
    }
}
