/*
 * Supplies the pull-to-refresh base with a plain ScrollView as its refreshable view, and reports a
 * pull from the start as ready only while that view is scrolled to its very top.
 */
package com.qualaren.jiferdj.shop.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.qualaren.jiferdj.shop.R;

/**
 * 可下拉刷新的ScrollView。
 * The children declared inside it in XML go into the inner ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView scrollView = new ScrollView(context);
		// With a fixed id, Android can save and restore the ScrollView's scroll position when the
		// screen is recreated.
		scrollView.setId(R.id.scrollview);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		// This holds only at offset 0; after scrolling down even 1 px it reports not ready.
		return getRefreshableView().getScrollY() == 0;
	}
}
