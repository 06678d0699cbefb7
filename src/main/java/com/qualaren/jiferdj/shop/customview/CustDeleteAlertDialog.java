/*
 * Shows a confirmation dialog with a contact's name and phone and reports the user's choice to the
 * listener passed in. The constructor stores the listener and texts; onCreate inflates the layout,
 * fills the texts and wires both buttons to one shared click listener, which calls back and then
 * dismisses.
 */
package com.qualaren.jiferdj.shop.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qualaren.jiferdj.shop.R;

/**
 * 删除预约人的确认对话框：显示预约人的姓名和电话。
 * The delete button returns "delete", the cancel button "cancel"; either one closes the dialog.
 */
public class CustDeleteAlertDialog extends Dialog {

	/** 自定义对话框接口 **/
	public interface OnCustomAlertListener {
		void back(String result);
	}

	/**
	 * Called on every click without a null check, so it must not be null.
	 */
	private OnCustomAlertListener customAlertListener;
	private String name;
	private String mobile;
	TextView tvName;
	TextView tvPhone;
	Button cancel;
	Button delete;

	public CustDeleteAlertDialog(Context context, OnCustomAlertListener customAlertListener, String name, String mobile) {
		super(context);
		this.customAlertListener = customAlertListener;
		this.name = name;
		this.mobile = mobile;
		// The transparent window background lets only the layout's own background show.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views can be found only after the layout is set, so this call comes before the
		// findViewById lines.
		setContentView(R.layout.dialog_cust_delete);
		tvName = (TextView) findViewById(R.id.name);
		tvPhone = (TextView) findViewById(R.id.phone);
		cancel = (Button) findViewById(R.id.cancel);
		delete = (Button) findViewById(R.id.delete);
		// Texts come from the constructor, so they show as they were when the dialog was built.
		tvName.setText(name);
		tvPhone.setText(mobile);
		cancel.setOnClickListener(clickListener);
		delete.setOnClickListener(clickListener);
	}

	/** 监听的点击事件 **/
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Compares view references, so only the two wired buttons map to a result.
			if (v == delete) {
				customAlertListener.back("delete");
			} else if (v == cancel) {
				customAlertListener.back("cancel");
			}
			// Dismisses after the callback, on either button.
			dismiss();
		}
	};
}
