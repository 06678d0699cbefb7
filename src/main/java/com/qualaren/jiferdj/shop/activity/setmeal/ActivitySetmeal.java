/*
 * Hosts two tabs that swap between a TYfragment and an XDfragment in the orderll container.
 * onCreate puts the TYfragment there. Each tab tap opens a new transaction, hides whichever
 * fragment is visible, adds the chosen fragment on first use or shows it again, updates the tab
 * icons and underlines, and commits. The update and startHttpService overrides are empty, so this
 * screen makes no request of its own.
 */
package com.qualaren.jiferdj.shop.activity.setmeal;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.activity.setmeal.fragment.TYfragment;
import com.qualaren.jiferdj.shop.activity.setmeal.fragment.XDfragment;
import com.qualaren.jiferdj.shop.base.BaseActivity;

public class ActivitySetmeal extends BaseActivity{
    ImageView ivback;//返回按钮
	//正在进行餐部分
    ImageView ivleft;
    ImageView ivlineleft;//左边底部下划线
    LinearLayout left;//左边
    /**
     * Shared with hideAllFragment, which queues its hides on this field, so a new transaction must
     * be begun before that call.
     */
    FragmentTransaction transaction;
    FragmentManager manager;
    //已完成部分
    ImageView ivright;
    ImageView ivlineright;//右边底部下划线
    LinearLayout right;//右边
    XDfragment goingfragment;
    TYfragment donefragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setmeal);
		donefragment=new TYfragment();
		manager=getSupportFragmentManager();
		transaction=manager.beginTransaction();
		// Replace clears anything already in the container and leaves the TYfragment as the first
		// content.
		transaction.replace(R.id.orderll, donefragment);
		transaction.commit();
		left=(LinearLayout) findViewById(R.id.leftArea);
		right=(LinearLayout) findViewById(R.id.rightArea);
		ivleft=(ImageView) findViewById(R.id.ivleft);
		ivright=(ImageView) findViewById(R.id.ivright);
		ivlineleft=(ImageView) findViewById(R.id.ivlineleft);
		ivlineright=(ImageView) findViewById(R.id.ivlineright);
		ivback=(ImageView) findViewById(R.id.imageViewBack);
		
		left.setOnClickListener(onClickListener);
		right.setOnClickListener(onClickListener);
		ivback.setOnClickListener(onClickListener);
	}
    View.OnClickListener onClickListener=new View.OnClickListener() {
		public void onClick(View v) {
			if(v==right){//右边
				transaction=manager.beginTransaction();
				hideAllFragment();
				// donefragment is already created in onCreate, so for the right tab the show
				// branch is the one normally taken.
				if(donefragment==null){
					donefragment=new TYfragment();
					transaction.add(R.id.orderll, donefragment);
				}else{
					transaction.show(donefragment);
				}
				clickRight();
				transaction.commit();
			}else if(v==left){//左边
				transaction=manager.beginTransaction();
				hideAllFragment();
				// The XDfragment is created and added only on the first tap on the left tab; later
				// taps only show it.
				if(goingfragment==null){
					goingfragment=new XDfragment();
					transaction.add(R.id.orderll, goingfragment);
				}else{
					transaction.show(goingfragment);
				}
				clickLeft();
				transaction.commit();
			}else if(v==ivback){//返回按钮
				finish();
			}
			
		}
	};
	/**
	 * Only fragments that are currently visible are hidden, and the hides are only queued; the
	 * caller's commit applies them.
	 */
	public void hideAllFragment() {
		if(goingfragment!=null&&goingfragment.isVisible()){
			transaction.hide(goingfragment);
		}
		if(donefragment!=null&&donefragment.isVisible()){
			transaction.hide(donefragment);
		}
	}
	/**
	 * Marks the left tab as active by swapping both icons and showing only the left underline.
	 */
	public void clickLeft(){
		ivleft.setImageResource(R.mipmap.xd1);
		ivright.setImageResource(R.mipmap.ty2);
		ivlineleft.setVisibility(View.VISIBLE);
		ivlineright.setVisibility(View.INVISIBLE);
	}
	/**
	 * Mirrors clickLeft for the right tab.
	 */
	public void clickRight(){
		ivleft.setImageResource(R.mipmap.xd2);
		ivright.setImageResource(R.mipmap.ty1);
		ivlineleft.setVisibility(View.INVISIBLE);
		ivlineright.setVisibility(View.VISIBLE);
	}
	@Override
	public void update(Object javabean) {
		
	}
	@Override
	public void startHttpService() {
		
	}

}
