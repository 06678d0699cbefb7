/*
 * Adds nothing to TimeThread: same messages, same setFlag(false) stop.
 */
package com.qualaren.jiferdj.shop.thread;

import android.os.Handler;

/**
 * 套餐的倒计时线程，消息与 TimeThread 相同。
 */
public class BaThread extends TimeThread {

	public BaThread(Handler handler, int time, boolean flag) {
		super(handler, time, flag);
	}
}
