/*
 * Personal-center screen that shows whether the user is logged in, a six-cell shortcut grid, and
 * several order and profile entries, each routing to another activity. Login state is read from
 * the shared JiferHomeApplication instance: index 0 means not logged in, and name holds the
 * display name. Most entries send a logged-out user to LoginActivity instead of their target. The
 * header labels are set in onCreateView, then refreshed by a broadcast receiver and by
 * onActivityResult after login or profile editing. The receiver is registered when the view is
 * built and unregistered in onDestroyView, so those two calls must stay paired.
 */
package com.qualaren.jiferdj.shop.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.ConfigActivity;
import com.qualaren.jiferdj.shop.activity.PersonalCenterEditActivity;
import com.qualaren.jiferdj.shop.activity.crowdfunding.CowdFundingActivity;
import com.qualaren.jiferdj.shop.activity.login.LoginActivity;
import com.qualaren.jiferdj.shop.activity.myown.AppointmentUserInfoManager;
import com.qualaren.jiferdj.shop.activity.myown.CouponActivity;
import com.qualaren.jiferdj.shop.activity.myown.ExchangeCardActivity;
import com.qualaren.jiferdj.shop.activity.myown.OrderListActivity;
import com.qualaren.jiferdj.shop.activity.setmeal.ActivityMySetmeal;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseFragment;
import com.qualaren.jiferdj.shop.config.MyResutCode;
import com.qualaren.jiferdj.shop.customview.PersonCenterAlertDailog;

/**
 *
 * 我的
 *
 */
