/*
 * Downloads an installation package from a URL while a horizontal progress dialog is shown, saves
 * it to an external cache folder or the app's files folder, and opens the system installer on it.
 * Progress, success and failure all arrive through the response handler's callbacks. The dialog is
 * dismissed in both end cases, and a failed download or save shows a short toast.
 */
package com.pellevel.ceblife.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.pellevel.ceblife.http.HttpRequestHelper;

import org.apache.http.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 下载新版本安装包，显示进度，下载完打开安装界面
 */
public class DownLoadService {
	/**
	 * The binary handler accepts only responses with one of these content types.
	 */
	private static final String[] APK_TYPES = { "application/vnd.android.package-archive", "application/octet-stream" };
	private String url;
	private Activity activity;
	private ProgressDialog progressDialog;

	public DownLoadService(String url, Activity activity) {
		this.url = url;
		this.activity = activity;
	}

	public void startDownLoad() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("正在下载新版本...");
		progressDialog.setMax(100);
		// Not cancelable, so the dialog stays until the handler ends the download one way or the
		// other.
		progressDialog.setCancelable(false);
		progressDialog.show();
		HttpRequestHelper.get(url, new BinaryHttpResponseHandler(APK_TYPES) {
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				// An unknown total size (0 or less) leaves the bar where it is.
				if (totalSize > 0) {
					// Percent done: 300 of 1200 bytes gives 300 * 100 / 1200 = 25; multiplying
					// first keeps integer division from giving 0.
					progressDialog.setProgress((int) (bytesWritten * 100 / totalSize));
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
				progressDialog.dismiss();
				// Uses the external cache path, created if needed, when an SD card is present, and
				// the app's private files folder otherwise.
				File dir = CacheFileUtils.hasSDcard() ? FileUtils.createFile(CacheFileUtils.getCmbApkCachePath(activity)) : activity.getFilesDir();
				File apk = new File(dir, "ceblife.apk");
				try {
					FileOutputStream out = new FileOutputStream(apk);
					out.write(binaryData);
					out.close();
				} catch (IOException e) {
					DebugHelper.writeLog(e);
					Toast.makeText(activity, "安装包保存失败", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Opens the saved file by its file URI with the package MIME type, so the system
				// installer handles it.
				intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
				// Any failure, a rejected content type included, ends with the same toast.
				progressDialog.dismiss();
				Toast.makeText(activity, "下载失败,请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
