/*
 * Two-button confirmation dialog. Tapping layout1 closes the dialog and sends an empty message
 * with what=1 to the caller's Handler. Tapping layout2 only closes the dialog.
 */
package com.qualaren.jiferdj.shop.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.qualaren.jiferdj.shop.R;

public class MyDialogOne extends Dialog {
	
	Handler handler;
	LinearLayout layout1;
	LinearLayout layout2;
	public DisplayMetrics metrics = new DisplayMetrics();
	
	public MyDialogOne(Context context,Handler handler) {
		super(context);
		this.handler=handler;
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.licensed_dialog2);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout1.setOnClickListener(clickListener);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layout2.setOnClickListener(clickListener);
	}
	
	// 监听click事件
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The dialog closes on every click. Only layout1 also notifies the Handler.
			dismiss();
			if (v == layout1) {
				// The message carries no obj. The caller acts on its what value alone.
				handler.obtainMessage(1).sendToTarget();
			}
		}
	};
}
