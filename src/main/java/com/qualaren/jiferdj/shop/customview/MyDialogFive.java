/*
 * Confirmation dialog that shows the phone number passed to the constructor. Tapping layout1
 * closes the dialog and sends a message with what=3 to the caller's Handler. Tapping layout2 only
 * closes the dialog.
 */
package com.qualaren.jiferdj.shop.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualaren.jiferdj.shop.R;

public class MyDialogFive extends Dialog {
	
	Handler handler;
	String phone;
	LinearLayout layout1;
	LinearLayout layout2;
	public DisplayMetrics metrics = new DisplayMetrics();
	TextView servicephone;
	
	public MyDialogFive(Context context,Handler handler,String phone) {
		super(context);
		this.handler=handler;
		this.phone=phone;
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.licensed_dialog5);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout1.setOnClickListener(clickListener);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layout2.setOnClickListener(clickListener);
		servicephone=(TextView) findViewById(R.id.servicephone);
		// The number is joined into the prompt text, so a null phone shows as "null".
		servicephone.setText("是否拨打店铺电话？\n店铺号码:"+phone);
	}
	
	// 监听click事件
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The dialog is dismissed first. The message is handled later on the Handler's looper,
			// after this click returns.
			dismiss();
			if (v == layout1) {
				// The message carries no data. The caller tells it apart by its what value of 3.
				handler.obtainMessage(3).sendToTarget();
			}
		}
	};
}
