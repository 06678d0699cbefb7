package com.qualaren.jiferdj.shop.thread;

import android.os.Handler;

/**
 * 验证码倒计时线程，消息与 TimeThread 相同。The same instance can run again after setFlag(true)
 * and setTime(seconds).
 */
public class YzmThread extends TimeThread {

	public YzmThread(int time, Handler handler, boolean flag) {
		super(handler, time, flag);
	}

	/** 重新设置倒计时的秒数 */
	public void setTime(int time) {
		this.time = time;
	}
}
