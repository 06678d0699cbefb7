/*
 * Implements a horizontal pager on top of AdapterView. mLoadedViews holds the current adapter view
 * plus up to mSideBuffer neighbours on each side, laid out one width apart, and the view scrolls
 * its own content to show one of them. A drag moves the scroll directly. On release, or when the
 * auto-flow runnable fires, snapToPosition starts a Scroller animation and stores the target in
 * mNextPosition. When the animation ends, computeScroll calls resetViews to rebuild the window
 * around the new position and then notifies the indicator. The scroll is relative to
 * mFirstPosition, so that field and scrollTo must always change together.
 */
package com.qualaren.jiferdj.shop.customview.banner;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * 横向翻页的轮播控件。
 * It shows one view of its adapter at a time, side by side with up to mSideBuffer views loaded on
 * each side; a swipe (or the auto flow timer) moves to the next view. The side buffer also tells
 * the indicator how many different pictures there are (an infinite adapter repeats them).
 */
public class ViewFlow extends AdapterView<Adapter> {

	/** 切换监听 */
	public interface ViewSwitchListener {
		/**
		 * @param view     the view now shown
		 * @param position its position in the adapter
		 */
		void onSwitched(View view, int position);
	}

	/**
	 * Fling speed in pixels per second, matching computeCurrentVelocity(1000). A release faster
	 * than this moves one page in the fling's direction even if the nearest page is a different
	 * one.
	 */
	private static final int SNAP_VELOCITY = 600;
	private static final int INVALID = -1;

	private Adapter mAdapter;
	private final LinkedList<View> mLoadedViews = new LinkedList<View>();
	/**
	 * The adapter position of mLoadedViews.get(0); a scrollX of 0 shows this view.
	 */
	private int mFirstPosition;
	private int mCurrentPosition;
	/**
	 * The target of the running snap, applied by computeScroll when the Scroller finishes. It is
	 * INVALID when no snap is pending.
	 */
	private int mNextPosition = INVALID;
	private int mSideBuffer = 2;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private float mLastX;
	private float mDownY;
	private boolean mDragging;

	private FlowIndicator mIndicator;

	private long mTimeSpan = 3000;
	private boolean mAutoFlow;

