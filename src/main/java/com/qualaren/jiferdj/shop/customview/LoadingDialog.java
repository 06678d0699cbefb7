/*
 * Loading dialog whose image bobs up and down. A TranslateAnimation moves it 10 pixels up over 300
 * ms and then back down, repeating with no end.
 */
package com.qualaren.jiferdj.shop.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.qualaren.jiferdj.shop.R;

public class LoadingDialog extends Dialog {

	private MyAlertDailog.OnCustomDialogListener customDialogListener;
	private ImageView iv;

	public LoadingDialog(Context context,MyAlertDailog.OnCustomDialogListener customDialogListener) {
		super(context);
		this.customDialogListener=customDialogListener;
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading);
		iv=(ImageView) findViewById(R.id.iv);
		// The constructor arguments are fromX, toX, fromY and toY, so only y changes, from 0 to
		// -10, which moves the image upward.
		TranslateAnimation animation=new TranslateAnimation(0,0,0, -10);
		animation.setDuration(300);
		// -1 is Animation.INFINITE. Together with REVERSE, each pass plays the movement backwards,
		// so the image returns to its start.
		animation.setRepeatCount(-1);
		animation.setRepeatMode(Animation.REVERSE);
		iv.setAnimation(animation);
		
	}
	

}
