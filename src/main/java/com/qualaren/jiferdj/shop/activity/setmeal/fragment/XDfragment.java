/*
 * Shows a list of stores fetched from the server. Each row has a name, image, type badge, phone
 * and address, and tapping a row opens ActivitySetmealList for that store. onCreateView sets up
 * the list, loading and error views and sends the first request through HttpServer without a
 * progress dialog; the retry button resends it with one. update parses the "stores" array from a
 * 200 reply into maps by position and refreshes the adapter. The adapter reads its rows from maps
 * and recycles them through a tagged Holder.
 */
package com.qualaren.jiferdj.shop.activity.setmeal.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualaren.jiferdj.base.entity.Store;
import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.setmeal.ActivitySetmealList;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseFragment;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.service.HttpServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams") public class XDfragment extends BaseFragment {
    LinearLayout loadingLayout;

    LinearLayout errorLayout;

    Button btn;

    ListView listView;

    List<Store> imagelist = new ArrayList<Store>();

    /**
     * Stores keyed by list position and refilled by update; the adapter and the item click read
     * rows from here.
     */
    Map<Integer, Store> maps = new HashMap<>();

    /**
     * Code "200" shows the list; a null code or any other code shows the error layout.
     */
    @Override
    public void update(Object arg) {
        if (JiferHomeApplication.isNetworkAvailable(getActivity())) {
            try {
                // Exact class check: other argument types change no views, but the progress dialog
                // is still closed.
                if (arg.getClass() == HttpBean.class) {
                    HttpBean bean = (HttpBean) arg;
                    if ("200".equals(bean.getCode())) {
                        imagelist.clear();
                        maps.clear();
                        // The list is shown before parsing; if parsing throws, the catch branch
                        // switches back to the error layout.
                        loadingLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        String json = bean.getJson();
                        Log.v("this", "update json == " + json);
                        Resps<Store[]> imgresps = Resps.json2Resps(bean.getJson(), Store[].class);
                        // If stores is null, reading its length throws and the catch branch shows
                        // the error layout.
                        Store[] stores = imgresps.getData().get("stores");
                        for (int i = 0; i < stores.length; i++) {
                            Log.v("this", "StoreShow图片地址:" + stores[i].getImg());
                            imagelist.add(stores[i]);
                            maps.put(i, stores[i]);
                        }
                        // Notifies only after maps is filled, so getCount sees the new size.
                        adapter.notifyDataSetChanged();
                    } else {
                        loadingLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "操作过于频繁，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        } else {
            loadingLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "请求数据失败,请检查网络", Toast.LENGTH_SHORT).show();
        }
        jiferHomeApplication.closeProgress();
    }

    /**
     * Same request as startHttpServiceOne, plus a progress dialog. It also stores the fragment in
     * the application's map under its class name, the string also used as the watcher name.
     */
    @Override
    public void startHttpService() {
        jiferHomeApplication.openProgress(getActivity(), "加载中...");
        jiferHomeApplication.map.put(getClass().getName(), this);
        Intent http = new Intent(getActivity(), HttpServer.class);
        Reqst reqst = new Reqst();
        reqst.setHeader(JiferHomeApplication.header);
        HttpBean bean = new HttpBean(MyConfig.SETMEAL_URL_XD, "", JiferHomeApplication.header, "user", null);
        bean.setReqst(reqst);
        bean.setKind(1);
        http.putExtra("Http_Key", bean);
        bean.addWatcher(getClass().getName());
        getActivity().startService(http);
    }

    /**
     * 首次加载：不显示加载框的请求
     */
    public void startHttpServiceOne() {
        // Sends the store request with no progress dialog and without putting the fragment into
        // the application's map.
        Intent http = new Intent(getActivity(), HttpServer.class);
        Reqst reqst = new Reqst();
        reqst.setHeader(JiferHomeApplication.header);
        HttpBean bean = new HttpBean(MyConfig.SETMEAL_URL_XD, "", JiferHomeApplication.header, "user", null);
        bean.setReqst(reqst);
        bean.setKind(1);
        http.putExtra("Http_Key", bean);
        bean.addWatcher(getClass().getName());
        getActivity().startService(http);
    }

    AdapterView.OnItemClickListener itemol = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), ActivitySetmealList.class);
            // Passes the whole Store of the tapped row as the "storesBean" extra and starts
            // ActivitySetmealList with request code 1.
            intent.putExtra("storesBean", maps.get(position));
            startActivityForResult(intent, 1);
        }
    };

    @SuppressLint("InflateParams") @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xd, null);
        listView = (ListView) view.findViewById(R.id.listView);
        // Height is 9/11 of the screen in integer math, matching the loading and error layouts set
        // below.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels / 11 * 9);
        listView.setLayoutParams(params1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemol);
        loadingLayout = (LinearLayout) view.findViewById(R.id.l1);
        errorLayout = (LinearLayout) view.findViewById(R.id.l2);
        btn = (Button) view.findViewById(R.id.btn);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels / 11 * 9);
        loadingLayout.setLayoutParams(params);
        errorLayout.setLayoutParams(params);
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        btn.setOnClickListener(btnClickListener);
        // The first load is sent after the adapter, listeners and initial visibility are set.
        startHttpServiceOne();
        return view;
    }

    Button.OnClickListener btnClickListener = new Button.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (arg0 == btn) {
                startHttpService();
            }
        }
    };

    /**
     * Rows come from maps by position, so getCount and getView stay in step with what update
     * stored.
     */
    BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return maps.size();
        }

        @Override
        public Object getItem(int position) {
            return maps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
          Holder holder;
          // Rows are recycled: a new view and Holder are built only when there is no view to
          // reuse, and the holder travels with the view as its tag.
          if (view == null) {
            holder = new Holder();
          view = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_listview_storeshow, null);
          TextView storeName = (TextView) view.findViewById(R.id.km);
          ImageView storeImage = (ImageView) view.findViewById(R.id.storeImage);
          ImageView storeTypeImage = (ImageView) view.findViewById(R.id.storeTypeImage);
          TextView mapjl = (TextView) view.findViewById(R.id.mapjl);
          holder.storePhone = (TextView) view.findViewById(R.id.storePhone);
          holder.storeAdd = (TextView) view.findViewById(R.id.add);
          holder.storeName = storeName;
          holder.storeImage = storeImage;
          holder.storeTypeImage = storeTypeImage;
          holder.mapjl = mapjl;
          view.setTag(holder);
      }else {
          holder = (Holder) view.getTag();
      }
        //填充数据
        Store bean = maps.get(i);
        // The name is padded with one space on each side.
        holder.storeName.setText(" "+bean.getName()+" ");
        ImageLoader.getInstance().displayImage(MyConfig.IMAGE_ADDRESS+bean.getImg(), holder.storeImage);
        //判断，来给类型赋值
        if (bean.getType().equals("0")) {
            //体验
            holder.storeTypeImage.setImageResource(R.mipmap.tiyan);
        } else if (bean.getType().equals("1")) {
            //实体
            holder.storeTypeImage.setImageResource(R.mipmap.shiti);
        } else {
            // Type "0" and "1" set the tiyan and shiti badges. Any other type clears the image,
            // since a recycled row would otherwise keep the badge of the store it showed before. A
            // null type throws before this point.
            holder.storeTypeImage.setImageDrawable(null);
        }
        // Phone and address are set on every call, overwriting the text of a recycled row.
        holder.storePhone.setText(bean.getTel());
        holder.storeAdd.setText(bean.getAddr());
    return view;
}

    // Row views looked up once per inflated row and kept as that row's tag.
    class Holder{
        public TextView storeName,storePhone,storeAdd,mapjl;

        public ImageView storeImage,storeTypeImage;
    }
    };
}
