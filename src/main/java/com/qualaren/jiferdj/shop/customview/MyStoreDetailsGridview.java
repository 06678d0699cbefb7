package com.qualaren.jiferdj.shop.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺详情的GridView，可以加头部（GridView本身没有addHeaderView）。
 * Each header takes a whole row: its first cell holds the header at the full width of the grid,
 * the other cells of that row are empty and as high as the header. The adapter's items follow,
 * so the adapter's position 0 is the grid's position (headers × columns).
 */
public class MyStoreDetailsGridview extends GridView {

	private final List<View> headerViews = new ArrayList<View>();

	public MyStoreDetailsGridview(Context context) {
		super(context);
	}

	public MyStoreDetailsGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyStoreDetailsGridview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 添加头部，要在setAdapter之前调用
	 */
	public void addHeaderView(View v) {
		FullWidthLayout container = new FullWidthLayout(getContext());
		ViewGroup.LayoutParams params = v.getLayoutParams();
		container.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				params == null ? FrameLayout.LayoutParams.WRAP_CONTENT : params.height));
		headerViews.add(container);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(headerViews.isEmpty() || adapter == null ? adapter : new HeaderAdapter(adapter));
	}

	private int columns() {
		int n = getNumColumns();
		return n > 0 ? n : 1;
	}

	/** Holds a header; it measures itself as wide as the grid, so it spans the whole row. */
	private class FullWidthLayout extends FrameLayout {

		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MyStoreDetailsGridview.this.getMeasuredWidth()
					- MyStoreDetailsGridview.this.getPaddingLeft() - MyStoreDetailsGridview.this.getPaddingRight();
			if (width > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/** An empty cell beside a header, as high as that header. */
	private static class PlaceholderView extends View {

		private final View header;

		PlaceholderView(Context context, View header) {
			super(context);
			this.header = header;
			setVisibility(INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
		}
	}

	/** The grid's adapter: the header rows, then the items of the caller's adapter. */
	private class HeaderAdapter implements WrapperListAdapter {

		private final ListAdapter adapter;

		HeaderAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		private int headerCells() {
			return headerViews.size() * columns();
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public int getCount() {
			return headerCells() + adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return position < headerCells() ? null : adapter.getItem(position - headerCells());
		}

		@Override
		public long getItemId(int position) {
			return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < headerCells()) {
				View header = headerViews.get(position / columns());
				if (position % columns() == 0) {
					return header;
				}
				return new PlaceholderView(getContext(), header);
			}
			return adapter.getView(position - headerCells(), convertView, parent);
		}

		@Override
		public int getItemViewType(int position) {
			return position < headerCells() ? ITEM_VIEW_TYPE_HEADER_OR_FOOTER : adapter.getItemViewType(position - headerCells());
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return getCount() == 0;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return position >= headerCells() && adapter.isEnabled(position - headerCells());
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}
	}
}
