/*
 * Downloads an APK over HTTP on a background thread into the app's private files, and reports
 * total size and progress to IndexActivity's or ConfigActivity's handler, chosen by from. It then
 * launches the package installer. A static flag is shared by the download loop and a polling
 * progress thread. The constructor sets it true, and the download clears it when finished or
 * failed, which ends the polling. Before the installer starts, the isFirstIn preference is set to
 * true.
 */
package com.qualaren.jiferdj.shop.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import com.qualaren.jiferdj.shop.activity.ConfigActivity;
import com.qualaren.jiferdj.shop.activity.IndexActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownLoadInstall {

    /**
     * Static, so it is shared by all instances; clearing it also stops the copy loop of a running
     * download.
     */
    public static boolean flag = true;
    Activity activity;
    String URL;
    String from;//判断是来自哪个页面
    public DownLoadInstall() {
    }

    public DownLoadInstall(Activity activity, String URL, String from) {
        flag = true;
        this.activity = activity;
        this.URL = URL;
        this.from = from;
    }

    File file = null;
    long allSize = 0;//获取总的大小
    long nowSize = 0;//当前下载的大小，每隔100毫秒更新一次
    /**
     * Every 100 ms it posts message 2 with the bytes copied so far, and loops until flag is false.
     * It is started once the stream is open, so downloadAPK may run at most once per instance,
     * because a Thread cannot be started twice.
     */
    Thread progressThread = new Thread(){
        public void run() {
            do {
                try {
                    /*每100毫秒更新一次当前下载的进度*/
                    sleep(100);
                    if ("index".equals(from)){
                        IndexActivity.handler.obtainMessage(2, nowSize).sendToTarget();
                    }else if ("config".equals(from)){
                        ConfigActivity.handler.obtainMessage(2, nowSize).sendToTarget();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (flag);
        };
    };

    //下载APK更新
    public void downloadAPK() {
        new Thread() {
            public void run() {

                File sdcardDir =Environment.getExternalStorageDirectory();
                String path=sdcardDir.getPath()+"/jiferdj/download";
                File path1 = new File(path);
                if (!path1.exists()) {
                    path1.mkdirs();
                }

                InputStream is = null;
                FileOutputStream fos = null;
                boolean complete = false;
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(URL);
                try {
                    HttpResponse response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    // This may be -1 when the server sends no length; the install check below
                    // handles that case.
                    allSize = entity.getContentLength();
                    /**
                     * 通知更新最大值，开始下载
                     */
                    if ("index".equals(from)){
                        // Message 1 carries the total size, so the screen can set its maximum
                        // before progress arrives.
                        IndexActivity.handler.obtainMessage(1, allSize).sendToTarget();
                    }else if ("config".equals(from)){
                        ConfigActivity.handler.obtainMessage(1, allSize).sendToTarget();
                    }
                    is = entity.getContent();
                    if (is != null) {

                        // This is the same path openFileOutput writes to, kept so the installer
                        // can be pointed at it.
                        file = new File(activity.getFilesDir() + "/jiferdj-shop-android.apk");
                        if(file.exists()){
                            file.delete();
                        }
                        try {
                            fos=activity.openFileOutput("jiferdj-shop-android.apk",Context.MODE_WORLD_READABLE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        progressThread.start();//启动进度线程
                        // Stops at end of stream or as soon as flag is cleared.
                        while ((len = is.read(buffer)) != -1&&flag) {
                            fos.write(buffer, 0, len);
                            nowSize+=len;//记录当前下载量
                        }
                        // True only if the stream was read to its end rather than cut short by
                        // flag.
                        complete = len == -1;
                        flag=false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Cleared again here so the progress thread also stops after an exception.
                    flag=false;
                    try {
                        if (fos != null) {
                            fos.flush();
                            fos.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                        // Installs when the byte counts match, e.g. a length of 5000 and 5000
                        // bytes written. With no length (-1), it installs only if the stream ended
                        // normally.
                        if (nowSize==allSize || (allSize < 0 && complete)){
                            /**
                             * 成功下载开始叫起安装Intent
                             */
                            updateAPK(file);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }.start();
    }

    // 下载完成后自动安装新的apk
    public void updateAPK(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        /**
         * 判断引导页是否执行的配置文件
         */
        setGuided();
        // The preference is committed first, so it is already stored when the installer takes
        // over.
        activity.startActivity(intent);
    }


    /**
     * 将引导页配置 isFirstIn 设为 true
     */
    private void setGuided() {
        SharedPreferences preferences = activity.getSharedPreferences(
                "first_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // 存入数据
        editor.putBoolean("isFirstIn", true);
        // 提交修改
        editor.commit();
    }
}
