/*
 * Runs a screen where the user rates a served order, picks comment tags and submits them. onCreate
 * binds views by reflection and reads the order data and flags from the Intent, then builds the
 * tag chips through addView and createView. Each chip click adds its code to the shared tag list
 * or removes it. The confirm button is guarded by flag and calls startHttpService, which packs a
 * Comment into an HttpBean and starts HttpServer. update handles the returned bean, reports the
 * outcome in toasts and re-arms flag. Leaving with the back key or the return view sets RATED_ONE;
 * a successful submit sets RATED_TWO.
 */
package com.qualaren.jiferdj.shop.activity.order;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualaren.jiferdj.base.entity.Comment;
import com.qualaren.jiferdj.base.net.protocol.Reqst;
import com.qualaren.jiferdj.base.net.protocol.Resps;
import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.base.BaseActivity;
import com.qualaren.jiferdj.shop.bean.HttpBean;
import com.qualaren.jiferdj.shop.config.MyConfig;
import com.qualaren.jiferdj.shop.config.MyResutCode;
import com.qualaren.jiferdj.shop.customview.FlowLayout;
import com.qualaren.jiferdj.shop.service.HttpServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderRated extends BaseActivity implements View.OnClickListener{
	/**
	 * These view fields get their values in reflaceView, which matches each field name to an R.id
	 * name, so renaming a field without renaming its id leaves the field null.
	 */
	LinearLayout login_return;
	TextView name;
	TextView store;
	TextView nums;
	TextView tv;
	Button btn;
	RatingBar ratingbar;
	LinearLayout ly1;
	RatingBar rating;
	TextView ratingTv;
	FlowLayout ly2;
	LinearLayout ly3;
	FlowLayout ly4;
	EditText et;
	Button comfir;

	/**
	 * Order data from the Intent bundle; the keys read are id, name, store, count and starGrade.
	 */
	Map map;
	/**
	 * True when no submit is in flight; onClick clears it before sending and update sets it again
	 * on every outcome.
	 */
	boolean flag;
	/**
	 * Integer codes of the chips currently selected, in click order.
	 */
	List tag;
	String orderId;
	/**
	 * Intent extra "last"; only the value 1 marks the comment as the final one.
	 */
	int last;


	LinearLayout all;
	LinearLayout l1;
	LinearLayout l2;
	ScrollView l3;

	@Override
	public void startHttpService() {
		// Registers the activity under its class name, the same key added as the watcher below.
		jiferHomeApplication.map.put(this.getClass().getName(), this);
		Intent intent = new Intent(this,HttpServer.class);
		Comment comment = new Comment();
		try {
			comment.setOrderId(orderId);
			// If "id" or any later value is missing, the exception is printed and the request is
			// still sent with only the fields set before it.
			comment.setBeauticianId(map.get("id").toString());
			comment.setUserId(jiferHomeApplication.id);
			// The float rating is truncated, so 3.5 stars is sent as 3.
			comment.setStar((int)rating.getRating());
			comment.setText(et.getText().toString());
			String stag = "";
			// Joins the codes with '#': [12, 57, 3] gives "12#57#3", and no selection gives an
			// empty string.
			for ( int i = 0 ; i < tag.size() ; i ++ ) {
				if(i == tag.size()-1)
					stag += tag.get(i).toString();
				else
					stag += tag.get(i).toString()+"#";
			}
			comment.setTag(stag);
			Log.v("tag","tag    "+last);
			// When last is not 1, isEnd is left unset rather than set to "no".
			if(last == 1)
				comment.setIsEnd("yes");
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		Reqst<Comment> reqst = new Reqst<Comment>();
		reqst.setHeader(JiferHomeApplication.header);
		reqst.setData(comment);
		HttpBean httpBean = new HttpBean(MyConfig.ADDCOMMENT_URL, "", JiferHomeApplication.header, "id", null);//创建bean传值
		httpBean.setReqst(reqst);
		// Kind 1 is the value update checks before treating the response as a comment result.
		httpBean.setKind(1);
		intent.putExtra("Http_Key", httpBean);
		httpBean.addWatcher(this.getClass().getName());
		startService(intent);

	}
	@Override
	public void update(Object obj) {
		String msg[];
		String err[];
		String ret;
		if(JiferHomeApplication.isNetworkAvailable(this)) {
			try {
				if(obj.getClass() == HttpBean.class){
					HttpBean httpBean = (HttpBean) obj;
					// The HTTP code is compared as a string, so only an exact "200" counts as a
					// reply to parse.
					if("200".equals(httpBean.getCode())){
						String json = httpBean.getJson();
						Log.v("this","update json == "+json);
						Resps<Object> resps = Resps.json2Resps(json,Object.class);
						ret = resps.getHeader().getRet();
						if(httpBean.getKind() == 1){
							// Only the ret value "S" counts as success.
							if(ret.equals("S")){
								setResult(MyResutCode.RATED_TWO);
								finish();
								Toast.makeText(this,"评价成功，感谢您的评价！",Toast.LENGTH_SHORT).show();
							}else {
								// The raw msg text is shown first; a key found in message or in
								// validation adds a toast from each map. err codes are only shown
								// through those lookups.
								if(resps.getHeader().getMsg() != null){
									msg = resps.getHeader().getMsg();
									Toast.makeText(this,msg[0],Toast.LENGTH_SHORT).show();
									if(JiferHomeApplication.getInstance().message.containsKey(msg[0])){
										Toast.makeText(this,JiferHomeApplication.getInstance().message.get(msg[0]),Toast.LENGTH_LONG).show();
									}
									if(JiferHomeApplication.getInstance().validation.containsKey(msg[0])){
										Toast.makeText(this,JiferHomeApplication.getInstance().validation.get(msg[0]),Toast.LENGTH_LONG).show();
									}
								}else if(resps.getHeader().getErr() != null){
									err = resps.getHeader().getErr();
									if(JiferHomeApplication.getInstance().message.containsKey(err[0])){
										Toast.makeText(this,JiferHomeApplication.getInstance().message.get(err[0]),Toast.LENGTH_LONG).show();
									}
									if(JiferHomeApplication.getInstance().validation.containsKey(err[0])){
										Toast.makeText(this,JiferHomeApplication.getInstance().validation.get(err[0]),Toast.LENGTH_LONG).show();
									}
								}
							}
						}
					}else{
						Log.v("this", "http 返回code值为 "+httpBean.code);
						Toast.makeText(this,"服务器繁忙，请稍候再试",Toast.LENGTH_SHORT).show();
					}
				}
			} catch ( Exception e ) {
				// Any exception, such as unparseable JSON or a missing header, ends up in this one
				// toast.
				Toast.makeText(OrderRated.this,"操作过于频繁，请稍后再试",Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(this,"网络连接失败,请检查网络",Toast.LENGTH_SHORT).show();
		}
		// Re-arming here on every path lets the user submit again after a failure.
		flag = true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.login_return:
				setResult(MyResutCode.RATED_ONE);
				finish();
				break;
			case R.id.comfir:
				// Blocks a second request while the first is pending.
				if(flag){
					flag=false;
					startHttpService();
				}else {
					Toast.makeText(this,"您已经提交，请耐心等待",Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.all:
				// "all" expands the overflow tags: it hides itself and shows ly3.
				all.setVisibility(View.GONE);
				ly3.setVisibility(View.VISIBLE);
				break;
		}
	}
	//为评价标签添加动态view
	public void addView(){
		//获取标签
		Map m = JiferHomeApplication.getInstance().item.get("commentTag");
		// Inverts the tag map to name-to-key and keeps the names in keySet order. With two keys
		// sharing one name, both chips appear but both get the key put last.
		Map m1 = new HashMap();
		List list = new ArrayList();
		for(Object key:m.keySet()){
			m1.put(m.get(key),key);
			list.add(m.get(key));
		}
		// With 6 tags, the first 4 go to ly2 and 2 go to ly4. With 4 or fewer, all of them go to
		// ly2 and the "all" view is hidden. Each key string must parse as an Integer.
		if(list.size()>4){
			for(int i=0;i<4;i++)
				createView(list.get(i).toString(),ly2,Integer.valueOf(m1.get(list.get(i).toString()).toString()));
			for(int i=4;i<list.size();i++)
				createView(list.get(i).toString(),ly4,Integer.valueOf(m1.get(list.get(i).toString()).toString()));
		}else {
			all.setVisibility(View.GONE);
			for(int i=0;i<list.size();i++){
				createView(list.get(i).toString(),ly2,Integer.valueOf(m1.get(list.get(i).toString()).toString()));
			}
		}
	}
	/**
	 * Makes one toggle chip: time is its label and code is the value kept in tag. Codes of 50 or
	 * more use the praise icons, lower codes use praise2. The view tag holds the state, 0
	 * unselected and 1 selected.
	 */
	public void createView(String time, FlowLayout ly,int code){
		final TextView textView = new TextView(this);
		textView.setText(time);
		textView.setBackgroundResource(R.drawable.bg_999999);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		if(code>=50){
			Drawable drawable = getResources().getDrawable(R.mipmap.praise);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			textView.setCompoundDrawables(null, null, drawable, null);
		}else {
			Drawable drawable = getResources().getDrawable(R.mipmap.praise2);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			textView.setCompoundDrawables(null, null, drawable, null);
		}
		textView.setCompoundDrawablePadding(10);
		textView.setPadding(24, 15, 12, 15);
		textView.setTextColor(getResources().getColor(R.color.text_color5));
		textView.setTextSize(12);
		textView.setTag(0);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A selected chip restores its unselected look and drops its code from tag. An
				// unselected one switches to the highlighted look and appends its code.
				if((Integer.valueOf(view.getTag().toString())==1)){
					textView.setTag(0);
					textView.setBackgroundResource(R.drawable.bg_999999);
					textView.setGravity(Gravity.CENTER_VERTICAL);
					if(code>=50){
						Drawable drawable = getResources().getDrawable(R.mipmap.praise);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						textView.setCompoundDrawables(null, null, drawable, null);
					}else {
						Drawable drawable = getResources().getDrawable(R.mipmap.praise2);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						textView.setCompoundDrawables(null, null, drawable, null);
					}
					//判断个以及标签是否选中
					int k = -1;
					// The scan keeps the last index whose code matches, so one removal drops one
					// entry.
					for(int i=0;i<tag.size();i++){
						if(Integer.valueOf(tag.get(i).toString())==code)
							k=i;
					}
					if(k!=-1)
						tag.remove(k);
					textView.setCompoundDrawablePadding(10);
					textView.setPadding(24, 15, 12, 15);
					textView.setTextColor(getResources().getColor(R.color.text_color5));
					textView.setTextSize(12);
				}else {
					textView.setTag(1);
					textView.setBackgroundResource(R.drawable.bg_ff2b75);
					textView.setGravity(Gravity.CENTER_VERTICAL);
					if(code>=50){
						Drawable drawable = getResources().getDrawable(R.mipmap.praise_select);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						textView.setCompoundDrawables(null, null, drawable, null);
					}else {
						Drawable drawable = getResources().getDrawable(R.mipmap.praise_select2);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						textView.setCompoundDrawables(null, null, drawable, null);
					}
					//添加标签
					tag.add(code);
					textView.setCompoundDrawablePadding(10);
					textView.setPadding(24, 15, 12, 15);
					textView.setTextColor(getResources().getColor(R.color.text_color5));
					textView.setTextSize(12);
				}
			}
		});
		ly.addView(textView);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_rated);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Must run before any view field is used, because it fills those fields.
		reflaceView();
		flag = true;
		tag = new ArrayList();
		Intent i = getIntent();
		// This read is outside the try, so a missing "bundle" extra throws before the screen is
		// set up.
		map = (Map) i.getBundleExtra("bundle").get("map");
		try{
			orderId = i.getStringExtra("orderId");
			last = i.getIntExtra("last",0);
			Map mp1 = (Map) map.get("store");
			name.setText(map.get("name").toString());
			store.setText(mp1.get("name").toString());
			nums.setText(map.get("count").toString()+"单");
			// starGrade is parsed as a float for the bar and shown as the raw string in tv.
			ratingbar.setRating(Float.valueOf(map.get("starGrade").toString()));
			tv.setText(map.get("starGrade").toString());
		}catch (Exception e){
			e.printStackTrace();
		}
		all.setOnClickListener(this);
		login_return.setOnClickListener(this);
		comfir.setOnClickListener(this);
		rating.setOnRatingBarChangeListener(orbc);
		addView();
		// Hides l1 and l2 and shows the scroll area l3.
		l1.setVisibility(View.GONE);
		l2.setVisibility(View.GONE);
		l3.setVisibility(View.VISIBLE);
	}
	RatingBar.OnRatingBarChangeListener orbc = new RatingBar.OnRatingBarChangeListener() {
		@Override
		public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
			// Half stars are truncated, so 2.5 selects case 2; values outside 0–5 leave the text
			// unchanged.
			switch ((int)v){
				case 0:
					ratingTv.setText("已经生无可恋~！");
					break;
				case 1:
					ratingTv.setText("好差！");
					break;
				case 2:
					ratingTv.setText("有待改进！");
					break;
				case 3:
					ratingTv.setText("中规中矩！");
					break;
				case 4:
					ratingTv.setText("离满分就差一点哦！");
					break;
				case 5:
					ratingTv.setText("非常完美，无可挑剔");
					break;
			}
		}
	};
	/*反射注解控件*/
	public void reflaceView() {
		// For each R.id constant, looks up a field declared in this class with the same name and
		// assigns findViewById of that id. Inherited fields are not found, and a missing field or
		// a type mismatch is skipped through the catch.
		Class clas = R.id.class;
		Field[] buttons = clas.getFields();
		//循环注解控件
		for (Field filed : buttons) {
			try {
				Class<?> actClass = this.getClass();
				Field buttonClass = actClass.getDeclaredField(filed.getName());
				// The id is a static field, so the R.id instance passed to getInt is ignored.
				buttonClass.set(this, this.findViewById(filed.getInt(new R.id())));
			} catch (Exception e) {
				continue;
			}
		}
	}
	@Override
	public boolean onKeyDown( int keyCode , KeyEvent event ) {
		// Sets the same result as the return button before finish, then still passes the key to
		// the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			setResult(MyResutCode.RATED_ONE);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
