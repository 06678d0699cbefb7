/*
 * Shows a static promotion page whose only action is a back button that finishes the screen.
 */
package com.qualaren.jiferdj.shop.activity.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.base.BaseActivity;

public class ActivityTwo extends BaseActivity {
	ImageButton activity_return;
	View.OnClickListener ol = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			if(view == activity_return){
				finish();
			}
		}
	};
	
	
	/**
	 * No data is fetched, so the callback and the request hook are left empty.
	 */
	@Override
	public void update(Object observable) {
		
	}

	@Override
	public void startHttpService() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adapter_activity_two);
		activity_return = (ImageButton)findViewById(R.id.activity_return);
		activity_return.setOnClickListener(ol);
	}

	
}
