/*
 * Keeps saved login accounts in a local database through one shared FinalDb handle. The
 * constructor picks where the database file lives, and getInstance hands out one lazily built
 * instance. The save, list and delete methods each run their database work off the calling thread.
 * Writes use plain threads and report nothing back; only the list read returns data, through an
 * IGetDBCallBack.
 */
package com.app.db;

import android.content.Context;
import android.os.Environment;

import com.app.model.AccountInfo;
import com.app.util.Tools;
import com.yy.core.AsyncTask;
import com.yy.util.LogUtils;
import com.yy.util.db.FinalDb;
import com.yy.util.file.FileConstants;

import java.util.List;

public class YYAccountDb{
		private static YYAccountDb instance = null;

		/**
		 * Uses the external storage path plus FileConstants.RESOURCE_DIRECTORY when
		 * LogUtils.IS_DB_TO_SDCARD is on or Tools.isInternalMemoryFull reports true; otherwise
		 * FinalDb.create uses its default location. dbName already holds "account.db" here,
		 * because field initializers run before the constructor body.
		 */
		public YYAccountDb(Context context) {
			//先判断是否要把数据库放到sdcard中
			if(LogUtils.IS_DB_TO_SDCARD || Tools.isInternalMemoryFull(context,true)) {
				db = FinalDb.create(context, Environment.getExternalStorageDirectory().getPath()
						+ FileConstants.RESOURCE_DIRECTORY, dbName, true);
			} else {
				db = FinalDb.create(context, dbName);
			}
			if (LogUtils.DEBUG) {
				LogUtils.d("isInternalMemoryFull YYAccountDb db path "+db.getPath());
			}
		}
		
		private String dbName = "account.db"; 

		private final FinalDb db;

		/**
		 * Synchronized so that concurrent first callers still share one instance; only the context
		 * passed on the very first call is ever used.
		 */
		public static synchronized YYAccountDb getInstance(Context context) {
			if (instance == null) {
				instance = new YYAccountDb(context);
			}
			return instance;
		}
		
		/**
		 * 保存当前登陆的账号信息
		 */
		public void saveAccountInfo(final AccountInfo account) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Keyed by the member id, so saving the same account again updates its row
					// instead of adding a second one.
					db.saveOrUpdate(account, account.getMemberId(), AccountInfo.class);
				}
			}).start();
		}
		
		public void getAccountList(final IGetDBCallBack<List<AccountInfo>> listener) {
			new AsyncTask<Void, Void, List<AccountInfo>>() {

				@Override
				protected List<AccountInfo> doInBackground(Void... params) {
					// Newest first, ordered by the time column descending.
					List<AccountInfo> list = db.findAll(AccountInfo.class, "time desc");
					return list;
				}

				@Override
				protected void onPostExecute(List<AccountInfo> result) {
					// Passes the list straight to the listener, with no null or empty check.
					listener.callBack(result);
				}
			}.execute();
		}

		/**
		 * 删除保存的账号
		 */
		public void deleteAccount(final String memberId) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Both calls take the member id and run in this order on the same background
					// thread; the caller is not told when they finish.
					db.deleteDb(memberId);
					db.deleteById(AccountInfo.class,memberId);
				}
			}).start();
		}
		
		public static interface IGetDBCallBack<T> {
			void callBack(T t);
		}
}