	/**
	 * Drops every loaded view so that each one is fetched from the adapter again. The current
	 * position is kept, and resetViews clamps it if the count has shrunk.
	 */
	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			removeAllViewsInLayout();
			mLoadedViews.clear();
			resetViews(mCurrentPosition);
		}

		@Override
		public void onInvalidated() {
		}
	};

	private final Runnable mAutoFlowRunnable = new Runnable() {
		@Override
		public void run() {
			if (mAutoFlow && mAdapter != null) {
				// The runnable never wraps back to 0. With a finite adapter it stays on the last
				// page but keeps rescheduling itself while mAutoFlow is set.
				if (!mDragging && mCurrentPosition + 1 < mAdapter.getCount()) {
					snapToPosition(mCurrentPosition + 1);
				}
				postDelayed(this, mTimeSpan);
			}
		}
	};

	public ViewFlow(Context context) {
		super(context);
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mScroller = new Scroller(getContext());
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	/** 每边缓存的视图个数，也是指示器的圆点个数（实际图片张数） */
	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
		// resetViews reuses the views that are already loaded and still fall inside the resized
		// window.
		if (mAdapter != null) {
			resetViews(mCurrentPosition);
		}
	}

	/** 指示器的圆点个数 */
	public int getViewsCount() {
		// Returns mSideBuffer rather than the adapter count, because the indicator draws one dot
		// per distinct picture.
		return mSideBuffer;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		mIndicator.setViewFlow(this);
	}

	/** 自动翻页的间隔（毫秒） */
	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	/** 开始自动翻页 */
	public void startAutoFlowTimer() {
		mAutoFlow = true;
		// Removing the runnable first stops repeated start calls from running two timers at once.
		removeCallbacks(mAutoFlowRunnable);
		postDelayed(mAutoFlowRunnable, mTimeSpan);
	}

	/** 停止自动翻页 */
	public void stopAutoFlowTimer() {
		mAutoFlow = false;
		removeCallbacks(mAutoFlowRunnable);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// mAutoFlow stays set after detaching, but the runnable is only posted again when
		// startAutoFlowTimer is called.
		removeCallbacks(mAutoFlowRunnable);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		// The old views belong to the previous adapter. If they were not cleared here, resetViews
		// would reuse them by position.
		removeAllViewsInLayout();
		mLoadedViews.clear();
		resetViews(0);
	}

	@Override
	public View getSelectedView() {
		int index = mCurrentPosition - mFirstPosition;
		return index >= 0 && index < mLoadedViews.size() ? mLoadedViews.get(index) : null;
	}

	@Override
	public int getSelectedItemPosition() {
		return mCurrentPosition;
	}

	/** 直接跳到某一页 */
	@Override
	public void setSelection(int position) {
		mScroller.forceFinished(true);
		mNextPosition = INVALID;
		removeAllViewsInLayout();
		mLoadedViews.clear();
		resetViews(position);
		// The indicator is told of the switch even when the position did not change.
		switched();
	}

	/**
	 * Loads the views of position and of mSideBuffer positions on each side, keeping those
	 * already loaded, and scrolls to position.
	 */
	private void resetViews(int position) {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		if (count == 0) {
			removeAllViewsInLayout();
			mLoadedViews.clear();
			mFirstPosition = mCurrentPosition = 0;
			requestLayout();
			return;
		}
		position = Math.max(0, Math.min(position, count - 1));
		// Example: with 10 items, position 9 and a buffer of 2, the window is 7 to 9 and the
		// current view sits at index 2.
		int first = Math.max(0, position - mSideBuffer);
		// The sum is done in long so that position + mSideBuffer cannot overflow when a looping
		// adapter reports Integer.MAX_VALUE.
		int last = (int) Math.min(count - 1L, (long) position + mSideBuffer);
		LinkedList<View> views = new LinkedList<View>();
		for (int p = first; p <= last; p++) {
			// A view already loaded for p is reused from its index in the old window. This is why
			// mFirstPosition is only updated after this loop.
			int old = p - mFirstPosition;
			View view = old >= 0 && old < mLoadedViews.size() ? mLoadedViews.get(old) : null;
			if (view == null) {
				view = mAdapter.getView(p, null, this);
				ViewGroup.LayoutParams params = view.getLayoutParams();
				if (params == null) {
					params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				}
				// addViewInLayout adds each view without requesting a layout; a single
				// requestLayout at the end covers all of them.
				addViewInLayout(view, -1, params, true);
			}
			views.add(view);
		}
		// Views that fall outside the new window are detached.
		for (View view : mLoadedViews) {
			if (!views.contains(view)) {
				removeViewInLayout(view);
			}
		}
		mLoadedViews.clear();
		mLoadedViews.addAll(views);
		mFirstPosition = first;
		mCurrentPosition = position;
		// Before the first layout the width is 0, so onLayout repeats this scroll once the width
		// is known.
		scrollTo((mCurrentPosition - mFirstPosition) * getWidth(), 0);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		// Children are exactly as wide as the flow, and they receive the parent's height and its
		// mode.
		int childHeightSpec = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(height, heightMode == MeasureSpec.AT_MOST ? MeasureSpec.AT_MOST : MeasureSpec.UNSPECIFIED);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// Unless the height is exact, the flow takes the height of its tallest loaded child.
		setMeasuredDimension(width, heightMode == MeasureSpec.EXACTLY ? height : maxHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < mLoadedViews.size(); i++) {
			View child = mLoadedViews.get(i);
			child.layout(i * width, 0, i * width + width, child.getMeasuredHeight());
		}
		// The scroll is not reset while a snap or a drag is moving it.
		if (mScroller.isFinished() && !mDragging) {
			scrollTo((mCurrentPosition - mFirstPosition) * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			mDownY = ev.getY();
			// A touch that lands while the Scroller is still animating is intercepted at once, so
			// a moving banner can be grabbed.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a mainly horizontal move turns the pages.
			float dx = Math.abs(ev.getX() - mLastX);
			if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
				mDragging = true;
				mLastX = ev.getX();
				// Stops the parent, for example a vertical list, from taking over a horizontal
				// swipe.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mAdapter == null || mLoadedViews.isEmpty()) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mNextPosition = INVALID;
			mLastX = ev.getX();
			mDragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) (mLastX - ev.getX());
			mLastX = ev.getX();
			int max = (mLoadedViews.size() - 1) * getWidth();
			// The drag is clamped to the loaded views, so it cannot move past either end of the
			// window.
			scrollTo(Math.max(0, Math.min(max, getScrollX() + dx)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocity = mVelocityTracker.getXVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			int width = Math.max(1, getWidth());
			// Rounds to the nearest page. For example, with a width of 720, scrollX 1000 and a
			// window starting at 3, (1000 + 360) / 720 = 1, which gives position 4.
			int nearest = mFirstPosition + (getScrollX() + width / 2) / width;
			// Positive velocity means the finger moved right, which goes back one page. Negative
			// velocity goes forward one page.
			if (velocity > SNAP_VELOCITY && nearest >= mCurrentPosition) {
				nearest = mCurrentPosition - 1;
			} else if (velocity < -SNAP_VELOCITY && nearest <= mCurrentPosition) {
				nearest = mCurrentPosition + 1;
			}
			// Keeps the target inside the loaded window, so it can never point at a view that is
			// not loaded.
			nearest = Math.max(mFirstPosition, Math.min(nearest, mFirstPosition + mLoadedViews.size() - 1));
			snapToPosition(nearest);
			break;
		}
		return true;
	}

	private void snapToPosition(int position) {
		mNextPosition = position;
		int dx = (position - mFirstPosition) * getWidth() - getScrollX();
		// The duration is 200 ms plus 1 ms per pixel, capped at 600 ms. For example, a dx of 300
		// takes 500 ms.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.min(600, Math.abs(dx) + 200));
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		} else if (mNextPosition != INVALID) {
			int position = mNextPosition;
			mNextPosition = INVALID;
			// Only a real change rebuilds the window and notifies the indicator.
			if (position != mCurrentPosition) {
				resetViews(position);
				switched();
			}
		}
	}

	private void switched() {
		if (mIndicator != null) {
			mIndicator.onSwitched(getSelectedView(), mCurrentPosition);
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			// The indicator gets the scroll counted from the first position of the adapter.
			int offset = mFirstPosition * getWidth();
			mIndicator.onScrolled(h + offset, v, oldh + offset, oldv);
		}
	}
}
