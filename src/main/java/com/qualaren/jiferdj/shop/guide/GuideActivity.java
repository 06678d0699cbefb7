package com.qualaren.jiferdj.shop.guide;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.IndexActivity;
import com.qualaren.jiferdj.shop.adapter.MyPagerAdapter;
import com.qualaren.jiferdj.shop.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页：四页介绍，最后一页的按钮写入 first_pref/isFirstIn=false 并进入首页
 */
public class GuideActivity extends BaseActivity {
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	ViewPager viewpager;
	List<View> views = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		LayoutInflater inflater = LayoutInflater.from(this);
		int[] pages = { R.layout.what_new_one, R.layout.what_new_two, R.layout.what_new_three, R.layout.what_new_four };
		for (int page : pages) {
			views.add(inflater.inflate(page, null));
		}
		views.get(views.size() - 1).findViewById(R.id.iv_start_weibo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goHome();
			}
		});
		viewpager.setAdapter(new MyPagerAdapter<View>(views));
	}

	private void goHome() {
		SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		preferences.edit().putBoolean("isFirstIn", false).commit();
		startActivity(new Intent(GuideActivity.this, IndexActivity.class));
		finish();
	}

	@Override
	public void startHttpService() {
	}

	@Override
	public void update(Object observable) {
	}
}
