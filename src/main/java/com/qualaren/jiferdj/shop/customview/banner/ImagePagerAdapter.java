/*
 * Supplies one stretched ImageView per banner picture and loads each picture from its string in
 * imageIdList through ImageLoader. imageIdList and adInfo are parallel lists: index i of both
 * describes the same ad, and a click reads adInfo at that real index. In loop mode getCount
 * reports Integer.MAX_VALUE and every position maps back with a modulo, so positions 0, n, 2n and
 * so on show the same picture.
 */
package com.qualaren.jiferdj.shop.customview.banner;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualaren.jiferdj.shop.activity.webview.ViewpaperWB;
import com.qualaren.jiferdj.shop.config.MyConfig;

import java.util.List;
import java.util.Map;

/**
 * 轮播广告的适配器。
 * Each picture is one ad of the home page reply (img, url, title). A click opens the ad's page,
 * MyConfig.WEB_URL + url, in ViewpaperWB with the ad's title. With an infinite loop the pictures
 * repeat without end (position % size).
 */
public class ImagePagerAdapter extends BaseAdapter {

	private Context context;
	private List<String> imageIdList;
	private List<Map<String, Object>> adInfo;
	private boolean isInfiniteLoop;

	public ImagePagerAdapter(Context context, List<String> imageIdList, List<Map<String, Object>> adInfo) {
		this.context = context;
		this.imageIdList = imageIdList;
		this.adInfo = adInfo;
		this.isInfiniteLoop = false;
	}

	/** 是否无限循环 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	/** 实际的位置 */
	private int getPosition(int position) {
		// With 4 pictures in loop mode, position 9 maps to 9 % 4 = 1. Without loop mode the
		// position is used as it is.
		return isInfiniteLoop ? position % imageIdList.size() : position;
	}

	@Override
	public int getCount() {
		// An empty list reports 0 items even in loop mode, so getPosition is never asked for a
		// modulo by zero through a counted position.
		if (imageIdList.size() == 0) {
			return 0;
		}
		return isInfiniteLoop ? Integer.MAX_VALUE : imageIdList.size();
	}

	@Override
	public Object getItem(int position) {
		return imageIdList.get(getPosition(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// A recycled view already has its scale type set, so only a new ImageView needs it.
		if (convertView == null) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			imageView = (ImageView) convertView;
		}
		// The index is captured by the click listener. Because a new listener is set on every
		// bind, a recycled view opens the ad it currently shows.
		final int index = getPosition(position);
		ImageLoader.getInstance().displayImage(imageIdList.get(index), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> ad = adInfo.get(index);
				Intent intent = new Intent(context, ViewpaperWB.class);
				intent.putExtra("WB", MyConfig.WEB_URL + ad.get("url"));
				intent.putExtra("title", ad.get("title").toString());
				context.startActivity(intent);
			}
		});
		return imageView;
	}
}
