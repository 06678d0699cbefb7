package com.qualaren.jiferdj.shop.thread;

import android.os.Handler;

/**
 * 倒计时线程。
 * Each second it sends what = 1 with obj = the seconds left (an Integer), from the start value
 * down to 1; at the end it sends what = 2 with obj = 0. setFlag(false) stops it: it then sends
 * nothing more.
 */
public class TimeThread extends Thread {

	private Handler handler;
	protected volatile int time;
	private volatile boolean flag;

	public TimeThread(Handler handler, int time, boolean flag) {
		this.handler = handler;
		this.time = time;
		this.flag = flag;
	}

	/** false 停止倒计时 */
	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	public void run() {
		while (flag && time > 0) {
			handler.obtainMessage(1, time).sendToTarget();
			try {
				sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
			time--;
		}
		if (flag) {
			handler.obtainMessage(2, 0).sendToTarget();
		}
	}
}
