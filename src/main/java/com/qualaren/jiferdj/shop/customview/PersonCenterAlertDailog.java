/*
 * Dialog that shows the name and phone values held by the application singleton in two TextViews.
 * The values are read once in onCreate, so later changes to the singleton do not show in a dialog
 * that has already been created.
 */
package com.qualaren.jiferdj.shop.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;

public class PersonCenterAlertDailog extends Dialog {

	/** 自定义对话框接口 **/
	public interface OnCustomDialogListener {
		void back(String str);
	}

	TextView alias, phone;

	public PersonCenterAlertDailog(Context context) {
		super(context);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	/**
	 * 设置对话框显示的view
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_person_center_twocode);
		alias = (TextView) findViewById(R.id.alias);
		phone = (TextView) findViewById(R.id.phone);
		// JiferHomeApplication.getInstance() must already return an instance when the dialog is
		// created. Otherwise these lines throw.
		alias.setText(JiferHomeApplication.getInstance().name);
		phone.setText(JiferHomeApplication.getInstance().phone);
	}


}
