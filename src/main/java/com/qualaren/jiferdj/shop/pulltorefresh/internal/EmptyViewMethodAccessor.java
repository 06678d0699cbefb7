package com.qualaren.jiferdj.shop.pulltorefresh.internal;

import android.view.View;

/**
 * An interface that is used as a way for PullToRefresh to call into
 * AdapterView's protected setEmptyView(View) function.
 */
public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);

}
