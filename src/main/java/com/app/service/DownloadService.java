/*
 * Downloads the file named by the "url" extra into the disk cache directory and shows its progress
 * in one ongoing notification. onStartCommand stores the url and calls downdloadFile, which builds
 * and checks the target path, creates the file, makes it readable and starts an asynchronous
 * download through AchiveInterface. The callback then works on the notification and manager that
 * onCreate prepared, so onCreate must run first. On completion the file is opened with the
 * package-archive type. Every outcome cancels the notification and stops the service.
 */
package com.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.app.R;
import com.app.api.APIInterface;
import com.app.api.AchiveInterface;
import com.app.util.Tools;
import com.yy.util.LogUtils;
import com.yy.util.file.FileUtils;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.string.StringUtils;

import java.io.File;
import java.io.IOException;

/**
 * 下载服务
 */

public class DownloadService extends Service {

	/**
	 * Notification id for every notify and cancel call, so each progress update replaces one entry
	 * rather than adding new ones.
	 */
	private int id_2 = 123456;
	private NotificationManager manager = null;
	private Notification notification = null;

	// 下载地址
	private String url;
	private int downloadCount = 0; // 下载次数

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.e("<----- 创建一个新服务 ----->", "<----- 创建一个新服务 ----->");

		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// Built once per service instance with a custom layout; the download callbacks change this
		// same object and post it again.
		notification = new Notification(android.R.drawable.stat_sys_download,
				"", System.currentTimeMillis());
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.contentView = new RemoteViews(getPackageName(),
				R.layout.download_noti);
		try {
			notification.contentIntent = PendingIntent.getActivity(this, 0,
					new Intent(), 0x08000000);
		} catch (Exception exp) {
			exp.printStackTrace();
		}

		// The bar starts at 0 on a 0–100 scale, which matches the percentages computed in
		// onLoading.
		notification.contentView.setProgressBar(R.id.notificationProgress,
				100, 0, false);
	}

	/**
	 * 下载apk 文件
	 */
	private void downdloadFile() {

		String saveApkPath = FileUtils.getDiskCacheDir(DownloadService.this)
				.getAbsolutePath();

		final String fileName = FileUtils.getFileName(url); // 获取文件名称
		// An empty name returns before any download starts or any notification is posted.
		if (StringUtils.isEmpty(fileName)) {
			return;
		}
		final File filePath = new File(saveApkPath, fileName);
		// A name that holds ".." or a separator could resolve outside the cache directory; the
		// canonical-path check refuses it before the file is created.
		if (!isInsideDir(new File(saveApkPath), filePath)) {
			return;
		}
		// If createNewFile fails, the error is only logged and the download still goes ahead.
		if (!filePath.exists()) {
			try {
				filePath.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// 赋予权限
		String[] command = { "chmod", "644",
				filePath.getPath() };
		// Runs chmod as a child process and waits for it to end. Mode 644 lets other processes
		// read the file, which is later handed to another activity by file Uri.
		ProcessBuilder builder = new ProcessBuilder(command);
		try {
			Process process = builder.start();
			try {
				process.waitFor();
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			} finally {
				process.destroy();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		long diskCacheSize = FileUtils.getUsableSpace(filePath);
		if (LogUtils.DEBUG) {
			LogUtils.e("getPath ===>" + filePath.getPath()
					+ "diskCacheSize =============== " + diskCacheSize + "="
					+ FileUtils.formatSize(diskCacheSize));
		}
		// Usable bytes become whole megabytes by integer division. For example, 5,767,168 bytes
		// gives 5, which is not above 5, so a failure shows the second message.
		final long spaceSize = diskCacheSize / 1024 / 1024;

		APIInterface apiInterface = new AchiveInterface(this);
		apiInterface.download(url, null, filePath.getAbsolutePath(), true,
				1000, new HttpResponeCallBack() {
					// Only tag 0 with a File result counts as completion: the percent and title
					// are set and the installer intent is started. Any other result takes the
					// failure branch.
					@Override
					public void onSuccess(int tag, Object object) {

						// 下载回调
						if (tag == 0 && object instanceof File) {
							// 修改通知栏为下载完成
							notification.contentView.setTextViewText(
									R.id.notificationPercent, "100%");
							notification.contentView.setTextViewText(
									R.id.notificationTitle, fileName);

							// A failed startActivity is caught, so the notification is still
							// cancelled and the service still stopped.
							Uri uri = Uri.fromFile((File) object);
							Intent intent1 = new Intent(Intent.ACTION_VIEW);
							intent1.setDataAndType(uri,
									"application/vnd.android.package-archive");
							intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);

							try {
								startActivity(intent1);
							} catch (Exception e) {
								e.printStackTrace();
							}

							// 删除通知栏通知，同时结束本服务
							manager.cancel(id_2);
							stopSelf();
						} else {
							// 删除通知栏通知，同时结束本服务
							manager.cancel(id_2);
							Tools.showToast(spaceSize > 5 ? "下载失败" : "空间不足");
							stopSelf();
						}
					}

					@Override
					public void onResponeStart(int tag) {
						manager.notify(id_2, notification);
					}

					// The percent is current*100/count in long arithmetic. For example, 512,000 of
					// 2,048,000 bytes gives 25, which sets both the text and the bar before the
					// same id is posted again.
					@Override
					public void onLoading(int tag, long count, long current) {
						if (LogUtils.DEBUG) {
							LogUtils.v("download =onLoading== 下载进度：" + current
									+ "/" + count);
						}
						// 设置当前下载百分比
						notification.contentView
								.setTextViewText(
										R.id.notificationPercent,
										(current * 100 / count) + "%");
						notification.contentView.setProgressBar(
								R.id.notificationProgress, 100,
								(int) (current * 100 / count), false);
						// 更新当前下载进度通知栏
						manager.notify(id_2, notification);
					}

					// Error 416 is sent into onSuccess with tag 0 and filePath, so the existing
					// file is opened as if the download had finished. Any other code cancels the
					// notification and stops the service.
					@Override
					public void onFailure(int tag, Throwable t, int errorNo,
							final String strMsg) {
						// 416，表示请求范围错误，文件可能已经下载
						if (errorNo != 416) {
							// 删除通知栏通知，同时结束本服务
							manager.cancel(id_2);
							Tools.showToast(spaceSize > 5 ? "下载失败" : "空间不足");
							stopSelf();
						} else {
							onSuccess(0, filePath);
						}
					}
				});
	}

	/**
	 * A separator is added to the base before the prefix test, so "/c/dx/a" does not count as
	 * inside "/c/d". An IOException while resolving either path counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base.endsWith(File.separator) ? base
					: base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// A null intent makes getStringExtra throw. The catch then clears all notifications
			// and stops only this start id.
			url = intent.getStringExtra("url");
			downdloadFile();
		} catch (Exception e) {
			Log.e("<----- 强制关闭进程，系统尝试重启服务,Intent为空  ---->", e.toString());
			manager.cancelAll();
			stopSelf(startId);

			e.printStackTrace();
		}

		// START_STICKY asks the system to recreate the service after its process is killed.
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.e("<------ 下载服务停止 ----->", "<------ 下载服务停止 ----->");
	}
}
