/*
 * Dialog that uses a View supplied by the caller as its whole content, with an optional theme
 * given as a style resource id. It returns no result; any clicks are up to the supplied view.
 */
package com.qualaren.jiferdj.shop.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

public class MyDialogTwo extends Dialog {
	View view;
	public DisplayMetrics metrics = new DisplayMetrics();
	private View.OnClickListener clickListener; 
	
	
	/**
	 * The window background is made transparent in both constructors, so only the supplied view's
	 * own background shows.
	 */
	public MyDialogTwo(Context context, View view) {
		super(context);
		this.view=view;
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	public MyDialogTwo(Context context, View view, int theme) {
		super(context,theme);
		this.view=view;
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is attached here, in onCreate. A view that already has a parent cannot be added
		// again, so the caller must pass a view that is not attached elsewhere.
		setContentView(view);
	}
}
