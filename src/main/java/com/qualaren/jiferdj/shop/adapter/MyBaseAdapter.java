package com.qualaren.jiferdj.shop.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 以List为数据的适配器，子类只需实现getView。
 * The list is the caller's own object: after changing it the caller calls notifyDataSetChanged.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	// private, so it does not hide a field named list of the class that creates the adapter
	private List<T> list;

	public MyBaseAdapter(List<T> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
