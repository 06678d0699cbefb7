/*
 * Shows a static promotion page with a back button and a "buy" image. The buy image routes on the
 * application's index: 0 opens login and 1 opens the project info screen. Any other value does
 * nothing.
 */
package com.qualaren.jiferdj.shop.activity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.activities.ActivityServiceProjectInfoActivity;
import com.qualaren.jiferdj.shop.activity.login.LoginActivity;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;

public class ActivityThree extends BaseActivity {
	ImageButton activity_return;
	ImageView buying;
	/**
	 * One listener serves both views and tells them apart by reference.
	 */
	View.OnClickListener ol = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			if(view == activity_return){
				finish();
			}else if(view == buying){
				if(JiferHomeApplication.getInstance().index == 0){
					Intent login = new Intent(ActivityThree.this,
							LoginActivity.class);
					startActivity(login);
				}else if(JiferHomeApplication.getInstance().index == 1){
					// No extras are added, so the opened screen gets no service id from here.
					Intent intent = new Intent(ActivityThree.this,ActivityServiceProjectInfoActivity.class);
					startActivity(intent);
				}
			}
				
		}
	};
	
	
	/**
	 * The page loads nothing, so the data callback and the request hook are left empty.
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
		setContentView(R.layout.adapter_activity_three);
		activity_return = (ImageButton)findViewById(R.id.activity_return);
		buying = (ImageView)findViewById(R.id.buying);
		activity_return.setOnClickListener(ol);
		buying.setOnClickListener(ol);
	}

	
}
