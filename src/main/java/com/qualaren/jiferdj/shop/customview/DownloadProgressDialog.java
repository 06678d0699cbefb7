/*
 * AlertDialog that shows download progress. The caller pushes a percentage and the current and
 * total byte counts, and the byte counts are shown in MB with one decimal place. The views are
 * found in onCreate, so setProgress, setNowSize and setAllSize work only after the dialog has been
 * created. The cancel button clears DownLoadInstall.flag and then closes the dialog.
 */
package com.qualaren.jiferdj.shop.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualaren.jiferdj.shop.R;
import com.qualaren.jiferdj.shop.service.DownLoadInstall;

import java.math.BigDecimal;

public class DownloadProgressDialog extends AlertDialog {

	/** 自定义对话框接口 **/
	public interface OnOrderDeleteDialog {
		void back(String str);
	}

	Context context;
	/**
	 * Holds a reference to this dialog so the anonymous click listener below can dismiss it.
	 */
	DownloadProgressDialog downloadProgressDialog;
	ProgressBar progress;
	TextView sum;//下载进度百分比
	TextView nowSize;//当前大小
	TextView allSize;//总大小
	TextView cancel;//取消

	LinearLayout ll;

	public DownloadProgressDialog(Context context) {
		super(context);
		this.context = context;
		downloadProgressDialog = this;
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_download_progress);
		progress = (ProgressBar) findViewById(R.id.progress);
		nowSize = (TextView) findViewById(R.id.nowSize);
		allSize = (TextView) findViewById(R.id.allSize);
		sum = (TextView) findViewById(R.id.sum);
		cancel= (TextView) findViewById(R.id.cancel);
		cancel.setOnClickListener(ocl);
		// With cancelable set to false, the back key and touches outside the dialog do not close
		// it, so the cancel button is the only way the user can close it.
		setCancelable(false);
	}

	public void setProgress(int num) {
		progress.setProgress(num);
		// The number is shown without any suffix.
		sum.setText(num+"");
	}
	
	public void setNowSize(Long size) {
		nowSize.setText(getMBsize(size) + "MB");
	}
	public void setAllSize(Long size) {
		allSize.setText("/" + getMBsize(size) + "MB");
	}

	/**
	 * Divides by 1024*1024 and rounds half-up to one decimal place. For example, 5,500,000 bytes /
	 * 1,048,576 = 5.245..., which gives 5.2. A null Long throws when it is unboxed.
	 */
	public double getMBsize(Long size) {
		double length = size / (1024.0 * 1024.0);
		double realLength = new BigDecimal(length).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		return realLength;
	}

	
	/** 监听的点击事件 **/
	View.OnClickListener ocl = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Clears the shared static flag in DownLoadInstall before the dialog closes.
			DownLoadInstall.flag=false;
			downloadProgressDialog.dismiss();
		}
	};
}
