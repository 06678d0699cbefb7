/*
 * Background service that performs HTTP POSTs described by an HttpBean passed in the start intent.
 * Each start with an Http_Key extra queues a task on a two-thread pool. The task posts the bean's
 * request, stores the response code and JSON back into the same bean, and then hands the bean to
 * the application handler as message 1. The pool is shut down when the service is destroyed.
 */
package com.qualaren.jiferdj.shop.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.qualaren.jiferdj.base.util.HttpUtil;
import com.qualaren.jiferdj.base.util.JsonUtil;
import com.qualaren.jiferdj.shop.application.JiferHomeApplication;
import com.qualaren.jiferdj.shop.bean.HttpBean;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpServer extends Service {
    Executor executor = Executors.newFixedThreadPool(2);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        ((ExecutorService) executor).shutdown();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v("this", "Server onStartCommand");
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey("Http_Key")) {
                // Starts without Http_Key are ignored, while HttpObject is optional.
                final HttpBean bean = (HttpBean) bundle.get("Http_Key");
                final Object model = bundle.get("HttpObject");
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        // The bean is sent even when the POST returned null; in that case its code
                        // and json are left as they were.
                        httpPostConnection(model, bean);
                        //通知调用者获取返回值
                        JiferHomeApplication.getInstance().handler.obtainMessage(1, bean).sendToTarget();
                    }
                };
                this.executor.execute(thread);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void httpPostConnection(Object model, HttpBean bean) {
        Log.v("thss", "bean.getURL() " + bean.getURL() +
                "   " + bean.getReqst() + "   " + JsonUtil.toJson(bean.getReqst()));
        String[] result = HttpUtil.post(bean.getURL(), bean.getReqst());
        if (result != null){
            bean.setCode(result[0]);
            bean.setJson(result[1]);
            Log.v("this", "Service code " + result[0] + "Service json " + result[1]);
        }else {
            Log.v("this", "result null ");
        }
        Log.v("this", "HttpServer httpPostConnection end");
    }
}