public class MyFragmentNew extends BaseFragment {
    GridView gridView;
    ScrollView scrollView;
    LinearLayout orderly;
    LinearLayout lly;//个人信息修改
    TextView login;//已登录/未登录
    TextView alias;
    TextView xx1;
    TextView xx2;
    TextView xx3;
    RelativeLayout rl1;
    RelativeLayout rl2;
    RelativeLayout rl3;
    ImageView setup;//设置
    static int[] ImgId = {R.mipmap.person_center_gv1, R.mipmap.person_center_gv2, R.mipmap.person_center_gv3, R.mipmap.person_center_gv4, R.mipmap.person_center_gv9, R.mipmap.person_center_gv6};//图片id
    /**
     * Icons the adapter shows. Entry i pairs with TextTwo[i] and with case i of the item click
     * listener, so reordering one means reordering the other and the switch too.
     */
    static int[] ImgIdTwo = {R.mipmap.person_center_gv1, R.mipmap.person_center_gv2, R.mipmap.person_center_gv7, R.mipmap.person_center_gv3, R.mipmap.person_center_gv4, R.mipmap.person_center_gv9};//图片id2
    static String[] Text = {"优惠券", "兑换券", "预约管理", "二维码", "我的套餐", "设置"};//文字
    /**
     * Labels the adapter shows. Its six entries match getCount, so adding a cell needs a new entry
     * here, in ImgIdTwo and in getCount.
     */
    static String[] TextTwo = {"优惠券", "兑换券", "众筹", "预约管理", "二维码", "我的套餐"};//文字
    public LinearLayout ly1;
    /**
     * Shared by every click handler and rebuilt on each click, so it holds the last intent built.
     */
    Intent intent;
    /**
     * Refreshes the header whenever the "com.qualaren.jiferdj.shop.personcenter" broadcast
     * arrives, using the same rules as onCreateView. Index 0 shows the logged-out text; any other
     * value shows logged-in with the name, or "无" when the name is empty.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v("thss", "my  " + jiferHomeApplication.index);
            if (JiferHomeApplication.getInstance().index == 0) {
                login.setText("未登录");
                alias.setText("我的");
            } else {
                login.setText("已登录");
                // An empty name would leave the label blank, so a placeholder is shown instead.
                if (JiferHomeApplication.getInstance().name.equals("")) {
                    alias.setText("无");
                } else {
                    alias.setText(JiferHomeApplication.getInstance().name);
                }
            }
        }
    };
    /**
     * Handles the header, the order entries and the settings icon; every branch except settings
     * checks login state first.
     */
    View.OnClickListener ol = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl1:
                    if (JiferHomeApplication.getInstance().index == 0) {//未登录
                        intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("requestCode", MyResutCode.INDEX_FMFOUR_INFOCHG_RESUTCODE);
                        // Started for a result so onActivityResult can refresh the labels once
                        // login finishes; the same code is also put in the extras under
                        // "requestCode".
                        startActivityForResult(intent, MyResutCode.INDEX_FMFOUR_INFOCHG_RESUTCODE);
                    } else if (JiferHomeApplication.getInstance().index == 1) {
                        intent = new Intent(getActivity(), OrderListActivity.class);
                        // The "ss" extra carries the name of the clicked view, so
                        // OrderListActivity receives which of the four order entries opened it.
                        intent.putExtra("ss", "rl1");
                        startActivity(intent);
                    }
                    break;
                case R.id.orderly:
                    if (JiferHomeApplication.getInstance().index == 0) {//未登录
                        intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("requestCode", MyResutCode.INDEX_FMFOUR_INFOCHG_RESUTCODE);
                        startActivityForResult(intent, MyResutCode.INDEX_FMFOUR_INFOCHG_RESUTCODE);
                    } else if (JiferHomeApplication.getInstance().index == 1) {
                        intent = new Intent(getActivity(), OrderListActivity.class);
                        intent.putExtra("ss", "orderly");
                        startActivity(intent);
                    }
                    break;
                case R.id.lly://个人信息修改
                    if (JiferHomeApplication.getInstance().index == 0) {//未登录
                        intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("requestCode", MyResutCode.INDEX_FMFOUR_INFOCHG_RESUTCODE);
                        startActivityForResult(intent, MyResutCode.INDEX_FMFOUR_INFOCHG_RESUTCODE);
                    } else if (JiferHomeApplication.getInstance().index == 1) {
                        intent = new Intent(getActivity(), PersonalCenterEditActivity.class);
                        // Uses the second request code so onActivityResult can tell a return from
                        // profile editing apart from a return from login.
                        startActivityForResult(intent, MyResutCode.INDEX_FMFOUR_INFOCHG_QUIT_RESUTCODE);
                    }
                    break;
                case R.id.rl2:
                    if (JiferHomeApplication.getInstance().index == 0) {//未登录
                        intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("requestCode", MyResutCode.INDEX_FMFOUR_INFOCHG_RESUTCODE);
                        startActivityForResult(intent, MyResutCode.INDEX_FMFOUR_INFOCHG_RESUTCODE);
                    } else if (JiferHomeApplication.getInstance().index == 1) {
                        intent = new Intent(getActivity(), OrderListActivity.class);
                        intent.putExtra("ss", "rl2");
                        startActivity(intent);
                    }
                    break;
                case R.id.setup://设置
                    // Settings open without a login check.
                    intent = new Intent(getActivity(), ConfigActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl3:
                    if (JiferHomeApplication.getInstance().index == 0) {//未登录
                        intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("requestCode", MyResutCode.INDEX_FMFOUR_INFOCHG_RESUTCODE);
                        startActivityForResult(intent, MyResutCode.INDEX_FMFOUR_INFOCHG_RESUTCODE);
                    } else if (JiferHomeApplication.getInstance().index == 1) {
                        intent = new Intent(getActivity(), OrderListActivity.class);
                        intent.putExtra("ss", "rl3");
                        startActivity(intent);
                    }
                    break;
            }
        }
    };
    /**
     * Positions 0 to 5 follow TextTwo: coupons, exchange cards, crowdfunding, appointments, QR
     * code, set meals.
     */
    AdapterView.OnItemClickListener ocol = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            switch (i) {
                case 0://优惠券
                    if (JiferHomeApplication.getInstance().index == 0) {//未登录
                        intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("requestCode", MyResutCode.INDEX_FMFOUR_INFOCHG_RESUTCODE);
                        startActivityForResult(intent, MyResutCode.INDEX_FMFOUR_INFOCHG_RESUTCODE);
                    } else if (JiferHomeApplication.getInstance().index == 1) {
                        intent = new Intent(getActivity(), CouponActivity.class);
                        intent.putExtra("ordercf", "noordercomfir");
                        startActivity(intent);
                    }
                    break;
                case 1://兑换券
                    if (JiferHomeApplication.getInstance().index == 0) {//未登录
                        intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("requestCode", MyResutCode.INDEX_FMFOUR_INFOCHG_RESUTCODE);
                        startActivityForResult(intent, MyResutCode.INDEX_FMFOUR_INFOCHG_RESUTCODE);
                    } else if (JiferHomeApplication.getInstance().index == 1) {
                        intent = new Intent(getActivity(), ExchangeCardActivity.class);
                        intent.putExtra("ordercf", "noordercomfir");
                        startActivity(intent);
                    }
                    break;
                case 2://众筹
                    if (JiferHomeApplication.getInstance().index == 0) {//未登录
                        intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("requestCode", MyResutCode.INDEX_FMFOUR_INFOCHG_RESUTCODE);
                        startActivityForResult(intent, MyResutCode.INDEX_FMFOUR_INFOCHG_RESUTCODE);
                    } else {
                        // 进入众筹页面
                        intent = new Intent(getActivity(), CowdFundingActivity.class);
                        startActivity(intent);
                    }
                    break;
                case 3:
                    if (JiferHomeApplication.getInstance().index == 0) {//未登录
                        intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("requestCode", MyResutCode.INDEX_FMFOUR_INFOCHG_RESUTCODE);
                        startActivityForResult(intent, MyResutCode.INDEX_FMFOUR_INFOCHG_RESUTCODE);
                    } else if (JiferHomeApplication.getInstance().index == 1) {
                        //预约管理
                        intent = new Intent(getActivity(), AppointmentUserInfoManager.class);
                        intent.putExtra("from","personcenter");
                        startActivity(intent);
                    }
                    break;
                case 4:
                    // The QR-code cell opens a dialog without checking login state, so a
                    // logged-out user reaches it too.
                    PersonCenterAlertDailog dialog = new PersonCenterAlertDailog(getActivity());
                    dialog.show();
                    break;
                case 5://我的套餐
                    if (JiferHomeApplication.getInstance().index == 0) {//未登录
                        intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("requestCode", MyResutCode.INDEX_FMFOUR_INFOCHG_RESUTCODE);
                        startActivityForResult(intent, MyResutCode.INDEX_FMFOUR_INFOCHG_RESUTCODE);
                    } else if (JiferHomeApplication.getInstance().index == 1) {
                        intent = new Intent(getActivity(), ActivityMySetmeal.class);
                        startActivity(intent);
                    }
                    break;
            }


        }
    };
    /**
     * Serves the six fixed grid cells. Items carry no data objects, so getItem returns null and
     * getItemId returns 0, and the click listener works from the position alone.
     */
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Hard-coded to the length of TextTwo and ImgIdTwo; a larger value would index past
            // both arrays.
            return 6;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A view is inflated only when the grid has none to recycle. A recycled view keeps its
            // ViewHolder in the tag, which avoids repeating the findViewById calls.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_personal_center, null);
                // Each cell is square, a third of the screen width less one pixel: on a
                // 1080-pixel-wide screen, 1080 / 3 - 1 = 359 pixels per side.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(metrics.widthPixels / 3 - 1, metrics.widthPixels / 3 - 1);
                view.setLayoutParams(params);
                viewHolder = new ViewHolder();
                viewHolder.tv = (TextView) view.findViewById(R.id.tv);
                viewHolder.imageView = (ImageView) view.findViewById(R.id.imageView);
                viewHolder.xx = (ImageView) view.findViewById(R.id.xx);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Text and icon are set on every call, new or recycled, so a recycled cell does not
            // keep a previous position's content.
            viewHolder.tv.setText(TextTwo[i]);
            viewHolder.imageView.setImageResource(ImgIdTwo[i]);
            return view;
        }

        // Holds the cell's child views, found once at inflation.
        class ViewHolder {
            TextView tv;
            ImageView imageView;
            ImageView xx;
        }
    };


    /**
     * Builds the screen, fills the header from the current login state, wires the listeners and
     * the adapter, and registers the broadcast receiver.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_person_center, null);
        gridView = (GridView) view.findViewById(R.id.gridView);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        orderly = (LinearLayout) view.findViewById(R.id.orderly);
        lly = (LinearLayout) view.findViewById(R.id.lly);
        login = (TextView) view.findViewById(R.id.login);
        alias = (TextView) view.findViewById(R.id.alias);
        xx1 = (TextView) view.findViewById(R.id.xx1);
        xx2 = (TextView) view.findViewById(R.id.xx2);
        xx3 = (TextView) view.findViewById(R.id.xx3);
        rl1 = (RelativeLayout) view.findViewById(R.id.rl1);
        rl2 = (RelativeLayout) view.findViewById(R.id.rl2);
        rl3 = (RelativeLayout) view.findViewById(R.id.rl3);
        ly1 = (LinearLayout) view.findViewById(R.id.ly1);
        setup = (ImageView) view.findViewById(R.id.setup);
        // Gives this layout focus when the view is built, so it holds focus ahead of other
        // focusable children such as the grid.
        ly1.requestFocus();

        // Same label rules as the receiver, applied here for the initial state.
        if (JiferHomeApplication.getInstance().index == 0) {
            login.setText("未登录");
            alias.setText("我的");
        } else {
            login.setText("已登录");
            if (JiferHomeApplication.getInstance().name.equals("")) {
                alias.setText("无");
            } else {
                alias.setText(JiferHomeApplication.getInstance().name);
            }
        }
        // Each time the view is created, the settings icon is shown and the labels xx1 to xx3 are
        // hidden.
        setup.setVisibility(View.VISIBLE);
        xx1.setVisibility(View.GONE);
        xx2.setVisibility(View.GONE);
        xx3.setVisibility(View.GONE);
        orderly.setOnClickListener(ol);
        lly.setOnClickListener(ol);
        rl1.setOnClickListener(ol);
        rl2.setOnClickListener(ol);
        rl3.setOnClickListener(ol);
        setup.setOnClickListener(ol);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(ocol);
        // Registration happens on each view creation. A failure is only logged, and the header
        // then gets no broadcast refreshes.
        IntentFilter intentFilter = new IntentFilter("com.qualaren.jiferdj.shop.personcenter");
        try {
            getActivity().registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return view;
    }

    /**
     * No network loading is done for this screen.
     */
    @Override
    public void startHttpService() {

    }

    /**
     * Ignores its argument; the header is refreshed through the receiver and onActivityResult
     * instead.
     */
    @Override
    public void update(Object o) {

    }

    /**
     * Unregisters the receiver before the view goes away. Unregistering a receiver that was never
     * registered throws IllegalArgumentException, which the catch turns into a logged stack trace.
     */
    @Override
    public void onDestroyView() {
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Refreshes the header when an activity started with startActivityForResult returns. It reads
     * the current login state rather than resultCode or data, so the other screen's outcome
     * matters only through what it stored in JiferHomeApplication.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MyResutCode.INDEX_FMFOUR_INFOCHG_RESUTCODE) {
            if (!(JiferHomeApplication.getInstance().index == 0)) {
                login.setText("已登录");
                // Here the name is shown as is, so an empty name leaves the label blank rather
                // than showing "无" as the receiver does.
                alias.setText(JiferHomeApplication.getInstance().name);
            } else {
                login.setText("未登录");
                alias.setText("我的");
                // The adapter is notified only on the logged-out path. Its cells come from fixed
                // arrays, so this redraws the same six cells.
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == MyResutCode.INDEX_FMFOUR_INFOCHG_QUIT_RESUTCODE) {
            // Return from profile editing, where the user may have logged out; the labels follow
            // the current index.
            if ((JiferHomeApplication.getInstance().index == 0)) {
                login.setText("未登录");
                alias.setText("我的");
                adapter.notifyDataSetChanged();
            } else {
                login.setText("已登录");
                alias.setText(JiferHomeApplication.getInstance().name);

            }

        }


    }
}
