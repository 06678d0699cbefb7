/*
 * Android screen that loads the comment history for the id passed in its launching Intent and
 * shows it in a ListView, switching among four layouts: loading, error, content and empty.
 * onCreate binds the views and adapter, then calls startHttpService, which registers the activity
 * in the application's map and hands an HttpBean to the HttpServer service. update handles an
 * HttpBean reply, parses it with Resps and replaces the shared list field that the anonymous
 * adapter reads. The back view finishes the screen and the button sends the same request again.
 */
package com.qualaren.jiferdj.shop.activity.order;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qualaren.jiferdj.base.model.IdModel;
import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.service.HttpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderHistory extends BaseActivity implements View.OnClickListener{
	String id;
	LinearLayout loadingLayout,errorLayout,contentLayout,emptyLayout,back;
	Button btn;
	ListView listView;
	@SuppressWarnings("unchecked")
	List list=new ArrayList();
	@Override
	public void startHttpService() {
		// The key is the class name, the same string passed to addWatcher below.
		jiferHomeApplication.map.put(this.getClass().getName(), this);
		Intent service = new Intent(OrderHistory.this, HttpServer.class);
		IdModel model=new IdModel();
		model.setId(id);
		Reqst<IdModel> reqst=new Reqst();
		reqst.setHeader(jiferHomeApplication.header);
		reqst.setData(model);
		HttpBean Http_Bean = new HttpBean(MyConfig.HISTORY_URL, "",JiferHomeApplication.header, "id", null);
		Http_Bean.setReqst(reqst);
		// Kind 1 is the only kind update acts on; a reply of any other kind gets past the HTTP
		// check but changes nothing on screen.
		Http_Bean.setKind(1);
		service.putExtra("Http_Key", Http_Bean);
		Http_Bean.addWatcher(this.getClass().getName());
		startService(service);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void update(Object obj) {
		// Connectivity is checked when the reply is handled, so when offline the error layout is
		// shown whatever obj is.
		if(jiferHomeApplication.isNetworkAvailable(this)){
			try{
				// An exact class comparison, so a subclass of HttpBean is ignored.
				if (obj.getClass() == HttpBean.class) {
					HttpBean httpBean=(HttpBean)obj;
					if ("200".equals(httpBean.getCode())) {
						String json=httpBean.getJson();
						Log.v("this", "update json == "+json);
						// Parsing with Object.class leaves data as generic maps and lists, which
						// is why the cast below expects a Map holding a "commentCallback" list.
						Resps resp =(Resps<?>) Resps.json2Resps(json, Object.class);
    			    	String ret=(String) resp.getHeader().getRet();
    			    	if(httpBean.getKind()==1){
    			    		// Only "S" counts as success; a null ret throws here and ends in the
    			    		// catch block, which shows the error layout.
    			    		if(ret.equals("S")){
    			    			list.clear();
    			    			loadingLayout.setVisibility(View.GONE);
								// Content is shown first and replaced by the empty layout below
								// when the reply holds no comments.
								contentLayout.setVisibility(View.VISIBLE);
								errorLayout.setVisibility(View.GONE);
								emptyLayout.setVisibility(View.GONE);
    			    			// The field itself is reassigned, and the adapter reads the field
    			    			// on every call, so notifyDataSetChanged makes it use the new
    			    			// list.
    			    			list=(List) ((Map) resp.getData()).get("commentCallback");
    			    			if(list==null||list.size()==0){
    			    				// keep the adapter backed by a list when the response has no comments
    			    				if(list==null){
    			    					list=new ArrayList();
    			    				}
    			    				loadingLayout.setVisibility(View.GONE);
    								contentLayout.setVisibility(View.GONE);
    								errorLayout.setVisibility(View.GONE);
    								emptyLayout.setVisibility(View.VISIBLE);
    			    			}
    			    			adapter.notifyDataSetChanged();
    			    		}else{
    			    			loadingLayout.setVisibility(View.GONE);
								contentLayout.setVisibility(View.GONE);
								errorLayout.setVisibility(View.VISIBLE);
								emptyLayout.setVisibility(View.GONE);
    			    			// msg takes precedence over err, and only the first code is looked
    			    			// up. It is checked in both the message and validation tables, so
    			    			// zero, one or two toasts can appear.
    			    			if(resp.getHeader().getMsg()!=null){
									String []err=(String[]) resp.getHeader().getMsg();
									if(JiferHomeApplication.getInstance().message.containsKey(err[0])){
									Toast.makeText(OrderHistory.this, JiferHomeApplication.getInstance().message.get(err[0]),Toast.LENGTH_LONG).show();
									}
									if(JiferHomeApplication.getInstance().validation.containsKey(err[0])){
									Toast.makeText(OrderHistory.this, JiferHomeApplication.getInstance().validation.get(err[0]),Toast.LENGTH_LONG).show();
									}
								}else if(resp.getHeader().getErr()!=null){
									String []err=(String[]) resp.getHeader().getErr();
									if(JiferHomeApplication.getInstance().message.containsKey(err[0])){
									Toast.makeText(OrderHistory.this, JiferHomeApplication.getInstance().message.get(err[0]),Toast.LENGTH_LONG).show();
									}
									if(JiferHomeApplication.getInstance().validation.containsKey(err[0])){
									Toast.makeText(OrderHistory.this, JiferHomeApplication.getInstance().validation.get(err[0]),Toast.LENGTH_LONG).show();
									}
								}
    			    		}
    			    	}
					} else {
						// Any HTTP code other than "200", for example "500", gives the busy toast
						// and the error layout.
						Log.v("this", "http 返回code值为 "+httpBean.getCode());
						Toast.makeText(OrderHistory.this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
						errorLayout.setVisibility(View.VISIBLE);
						loadingLayout.setVisibility(View.GONE);
						contentLayout.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.GONE);
					}
				}
			}catch(Exception e){
				// A failed cast, missing key or null value while handling the reply lands here.
				// The adapter is refreshed and the error layout shown.
				Log.e("this", "update failed to handle reply", e);
				Toast.makeText(OrderHistory.this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
				adapter.notifyDataSetChanged();
				errorLayout.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				contentLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
			}
		}else{
			errorLayout.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			Toast.makeText(OrderHistory.this, "网络连接失败,请检查网络",Toast.LENGTH_SHORT).show();
		}
	}
	
	BaseAdapter adapter=new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				// Inflated with a null parent. The holder is stored as the tag so a recycled row
				// skips the findViewById calls.
				convertView = LayoutInflater.from(OrderHistory.this).inflate(R.layout.adapter_order_history, null);
				holder = new ViewHolder();
				holder.name=(TextView)convertView.findViewById(R.id.name);
				holder.time=(TextView)convertView.findViewById(R.id.time);
				holder.say=(TextView)convertView.findViewById(R.id.say);
				holder.ratingbar=(RatingBar)convertView.findViewById(R.id.ratingbar);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each entry must be a Map with a "user" map holding "alias", and non-null "endDate",
			// "text" and "star" values. For example, a star of "4.5" becomes a rating of 4.5.
			Map Cmap=(Map)list.get(position);
			Map Umap=(Map)Cmap.get("user");
			holder.name.setText(Umap.get("alias").toString());
			holder.time.setText(Cmap.get("endDate").toString());
			holder.say.setText(Cmap.get("text").toString());
			holder.ratingbar.setRating(Float.valueOf(Cmap.get("star").toString()));
			return convertView;
		}
		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id, since entries carry no id of their own
			// here.
			return position;
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public int getCount() {
			return list.size();
		}
		class ViewHolder {
			TextView name,time,say;
			RatingBar ratingbar;
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		// Resends the request with the same id.
		case R.id.btn:
			startHttpService();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_history);
		// Read once at creation and sent unchanged on every request, including retries.
		id=this.getIntent().getStringExtra("id");
		listView=(ListView)findViewById(R.id.listView);
		loadingLayout=(LinearLayout)findViewById(R.id.l1);
		errorLayout=(LinearLayout)findViewById(R.id.l2);
		contentLayout=(LinearLayout)findViewById(R.id.l3);
		emptyLayout=(LinearLayout)findViewById(R.id.l4);
		back=(LinearLayout)findViewById(R.id.back);
		btn=(Button)findViewById(R.id.btn);
		// A ColorDrawable of 0 is fully transparent, so selected rows show no highlight.
		listView.setSelector(new ColorDrawable(0));
		listView.setAdapter(adapter);
		btn.setOnClickListener(this);
		back.setOnClickListener(this);
		// Called after the adapter and layouts are bound, since update uses them.
		startHttpService();
	}
}
