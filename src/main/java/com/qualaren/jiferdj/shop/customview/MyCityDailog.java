/*
 * Two-option dialog built on the city layout. Clicking either TextView returns that view's current
 * text through the listener, and the dialog then closes. The returned strings come from the
 * layout, so editing its labels changes what callers receive.
 */
package com.qualaren.jiferdj.shop.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qualaren.jiferdj.shop.R;

public class MyCityDailog extends Dialog {

	/** 自定义对话框接口 **/
	public interface OnCustomDialogListener {
		void back(String str);
	}

	/** 自定义对话框接口回调 **/
	private OnCustomDialogListener customDialogListener;
	TextView sexMan;
	TextView sexWoman;

	/**
	 * 自定义一个构造方法，并把实现自定义对话框接口的实例通过参数传递进来，
	 * 通过自定义构造方法，我们可以让外层activity传递一些数据进来，同样的
	 * 我们也可以通过内部的接口来对外层acitivity进行赋值.
	 */
	public MyCityDailog(Context context,OnCustomDialogListener customDialogListener) {
		super(context);
		// The listener is used without a null check when a view is clicked, so it must be
		// non-null.
		this.customDialogListener=customDialogListener;
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	/**
	 * 设置对话框显示的view
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_appointment_choice_city);
		// The city layout reuses the ids sexMan and sexWoman for its two option views.
		sexMan = (TextView) findViewById(R.id.sexMan);
		sexWoman = (TextView) findViewById(R.id.sexWoman);
		sexMan.setOnClickListener(clickListener);
		sexWoman.setOnClickListener(clickListener);
	}

	/** 监听的点击事件 **/
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == sexMan) {
				customDialogListener.back(String.valueOf(sexMan.getText()));
			}else if(v==sexWoman){
				customDialogListener.back(String.valueOf(sexWoman.getText()));
			}
			// The dialog closes after the callback has returned.
			dismiss();
		}
	};

}
