/*
 * Single-button notice dialog. Tapping layout2 closes it, and nothing is reported back to the
 * caller.
 */
package com.qualaren.jiferdj.shop.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.qualaren.jiferdj.shop.R;

public class MyDialogSix extends Dialog {
	
	LinearLayout layout2;
	public DisplayMetrics metrics = new DisplayMetrics();
	
	public MyDialogSix(Context context) {
		super(context);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.licensed_dialog7);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		// layout2 is the only view given the listener. Other parts of the layout do not close the
		// dialog through this code.
		layout2.setOnClickListener(clickListener);
	}
	
	// 监听click事件
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			dismiss();
		}
	};
}
