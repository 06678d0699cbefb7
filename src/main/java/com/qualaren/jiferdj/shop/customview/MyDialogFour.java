/*
 * Dialog with a text field and two buttons. Either button closes the dialog and sends the entered
 * text to the caller's Handler as the message obj. The what value is 2 for layout1 and 1 for the
 * other button, so the caller can tell which button was chosen.
 */
package com.qualaren.jiferdj.shop.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.qualaren.jiferdj.shop.R;

public class MyDialogFour extends Dialog {
	
	Handler handler;
	LinearLayout layout1;
	LinearLayout layout2;
	LinearLayout mydialog;
	public DisplayMetrics metrics = new DisplayMetrics();
	EditText servicephone;
	
	public MyDialogFour(Context context,Handler handler) {
		super(context);
		this.handler=handler;
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.licensed_dialog4);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout1.setOnClickListener(clickListener);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layout2.setOnClickListener(clickListener);
		// The text is read only when a button is clicked, so it holds whatever the user typed up
		// to that moment.
		servicephone=(EditText) findViewById(R.id.servicephone);
	}
	
	// 监听click事件
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Dismissing does not clear the EditText, so its text can still be read just after.
			dismiss();
			if (v == layout1) {
				handler.obtainMessage(2,servicephone.getText().toString()).sendToTarget();
			}else {
				handler.obtainMessage(1,servicephone.getText().toString()).sendToTarget();
			}
		}
	};
}
