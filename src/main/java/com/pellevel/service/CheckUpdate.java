/*
 * Asks a server whether a newer app version exists and runs the upgrade dialog. check hands this
 * listener to PellevelLoad with a URL; doInBackground fetches "my_path" into "responseData", and
 * doInUI parses upgrade_url, version, upgrade and force_upgrade. Confirming downloads the APK to
 * external storage in an AsyncTask, starts the installer, then finishes the activity and kills the
 * process. Paths that keep the app running end in noUpdate, while a declined or failed forced
 * upgrade closes the app.
 */
package com.pellevel.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.pellevel.PellevelLoad;
import com.pellevel.PellevelTools;
import com.pellevel.PellevelUrlConnection;
import com.pellevel.StaticFeild;
import com.pellevel.listener.PellevelLoadListener;

import java.io.File;
import java.io.InputStream;

import org.json.JSONObject;

public abstract class CheckUpdate implements PellevelLoadListener {
	ProgressDialog progressDialog;
	/**
	 * Set from "upgrade_url" in doInUI and read later by the download task.
	 */
	String updateUrl;
	/** 是否更新 */
	private boolean upgrade;
	/**
	 * Shared by the buttons, the download result and the catch block; it is reassigned only when
	 * parsing reaches it.
	 */
	boolean force_upgrade = false;
	Activity mactivity;

	public CheckUpdate(Activity activity) {
		this.mactivity = activity;
	}

	public void check() {
		String url = StaticFeild.fgHost + "/sysinfo.json?os=android&ver=" + StaticFeild.ver + "&build="
				+ PellevelTools.getProperty("map") + "&project_id=" + PellevelTools.getProperty("merchantno");
		PellevelLoad.getAloneInstance(this).load(mactivity, false, url);
	}

	public void check(String url) {
		PellevelLoad.getAloneInstance(this).load(mactivity, false, url);
	}

	@Override
	public Bundle doInBackground(Bundle bundle) {
		// Unlike SimplePellevelLoadListener, a null bundle is tolerated here.
		if (bundle == null) {
			bundle = new Bundle();
		}
		String myPath = bundle.getString("my_path");
		String responseData = null;
		try {
			if (myPath != null) {
				responseData = PellevelUrlConnection.getConnectionStr(mactivity, myPath);
				bundle.putString("responseData", responseData);
			}
		} catch (Exception e) {
			PellevelTools.writeLog(e);
		}
		return bundle;
	}

	@Override
	public void doInUI(Bundle bundle) {
		try {
			String responseData = bundle.getString("responseData");
			// A missing or malformed response throws into the catch block; missing fields read as
			// "" through optString.
			JSONObject json = new JSONObject(responseData);
			updateUrl = json.optString("upgrade_url");
			String version = json.optString("version");
			// parseBoolean is true only for "true" in any letter case, so "", "1" and "yes" all
			// count as false.
			force_upgrade = Boolean.parseBoolean(json.optString("force_upgrade"));
			upgrade = Boolean.parseBoolean(json.optString("upgrade"));

			if (force_upgrade || upgrade) { // 如果强制升级或者普通升级
				String message = "发现新版本" + version + "，请更新！"
						+ (force_upgrade ? "\n" + "若不更新将无法继续使用" : "");
				AlertDialog.Builder builder = new AlertDialog.Builder(mactivity);
				builder.setTitle("系统更新")
						.setMessage(message)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								progressDialog = ProgressDialog.show(mactivity, "提示", "正在下载请稍后...");
								new AsyncTask<String, Integer, InputStream>() {
									// The target is the product property plus ".apk" at the
									// external storage root, fixed when the task is created.
									String path = Environment.getExternalStorageDirectory() + "/"
											+ PellevelTools.getProperty("product") + ".apk";

									@Override
									protected InputStream doInBackground(String... params) {
										InputStream in = null;
										try {
											in = PellevelUrlConnection.getInputStream(mactivity, updateUrl, "GET");
											// With storage unmounted nothing is written, but
											// onPostExecute rechecks the mount state, so this
											// still counts as a failure.
											if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
												PellevelTools.writeFile(path, in); // 在后台下载完,写完后in已关闭
											}
										} catch (Exception e) {
											PellevelTools.writeLog(e);
										}
										return in;
									}

									protected void onPostExecute(InputStream in) {
										// Success needs mounted storage and a non-null stream; the
										// stream only marks that opening succeeded.
										if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
												&& in != null) { // 如果SD卡可用
											if (progressDialog != null) {
												progressDialog.dismiss();
											}
											Intent intent = new Intent(Intent.ACTION_VIEW);
											try {
												intent.setDataAndType(Uri.fromFile(new File(path)),
														"application/vnd.android.package-archive");
											} catch (Exception e) {
												e.printStackTrace();
											}
											mactivity.startActivity(intent);
										} else {
											if (progressDialog != null) {
												progressDialog.dismiss();
											}
											Toast.makeText(mactivity, "下载失败,请检查SD卡状态或网络连接！",
													Toast.LENGTH_LONG).show();
											// A forced upgrade falls through to closing the app
											// even when its download fails.
											if (!force_upgrade) { // 非强制更新下载失败时继续使用
												noUpdate();
												return;
											}
										}
										// Reached after the installer starts or after a failed
										// forced download, so the old version stops running.
										mactivity.finish();
										android.os.Process.killProcess(android.os.Process.myPid());
									}
								}.execute(updateUrl);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (force_upgrade) {
							mactivity.finish();
							android.os.Process.killProcess(android.os.Process.myPid());
						} else {
							noUpdate();
						}
					}
				}).show();
			} else {
				noUpdate();
			}
		} catch (Exception e) {
			Toast.makeText(mactivity, "检查更新失败,请稍后再试!", Toast.LENGTH_LONG).show();
			// force_upgrade is still false if parsing failed before it was set, so a failed check
			// usually continues through noUpdate; this branch only finishes the activity, without
			// killing the process.
			if (force_upgrade) {
				mactivity.finish();
			} else {
				noUpdate();
			}
			PellevelTools.writeLog(e);
		}

	}

	/**
	 * <font color='red'>当check()之后没有新版本、检查失败、取消非强制更新或其下载失败时</font><br>
	 * 此方法在UI线程中执行，可以用来进行UI 处理
	 */
	public abstract void noUpdate();

}
