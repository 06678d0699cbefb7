/*
 * Personal center fragment: menu rows that open account screens, plus labels for the user's name
 * and phone. Most rows check the application's index field, sending the user to LoginActivity when
 * it is 0 and to the row's own screen when it is 1. The labels are refreshed from the application
 * object in two places: a broadcast receiver, registered in onCreateView and unregistered in
 * onDestroyView, and onActivityResult. No network request is made, and update and startHttpService
 * are empty.
 */
package com.qualaren.jiferdj.shop.activity.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.PersonalCenterEditActivity;
import com.qualaren.jiferdj.shop.activity.PersonalCenterSuggestActivity;
import com.qualaren.jiferdj.shop.activity.login.LoginActivity;
import com.qualaren.jiferdj.shop.activity.myown.AppointmentUserInfoManager;
import com.qualaren.jiferdj.shop.activity.myown.CouponActivity;
import com.qualaren.jiferdj.shop.activity.myown.ExchangeCardActivity;
import com.qualaren.jiferdj.shop.activity.myown.OrderListActivity;
import com.qualaren.jiferdj.shop.activity.setmeal.ActivityMySetmeal;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseFragment;
import com.qualaren.jiferdj.shop.customview.PersonCenterAlertDailog;

/**
 * 个人中心
 */
public class MyFragment extends BaseFragment {
    RelativeLayout rlTwoCode, rlOrder, rlSuggset, rlAppointmentManager, rlCoupon, rlSetmeal, rlExchangeCard;
    FrameLayout fl;

    TextView alias, phone;
    /**
     * Shared by all click branches and kept between clicks. When index is neither 0 nor 1, the
     * branches that call startActivity after the check start whatever intent was built last.
     */
    Intent intent;

    public MyFragment() {

    }

    /**
     * Empty, like startHttpService: this screen reads its data from the application object, not
     * from HTTP results.
     */
    @Override
    public void update(Object obj) {
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_personal_center, null);
        // 初始化控件
        fl = (FrameLayout) view.findViewById(R.id.fl);
        rlOrder = (RelativeLayout) view.findViewById(R.id.rlOrder);
        rlTwoCode = (RelativeLayout) view.findViewById(R.id.rlTwoCode);
        rlSuggset = (RelativeLayout) view.findViewById(R.id.rlSuggset);
        rlAppointmentManager = (RelativeLayout) view.findViewById(R.id.rlAppointmentManager);
        rlCoupon = (RelativeLayout) view.findViewById(R.id.rlCoupon);
        rlExchangeCard = (RelativeLayout) view.findViewById(R.id.rlExchangeCard);
        rlSetmeal = (RelativeLayout) view.findViewById(R.id.rlSetmeal);
        alias = (TextView) view.findViewById(R.id.alias);
        phone = (TextView) view.findViewById(R.id.phone);


        fl.setOnClickListener(buttonClickListener);
        rlSetmeal.setOnClickListener(buttonClickListener);
        rlOrder.setOnClickListener(buttonClickListener);
        rlTwoCode.setOnClickListener(buttonClickListener);
        rlSuggset.setOnClickListener(buttonClickListener);
        rlAppointmentManager.setOnClickListener(buttonClickListener);
        rlCoupon.setOnClickListener(buttonClickListener);
        rlExchangeCard.setOnClickListener(buttonClickListener);
        /**
         * 广播过滤器注册
         */
        IntentFilter filter = new IntentFilter("com.qualaren.jiferdj.shop.personcenter");
        // Registered on the host activity for the personcenter action; onDestroyView unregisters
        // it, so each onCreateView must be paired with one onDestroyView.
        getActivity().registerReceiver(receiver, filter);
        return view;
    }

    /* 监听器*/
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == fl) {
                // The header area launches its screen for a result with request code 90, either to
                // log in or to edit the profile; onActivityResult then updates the labels.
                if (JiferHomeApplication.getInstance().index == 0) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 90);
                } else if (JiferHomeApplication.getInstance().index == 1) {
                    intent = new Intent(getActivity(), PersonalCenterEditActivity.class);
                    startActivityForResult(intent, 90);
                }
            } else if (v == rlOrder) {    //订单列表

                if (JiferHomeApplication.getInstance().index == 0) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else if (JiferHomeApplication.getInstance().index == 1) {
                    intent = new Intent(getActivity(), OrderListActivity.class);
                }
                // The order row also broadcasts the personcenter action before starting its
                // screen. That broadcast reaches this fragment's own receiver and refreshes the
                // labels.
                Intent intentf = new Intent();
                intentf.setAction("com.qualaren.jiferdj.shop.personcenter");
                getActivity().sendBroadcast(intentf);
                startActivity(intent);

            } else if (v == rlTwoCode) { //二维码
                // The QR-code and feedback rows open without checking index.
                PersonCenterAlertDailog dialog = new PersonCenterAlertDailog(getActivity());
                dialog.show();
            } else if (v == rlSuggset) {//意见反馈
                intent = new Intent(getActivity(), PersonalCenterSuggestActivity.class);
                startActivity(intent);
            } else if (v == rlAppointmentManager) {  //预约信息管理
                if (JiferHomeApplication.getInstance().index == 0) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else if (JiferHomeApplication.getInstance().index == 1) {
                    intent = new Intent(getActivity(), AppointmentUserInfoManager.class);
                    intent.putExtra("from", "personcenter");
                }
                startActivity(intent);
            } else if (v == rlCoupon) {
                if (JiferHomeApplication.getInstance().index == 0) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else if (JiferHomeApplication.getInstance().index == 1) {
                    intent = new Intent(getActivity(), CouponActivity.class);
                }
                startActivity(intent);
            } else if (v == rlExchangeCard) {
                if (JiferHomeApplication.getInstance().index == 0) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else if (JiferHomeApplication.getInstance().index == 1) {
                    intent = new Intent(getActivity(), ExchangeCardActivity.class);
                }
                startActivity(intent);
            } else if (v == rlSetmeal) {
                if (JiferHomeApplication.getInstance().index == 0) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else if (JiferHomeApplication.getInstance().index == 1) {
                    intent = new Intent(getActivity(), ActivityMySetmeal.class);
                }
                startActivity(intent);
            }
        }

    };

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent arg1) {
            // Labels change only when the application's name is non-empty; otherwise the current
            // text stays.
            if (!"".equals(JiferHomeApplication.getInstance().name)) {
                alias.setText(JiferHomeApplication.getInstance().name);
                phone.setText(JiferHomeApplication.getInstance().phone);
            }
        }
    };

    @Override
    public void startHttpService() {

    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onCreateView; a view created again registers a new one.
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode. A result of 90 copies name and phone from the
        // application object, 91 resets the labels to placeholder text, and any other result
        // leaves them unchanged.
        if (resultCode == 90) { //可以修改用户的名字
            alias.setText(JiferHomeApplication.getInstance().name);
            phone.setText(JiferHomeApplication.getInstance().phone);
        } else if (resultCode == 91) {
            alias.setText("你还没有取名字哦！");
            phone.setText("账号");
        }
    }

}
