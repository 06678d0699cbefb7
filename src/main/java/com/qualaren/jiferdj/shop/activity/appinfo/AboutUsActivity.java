/*
 * Shows a fixed block of introductory text with a back button: onCreate inflates the layout, finds
 * the text view and the return button, makes the button close the screen, then fills in the text.
 */
package com.qualaren.jiferdj.shop.activity.appinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.base.BaseActivity;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {
	TextView text;
	ImageButton back;
	/**
	 * Each line starts with four spaces as a manual indent and ends with CRLF, so the TextView
	 * renders separate paragraphs.
	 */
	String content="    悦美佳人将O2O模式融入美容业，对公司美容产业进行全面升级，推出“悦美到家”手机客户端，打造全新的上门美容服务平台。\r\n " +
			"   悦美到家，四大优势给女人最美保护！\r\n"+
			"    颠覆：下载悦美APP，不泡美容院，一样成女神\r\n"+
			"    升级：悦美公司自己的专业美容技师，服务有保障\r\n"+
			"    任性：服务信息随意看，多种优惠任你选，没钱，也要任性\r\n"+
			"    尊享：在家美容不过瘾？手机预约，到店尊享，我的地盘你做主\r\n"+
			"    悦美到家，美丽带回家！";
	/**
	 * Left empty because this screen sends no requests and has no results to handle.
	 */
	@Override
	public void update(Object values) {

	}

	@Override
	public void startHttpService() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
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
