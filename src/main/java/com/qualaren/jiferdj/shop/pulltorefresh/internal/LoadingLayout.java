package com.qualaren.jiferdj.shop.pulltorefresh.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.pulltorefresh.ILoadingLayout;

/**
 * 下拉刷新的头部。
 * It inflates pull_to_refresh_header_vertical and shows only the part of it that the finger has
 * pulled out: the visible height is set from outside, and the content stays on its bottom edge,
 * next to the list. The arrow turns round once the pull
 * is far enough to refresh, and the progress replaces it while refreshing.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private final View mInner;
	private final ImageView mImage;
	private final View mProgress;
	private final TextView mLabel;

	private CharSequence mPullLabel, mReleaseLabel, mRefreshingLabel;
	private int mVisibleHeight;
	private boolean mReleaseShown;

	public LoadingLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
		mInner = findViewById(R.id.fl_inner);
		mImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
		mProgress = findViewById(R.id.pull_to_refresh_progress);
		// The layout has no id for its label, it is found by its tag.
		mLabel = (TextView) findViewWithTag("pull_to_refresh_text");
		((FrameLayout.LayoutParams) mInner.getLayoutParams()).gravity = Gravity.BOTTOM;

		mPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
		mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
		mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);

		reset();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The content takes its own height; the layout itself is only as high as the pull.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		setMeasuredDimension(getMeasuredWidth(), mVisibleHeight);
	}

	/** 当前露出的高度 */
	public int getVisibleHeight() {
		return mVisibleHeight;
	}

	public void setVisibleHeight(int height) {
		height = Math.max(0, height);
		if (height != mVisibleHeight) {
			mVisibleHeight = height;
			requestLayout();
		}
	}

	/** 内容的高度：拉出这么多就可以刷新 */
	public int getContentSize() {
		if (mInner.getMeasuredHeight() == 0) {
			int width = getWidth() > 0 ? MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			mInner.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		return mInner.getMeasuredHeight();
	}

	/** 拉动中：还没拉够时提示拉动，拉够后提示松开 */
	public void pulled(boolean farEnough) {
		if (farEnough != mReleaseShown) {
			mReleaseShown = farEnough;
			mImage.setRotation(farEnough ? 180 : 0);
			mLabel.setText(farEnough ? mReleaseLabel : mPullLabel);
		}
	}

	/** 刷新中 */
	public void refreshing() {
		mImage.setVisibility(View.INVISIBLE);
		mProgress.setVisibility(View.VISIBLE);
		mLabel.setText(mRefreshingLabel);
	}

	/** 回到初始状态 */
	public void reset() {
		mReleaseShown = false;
		mImage.setRotation(0);
		mImage.setVisibility(View.VISIBLE);
		mProgress.setVisibility(View.GONE);
		mLabel.setText(mPullLabel);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
		if (!mReleaseShown && mProgress.getVisibility() != View.VISIBLE) {
			mLabel.setText(pullLabel);
		}
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		// The header has a single line of text, which shows the pull labels only.
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		if (drawable != null) {
			mImage.setImageDrawable(drawable);
		}
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
		if (mReleaseShown) {
			mLabel.setText(releaseLabel);
		}
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
		if (mProgress.getVisibility() == View.VISIBLE) {
			mLabel.setText(refreshingLabel);
		}
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mLabel.setTypeface(tf);
	}
}
