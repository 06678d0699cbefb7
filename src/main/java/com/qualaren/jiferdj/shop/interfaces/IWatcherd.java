/*
 * Subject contract that adds, notifies and removes observers identified by string keys.
 */
package com.qualaren.jiferdj.shop.interfaces;

public interface IWatcherd {
    void addWatcher(String Target);//target用于匹配观察者的key
    void notifyAllWatcher();//通知所有观察者
    void removeWatcher(String Key);//移除观察者
}
