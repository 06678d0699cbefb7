/*
 * Dialog offering two fixed city choices. Tapping either TextView sends a fixed city name string
 * to the listener passed to the constructor, and the dialog then closes. The listener is called
 * without a null check, so a non-null listener is required.
 */
package com.qualaren.jiferdj.shop.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qualaren.jiferdj.shop.R;

public class ChooseCityAlertDialog extends Dialog {

	/** 自定义对话框接口 **/
	private OnCustomAlertListener onCustomAlertListener;
	/** 自定义对话框接口回调 **/
	public interface OnCustomAlertListener {
		void back(String str);
	}
	TextView city1;
	TextView city2;

	public ChooseCityAlertDialog(Context context,OnCustomAlertListener onCustomAlertListener) {
		super(context);
		this.onCustomAlertListener=onCustomAlertListener;
		// A transparent window background lets only the drawable of the dialog's own layout show.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_choose_city);
		city1 = (TextView) findViewById(R.id.tv1);
		city2 = (TextView) findViewById(R.id.tv2);
		city1.setOnClickListener(clickListener);
		city2.setOnClickListener(clickListener);
	}

	/** 监听的点击事件 **/
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == city1) {
				onCustomAlertListener.back("成都市");
			}else if(v==city2){
				onCustomAlertListener.back("遵义市");
			}
			// dismiss runs after the callback on every click that reaches this listener.
			dismiss();
		}
	};

}
