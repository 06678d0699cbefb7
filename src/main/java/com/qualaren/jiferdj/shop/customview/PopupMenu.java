/*
 * Shows a small drop-down menu with one tappable row whose label can be replaced, and reports a
 * tap on that row to a registered listener before closing itself. The constructor inflates the
 * layout and wires the row's click to this object's onClick. showLocation anchors the popup below
 * a view of the host activity, and setItem1 keeps the stored title and the shown text in step.
 */
package com.qualaren.jiferdj.shop.customview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qualaren.jiferdj.shop.R;

/**
 * 弹出公共菜单。
 */

@SuppressLint("InflateParams")
public class PopupMenu extends PopupWindow implements View.OnClickListener {

	public enum MENUITEM {
		ITEM1, ITEM2
	};

	public interface OnItemClickListener {
		public void onClick(MENUITEM item, String title);
	}

	private String item1 = "上门服务";
	private OnItemClickListener onItemClickListener;
	private Activity activity;
	View popView;
	private TextView tv1;

	private View v_item1;

	public PopupMenu(Activity context) {
		super(context);
		activity = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popView = inflater.inflate(R.layout.popup_menu, null);
		setContentView(popView);
		setWidth(dip2px(context, 140));
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		// The alpha is zero, so the popup background is fully transparent.
		ColorDrawable dw = new ColorDrawable(0x000000);
		this.setBackgroundDrawable(dw);

		tv1 = (TextView) popView.findViewById(R.id.tv1);

		v_item1 = (View) popView.findViewById(R.id.ly_item1);
		v_item1.setOnClickListener(this);
	}

	public void showLocation(int resourId) {
		// The popup has no horizontal shift and drops 10 dp below the anchor.
		this.showAsDropDown(activity.findViewById(resourId), dip2px(activity, 0), dip2px(activity, 10));
	}

	public void setItem1(String strText) {
		this.item1 = strText;
		tv1.setText(strText);
	}

	@Override
	public void onClick(View v) {
		// Only the one row is registered, so item is ITEM1 in practice; any other view would reach
		// the listener with null and an empty title.
		MENUITEM item = null;
		String title = "";
		if (v == this.v_item1) {
			item = MENUITEM.ITEM1;
			title = item1;
		}

		if (this.onItemClickListener != null) {
			this.onItemClickListener.onClick(item, title);
		}
		this.dismiss();
	}

	public int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 140 dp at density 1.5 gives
		// 210.5, which is stored as 210.
		return (int) (dipValue * scale + 0.5f);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

}
