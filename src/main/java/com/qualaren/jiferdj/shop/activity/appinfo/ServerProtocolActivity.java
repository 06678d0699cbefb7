/*
 * Shows a fixed service agreement text and closes when the back button is pressed. It loads
 * nothing from the network, so the required update and startHttpService hooks are left empty.
 */
package com.qualaren.jiferdj.shop.activity.appinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.base.BaseActivity;

/**
 * 服务协议
 */
public class ServerProtocolActivity extends BaseActivity {
	TextView text;
	ImageButton back;
	/**
	 * Each clause starts with four spaces and ends in CRLF, so it shows as an indented paragraph.
	 */
	String content = "    欢迎使用本平台的美容服务。用户注册即表示同意本协议。\r\n"
			+ "    一、用户应提供真实的手机号码与联系人信息，并妥善保管账号和密码。\r\n"
			+ "    二、上门服务与到店服务以预约的时间、地点和项目为准，如需改期请提前取消预约。\r\n"
			+ "    三、订单在规定时间内未支付将自动取消；已购服务的退改以平台规则为准。\r\n"
			+ "    四、平台对用户信息严格保密，仅用于提供服务。";

	@Override
	public void update(Object values) {

	}

	@Override
	public void startHttpService() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_server_protocol);
		text = (TextView) findViewById(R.id.text);
		back = (ImageButton) findViewById(R.id.login_return);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		text.setText(content);
	}
}
