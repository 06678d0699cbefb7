package com.qualaren.jiferdj.shop.dialog;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * 选择预约时间的对话框。
 * The callers open it from their date picker's onDateSet and take the time in onTimeSet.
 */
public class MyTimePickerDialog extends TimePickerDialog {

	public MyTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute,
			boolean is24HourView) {
		super(context, callBack, hourOfDay, minute, is24HourView);
	}
}
