package com.qualaren.jiferdj.shop.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.qualaren.jiferdj.shop.pulltorefresh.internal.EmptyViewMethodAccessor;
import com.qualaren.jiferdj.shop.pulltorefresh.internal.LoadingLayout;

/**
 * 可下拉刷新的ListView。
 * The header is the first row of the inner list, so the list's item positions count it: the
 * first row of the adapter is at position 1 (callers read their data at position - 1).
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new InternalListView(context);
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected void addLoadingLayoutsAndView(LoadingLayout header, ListView refreshableView) {
		// The header row is not selectable; it must be added before any header of the caller.
		refreshableView.addHeaderView(header, null, false);
		addViewInternal(refreshableView, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		if (list.getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount() || list.getChildCount() == 0) {
			return true;
		}
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	/**
	 * 内部的ListView
	 */
	static class InternalListView extends ListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context) {
			super(context);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
