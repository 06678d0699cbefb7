package com.qualaren.jiferdj.shop.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以View列表为页面的ViewPager适配器。
 * The list is the caller's own object; after it is cleared and filled again, notifyDataSetChanged
 * rebuilds every page (getItemPosition answers POSITION_NONE).
 */
public class MyPagerAdapter<T extends View> extends PagerAdapter {

	private List<T> views;

	public MyPagerAdapter(List<T> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		T view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page object, not views.get(position): the list may have been refilled.
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
