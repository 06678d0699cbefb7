/*
 * Screen that shows an order's price, start time and duration, taken from the extras
 * OrderRatedIndex sends, without any network request. The two BaseActivity callbacks are left
 * empty.
 */
package com.qualaren.jiferdj.shop.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.base.BaseActivity;

public class OrderRatedItem extends BaseActivity implements View.OnClickListener{
	
	TextView price,time,times;
	LinearLayout l1,login_return;
	ScrollView l2;
	String money,startTime,allTime;
	
	@Override
	public void startHttpService() {
		
	}

	@Override
	public void update(Object obj) {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_rated_item);
		price = (TextView)findViewById(R.id.price);
		time = (TextView)findViewById(R.id.time);
		times = (TextView)findViewById(R.id.times);
		l1 = (LinearLayout)findViewById(R.id.l1);
		l2 = (ScrollView)findViewById(R.id.l2);
		login_return = (LinearLayout)findViewById(R.id.login_return);
		Intent intent = getIntent();
		money = intent.getStringExtra("money");
		startTime = intent.getStringExtra("startTime");
		// Appends "分钟", so "45" shows "45分钟", and a missing extra shows "null分钟".
		allTime = intent.getStringExtra("allTime")+"分钟";
		price.setText(money);
		time.setText(startTime);
		times.setText(allTime);
		// l2 holds the details; l1 stays hidden.
		l2.setVisibility(View.VISIBLE);
		l1.setVisibility(View.GONE);
		login_return.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_return:
			// Finishes without setting a result.
			finish();
			break;
		default:
			break;
		}
	}
}
