/*
 * Asks the user to confirm using an exchange coupon and passes the answer to a listener. onCreate
 * wires both buttons to one click listener, which reports the choice and then closes the dialog.
 */
package com.qualaren.jiferdj.shop.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.qualaren.jiferdj.shop.R;

/**
 * 使用兑换券的确认对话框。
 * The submit button returns "submit", the cancel button "cancel"; either one closes the dialog.
 */
public class ExchangeChooseDialog extends Dialog {

	public interface OnOrderDeleteDialog {
		void back(String str);
	}

	/**
	 * Invoked without a null check, so the caller must pass a listener.
	 */
	private OnOrderDeleteDialog onOrderDeleteDialog;
	Button cancel;
	Button submit;

	public ExchangeChooseDialog(Context context, OnOrderDeleteDialog onOrderDeleteDialog) {
		super(context);
		this.onOrderDeleteDialog = onOrderDeleteDialog;
		// Transparent window background so only the layout's own background shows around the
		// content.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_exchang_choose);
		cancel = (Button) findViewById(R.id.cancel);
		submit = (Button) findViewById(R.id.submit);
		// Both buttons share one listener; it tells them apart by reference.
		cancel.setOnClickListener(clickListener);
		submit.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == submit) {
				onOrderDeleteDialog.back("submit");
			} else if (v == cancel) {
				onOrderDeleteDialog.back("cancel");
			}
			// Runs after the callback, so the listener sees the result before the dialog goes
			// away.
			dismiss();
		}
	};
}
