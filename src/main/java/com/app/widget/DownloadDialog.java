/*
 * Dialog fragment that downloads an Android package from a URL into the disk cache directory,
 * shows progress in steps of ten percent, and on completion opens the package installer and closes
 * itself. newInstance stores url and type in the arguments. onActivityCreated reads them, prepares
 * the target file, starts the download task and wires the cancel button to that task. Type 1 hides
 * the cancel button until the download fails; any other type shows it from the start. The failure
 * text depends on how much space was free before the download began.
 */
package com.app.widget;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.R;
import com.app.api.APIAsyncTask;
import com.app.api.APIInterface;
import com.app.api.AchiveInterface;
import com.yy.util.LogUtils;
import com.yy.util.file.FileUtils;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.string.StringUtils;

import java.io.File;
import java.io.IOException;

public class DownloadDialog extends DialogFragment {
	
	/**
	 * The last percentage shown, always a multiple of 10; read and advanced by onLoading.
	 */
	private int downloadCount = 0;

	public static DownloadDialog newInstance(int type, String url) {
		DownloadDialog f = new DownloadDialog();
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putInt("type", type);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.download_progress_layout, container,
				false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final String url = getArguments().getString("url");
		final int type = getArguments().getInt("type");
		final TextView title = (TextView) getView().findViewById(R.id.title);
		final TextView progressNum = (TextView) getView().findViewById(R.id.download_count);
		final ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
		final Button button = (Button) getView().findViewById(R.id.btn_cancel);
		String saveApkPath = FileUtils.getDiskCacheDir(getActivity()).getAbsolutePath();
		String fileName = FileUtils.getFileName(url);
		// With an empty file name nothing is downloaded, and the dialog shows only the bare
		// layout.
		if (!StringUtils.isEmpty(fileName)) {
			final File filePath = new File(saveApkPath, fileName);
			if (!filePath.exists()) {
				try {
					// A creation failure is only logged; the download still goes ahead with the
					// same path.
					filePath.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			// make the apk readable by the package installer
			String[] command = {"chmod", "644", filePath.getPath()};
			// waitFor blocks this thread until chmod finishes; an interrupt restores the thread's
			// interrupt flag, and the process is destroyed in every case.
			ProcessBuilder builder = new ProcessBuilder(command);
			try {
			    Process process = builder.start();
			    try {
			        process.waitFor();
			    } catch (InterruptedException e) {
			        Thread.currentThread().interrupt();
			    } finally {
			        process.destroy();
			    }
			} catch (IOException e) {
			    e.printStackTrace();    
			}
			long diskCacheSize = FileUtils.getUsableSpace(filePath);
			if (LogUtils.DEBUG) {
				LogUtils.e("getPath ===>" + filePath.getPath() + "diskCacheSize =============== "+diskCacheSize + "="
						+ FileUtils.formatSize(diskCacheSize));
			}
			// Converts bytes to whole megabytes by integer division, so 10,485,760 bytes give 10.
			// More than 5 selects the generic failure text; otherwise the low-space text is shown.
			final long spaceSize = diskCacheSize/1024/1024;//M
			APIInterface apiInterface = new AchiveInterface(getActivity());
			final APIAsyncTask task = apiInterface.download(url, null,
					filePath.getAbsolutePath(), true, 1000,
					new HttpResponeCallBack() {

						@Override
						public void onSuccess(int tag, Object object) {
							// Only tag 0 with a File result counts as complete; any other result
							// is shown as a failure.
							if(tag == 0 && object instanceof File) {
								title.setText("下载完成");
								progressNum.setText("100%");
								// Adds 100 to whatever progress the loading steps have already
								// added.
								progress.incrementProgressBy(100);
								Uri uri = Uri.fromFile((File)object);
								Intent i = new Intent(Intent.ACTION_VIEW);
								// This MIME type for Android packages makes ACTION_VIEW open the
								// package installer.
								i.setDataAndType(uri, "application/vnd.android.package-archive");
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
								try {
									getActivity().startActivity(i);
								} catch (Exception e2) {
									e2.printStackTrace();
								}
								dismiss();
							}else {
								title.setText(spaceSize > 5 ? "下载失败":"空间不足");
								if (type == 1 && button.getVisibility() != View.VISIBLE) {
									button.setVisibility(View.VISIBLE);
								}
							}
						}
						
						@Override
						public void onResponeStart(int tag) {
							title.setText("正在更新请稍后...");
						}

						@Override
						public void onLoading(int tag, long count,long current) {
							if(LogUtils.DEBUG)
								LogUtils.v("download =onLoading== 下载进度："+current+"/"+count);
							// The first call always steps to 10%. After that, a step happens only
							// when the real percentage exceeds the shown one by more than 10, so a
							// shown 20 moves to 30 only once the real value reaches 31. Each call
							// moves at most one step.
							if (downloadCount == 0
									|| (int) ((current * 100) / count) - 10 > downloadCount) {
								downloadCount = downloadCount + 10;
								try {
									// Posts the view updates to the main thread; if getActivity()
									// returns null after detach, the catch absorbs the exception.
									getActivity().runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											progressNum.setText(downloadCount+"%");
											progress.incrementProgressBy(10);
										}
									});
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(int tag, Throwable t,
								int errorNo, String strMsg) {
							// HTTP 416 (range not satisfiable) is treated as an already complete
							// file and routed to onSuccess with tag 0 and the local file.
							if(errorNo != 416) {
								title.setText(spaceSize > 5 ? "下载失败":"空间不足");
								if (type == 1 && button.getVisibility() != View.VISIBLE) {
									button.setVisibility(View.VISIBLE);
								}
							} else {
								onSuccess(0, filePath);
							}
						}

					});
			if (type == 1) {
				button.setVisibility(View.GONE);
			}else {
				button.setVisibility(View.VISIBLE);
			}
			button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setCancelable(true);
					// Cancels the running download task before closing the dialog, so no callbacks
					// keep updating the views.
					task.cancel(true);
					dismiss();
				}
			});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No title bar; theme 0 leaves the choice of dialog theme to DialogFragment.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		try {
			super.show(manager, tag);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(this, tag);
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		// Returns -1 instead of a back-stack id when showing throws because the state was already
		// saved.
		int rtn = -1;
		try {
			rtn = super.show(transaction, tag);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return rtn;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}
	
	@Override
	public void dismiss() {
		try {
			// Allows dismissal after the host has saved its state; plain dismiss is tried only if
			// that throws.
			super.dismissAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
			super.dismiss();
		}
	}
}
