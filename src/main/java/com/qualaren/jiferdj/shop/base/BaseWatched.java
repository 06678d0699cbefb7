package com.qualaren.jiferdj.shop.base;

import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.interfaces.IWatcher;
import com.qualaren.jiferdj.shop.interfaces.IWatcherd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * 被观察者父类
 */
public class BaseWatched implements IWatcherd,Serializable {

	/**
	 * Watcher class names; duplicates are allowed, and removeWatcher drops only the first match.
	 */
	List<String> list = new ArrayList<String>();

	@Override
	public void addWatcher(String string) {
		list.add(string);
	}

	@Override
	public void removeWatcher(String string) {
		list.remove(string);
	}

	/**
	 * 通知观察者更新数据
	 */
	@Override
	public void notifyAllWatcher() {
		IWatcher watcher;
		try {

		
		// Each name is looked up in the application's map. A missing entry gives null, and
		// that name is skipped so later names are still notified.
		for (String str : list) {
			watcher = (IWatcher) JiferHomeApplication.getInstance().map.get(str);
			if (watcher != null) {
				watcher.update(this);
			}
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
