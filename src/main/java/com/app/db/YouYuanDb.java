/*
 * Keeps a per-account local SQLite store, through the FinalDb helper, for message-box members,
 * chat messages, reply messages, task state and key/value settings. The constructor picks the file
 * name from the current member id and picks the storage location. clearDbInstance discards both
 * the instance and the static db handle, so the next getInstance opens the file of whichever
 * account is current then. Writes mostly run on new threads and report nothing back. Reads run in
 * AsyncTask subclasses and hand their result to an IGetDBCallBack from onPostExecute. Settings are
 * DBCfg rows keyed by a string, written by saveConfig and read by getConfig.
 */
package com.app.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.app.YYApplication;
import com.app.constants.ConfigConstants;
import com.app.model.Area;
import com.app.model.DBCfg;
import com.app.model.DBMember;
import com.app.model.DBTask;
import com.app.model.Image;
import com.app.model.Member;
import com.app.model.Message;
import com.app.model.MessageBox;
import com.app.model.WeiXinMessage;
import com.app.model.db.DBPostMyInfo;
import com.app.model.db.DBSayHello;
import com.app.model.nearby.NewReplyMsg;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.yy.core.AsyncTask;
import com.yy.util.LogUtils;
import com.yy.util.date.DateUtils;
import com.yy.util.db.FinalDb;
import com.yy.util.db.sqlite.DbModel;
import com.yy.util.file.FileConstants;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class YouYuanDb {

	/**
	 * Built lazily by either getInstance overload and set back to null by clearDbInstance.
	 */
	private static YouYuanDb instance;
	private Context context;
	/**
	 * Static handle used by every method below and by the background threads they start. It is
	 * null after clearDbInstance until the next getInstance.
	 */
	private static FinalDb db;
	/**
	 * Base file name without the .db suffix, fixed in the constructor; clearDbInstance passes it
	 * to clearDaoMap.
	 */
	private String dbName = "";

	/**
	 * 数据库版本号
	 */
	private int version = 50030001;
	/**
	 * The two old schema versions that onUpgrade can bring up to version, each with its own list
	 * of added columns.
	 */
	private int mOldVersion2 = 50020600;
	private int mOldVersion = 50020300;
	/**
	 * 数据库升级回调
	 */
	private FinalDb.DbUpdateListener dbUpdateListener = new FinalDb.DbUpdateListener() {

		// Adds columns to yy_db_member only for exact pairs of old and new version; any other pair
		// changes nothing. Example: going from 50020300 to 50030001 runs the second branch and
		// adds loginTime, isVipUser, exitTimes and isSeeAgain. Within a branch, a failing ALTER
		// throws SQLException. That skips the branch's later statements, and the exception is only
		// printed.
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion2, int newVersion) {
			if (LogUtils.DEBUG) {
				LogUtils.d("更新数据库了oldVersion " + oldVersion2 + ", newVersion "
						+ newVersion);
			}

			if (oldVersion2 == mOldVersion2 && newVersion == version) {
				try {
					db.execSQL("alter table yy_db_member add exitTimes int");
					db.execSQL("alter table yy_db_member add isSeeAgain int");
					if (LogUtils.DEBUG) {
						LogUtils.d("更新数据库了oldVersion2");
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if (oldVersion2 == mOldVersion && newVersion == version) {
				try {
					db.execSQL("alter table yy_db_member add loginTime text");
					db.execSQL("alter table yy_db_member add isVipUser int");
					db.execSQL("alter table yy_db_member add exitTimes int");
					db.execSQL("alter table yy_db_member add isSeeAgain int");
					if (LogUtils.DEBUG) {
						LogUtils.d("更新数据库了oldVersion");
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			// An old version of 1 predates isFollow as well as loginTime and isVipUser.
			if (oldVersion2 == 1 && newVersion == version) {
				try {
					db.execSQL("alter table yy_db_member add isFollow int");
					db.execSQL("alter table yy_db_member add loginTime text");
					db.execSQL("alter table yy_db_member add isVipUser int");
					if (LogUtils.DEBUG) {
						LogUtils.d("更新数据库了oldVersion=1");
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Synchronized so that concurrent first calls share one instance. The Context is used only
	 * when no instance exists yet; later calls ignore it.
	 */
	public synchronized static YouYuanDb getInstance(Context context) {
		if (instance == null) {
			instance = new YouYuanDb(context);
		}

		return instance;
	}

	/**
	 * Same as the overload above, but uses the application object as the Context.
	 */
	public synchronized static YouYuanDb getInstance() {
		if (instance == null) {
			instance = new YouYuanDb(YYApplication.getInstance());
		}
		return instance;
	}

	/**
	 * Calls getInstance first, so if no instance exists one is opened just to be discarded.
	 * Afterwards both instance and db are null, and the next getInstance runs the constructor
	 * again for the member current at that time.
	 */
	public static void clearDbInstance() {
		try {
			YouYuanDb yydDb = getInstance();
			db.clearDaoMap(instance.dbName);
			yydDb.dbName = null;
			db = null;
			instance = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds the file name in three steps: the member id saved in preferences, then the id of the
	 * application's current member when it has one, then umsAppName if the name is still empty.
	 * Example: package com.app and member 123 give the file com.app123.db.
	 */
	public YouYuanDb(Context context) {
		this.context = context;
		// 每个登录账号都创建一个独立的数据库
		dbName = createDbName(context,
				YYPreferences.getInstance(context).getCurrentMemberId());
		currUserGender = -1;

		YYApplication app = YYApplication.getInstance();
		if (app != null) {
			Member currMember = app.getCurrentMember();
			if (currMember != null && !StringUtils.isEmpty(currMember.getId())) {
				dbName = createDbName(context, currMember.getId());
			}
		}
		if (StringUtils.isEmpty(dbName)) {
			dbName = ConfigConstants.umsAppName;
		}
		if (LogUtils.DEBUG) {
			LogUtils.v("数据库名称：getCurrentMember id  " + dbName);
		}

		// Internal storage is used unless the debug flag asks for the SD card or internal memory
		// is reported full. The external path is the external storage directory plus
		// RESOURCE_DIRECTORY, and that branch passes true as the debug argument.
		if (!LogUtils.IS_DB_TO_SDCARD
				&& !Tools.isInternalMemoryFull(context, false)) {
			db = FinalDb.create(context, dbName + ".db", LogUtils.DEBUG, version,
					dbUpdateListener);
		} else {
			db = FinalDb.create(context, Environment
					.getExternalStorageDirectory().getPath()
					+ FileConstants.RESOURCE_DIRECTORY, dbName + ".db", true, version,
					dbUpdateListener);
		}
		if (LogUtils.DEBUG) {
			LogUtils.d("isInternalMemoryFull YouYuanDb db path " + db.getPath());
		}
	}

	/**
	 * Plain concatenation with no separator: the package name followed by the id.
	 */
	private String createDbName(Context context, String userId) {
		return context.getPackageName() + userId;
	}

	/**
	 * 保存私信
	 * 
	 * @param listMessageBox
	 */
	public void saveMessageBoxAsync(final List<MessageBox> listMessageBox) {
		// In debug builds, logs the caller's file, method and line. These come from element 1 of a
		// fresh stack trace, which is the method that called saveMessageBoxAsync.
		if (LogUtils.DEBUG) {
			final StackTraceElement[] tmpStaTraEle = new Throwable()
					.getStackTrace();
			String flag = tmpStaTraEle[1].getFileName() + "->"
					+ tmpStaTraEle[1].getMethodName() + "->"
					+ tmpStaTraEle[1].getLineNumber() + ":";
			String output = String.format("[%s] %s", flag,
					"saveMessageBoxAsync 1");
			LogUtils.v(output);
		}
		// Saves on a new thread and returns at once, so the caller is not told when the rows are
		// written. Use the overload with ISaveOkListener to get that signal.
		new Thread(new Runnable() {

			@Override
			public void run() {
				saveMessageBox(listMessageBox);
			}
		}).start();

	}

	/**
	 * Same as the overload above, then calls onSaveOk on that same background thread after
	 * saveMessageBox returns; a null listener is allowed.
	 */
	public void saveMessageBoxAsync(final List<MessageBox> listMessageBox,
			final ISaveOkListener iSaveOkListener) {
		if (LogUtils.DEBUG) {
			final StackTraceElement[] tmpStaTraEle = new Throwable()
					.getStackTrace();
			String flag = tmpStaTraEle[1].getFileName() + "->"
					+ tmpStaTraEle[1].getMethodName() + "->"
					+ tmpStaTraEle[1].getLineNumber() + ":";
			String output = String.format("[%s] %s", flag,
					"saveMessageBoxAsync 2");
			LogUtils.v(output);
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				saveMessageBox(listMessageBox);
				if (iSaveOkListener != null) {
					iSaveOkListener.onSaveOk();
				}
			}
		}).start();

	}

	/** 当前登录的用户的性别，-1 初始化值 **/
	private int currUserGender = -1;

	/**
	 * Copies each message box's member into a DBMember row and saves it with saveOrUpdate under
	 * the member id. It skips boxes owned by another account and, when the current gender is
	 * known, members of that same gender. Runs on the caller's thread.
	 */
	public void saveMessageBox(List<MessageBox> listMessageBox) {
		YYApplication app = YYApplication.getInstance();
		Member currMember = app.getCurrentMember();
		// With no current member, the field keeps the gender from an earlier call, or -1 on the
		// first call; -1 turns the gender filter off.
		if (currMember != null) {
			currUserGender = currMember.getGender();
		}
		for (MessageBox messageBox : listMessageBox) {
			// 跳过不属于当前用户的私信
			String currMemId = messageBox.getOwnedMemberId();
			// A box is skipped only when both ids are known and differ; a null ownedMemberId or a
			// missing current member lets it through.
			if (currMember != null
					&& (currMemId != null && !currMemId.equals(currMember
							.getId()))) {
				if (LogUtils.DEBUG) {
					LogUtils.d("当前收到的私信息不为当前用户所有！");
				}
				continue;
			}

			Member member = messageBox.getMember();
			if (member != null) {
				if (currUserGender > -1) {// 只保存异性会员
					// This fixed id is given the gender opposite the current user's, so the
					// same-gender check below never drops it. Example: current gender 1 sets it to
					// 0, and current gender 0 sets it to 1.
					if ("1000001".equals(member.getId())) {// 管理员是当前用户的异性
						member.setGender(currUserGender == 1 ? 0 : 1);
						if (LogUtils.DEBUG) {
							LogUtils.e("修改管理员信性别： " + member.getGender());
						}
					}
					if (currUserGender == member.getGender()) {
						if (LogUtils.DEBUG) {
							LogUtils.e("保存信箱数据错误：用户 " + member.getNickName()
									+ " 与当前用户是同性");
						}
						continue;// 跳过同性会员，不保存
					}
				}

				// Unread is the inverse of the box's isRead flag. It is set on the member before
				// memberCopyDbMember, which carries it into the row.
				member.setUnread(!messageBox.isRead());
				member.setHasDouBiRelation(messageBox.getHasDouBiRelation());
				if (LogUtils.DEBUG) {
					LogUtils.d("saveMessageBox====id " + member.getId() + ", isRead "
							+ (messageBox.isRead()) + ", member isUnread "
							+ member.isUnread());
				}
				DBMember dbMember = memberCopyDbMember(member);
				if (dbMember != null) {
					String time = messageBox.getTime();
					// A missing time becomes the present time in yyyy-MM-dd HH:mm. In that
					// fixed-width form, text order matches time order, which the time desc sorts
					// in the readers depend on.
					if (StringUtils.isEmpty(time)) {
						time = DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm");
					}
					dbMember.setTime(time);
					dbMember.setMessageBoxId(messageBox.getId());
					db.saveOrUpdate(dbMember, dbMember.getId(), DBMember.class);
				}
			}
		}
	}

	/**
	 * Cursor-style paging. It loads every row sorted unread first and then newest time, skips up
	 * to and including the row whose id equals preId ignoring case, and collects up to size
	 * members after it. Example: rows A, B, C, D with preId B and size 2 yield C and D, while a
	 * null preId starts at A. An unknown preId gives an empty list; an empty table or an exception
	 * gives null.
	 */
	public void getPaginationMessageBox(final IGetDBCallBack<List<Member>> listener,
			final int size, final String preId) {
		YYApplication app = YYApplication.getInstance();
		Member currMember = app.getCurrentMember();
		// currUserGender is refreshed here, but of the methods shown only saveMessageBox reads it.
		if (currMember != null) {
			currUserGender = currMember.getGender();
		}
		new AsyncTask<Void, Void, List<Member>>() {

			protected List<Member> doInBackground(Void... params) {
				List<Member> listMember = null;
				try {
					List<DBMember> messageBoxIdList = db.findAll(DBMember.class,
							"isUnread desc, time desc");

					boolean find = false;

					if (preId == null) {
						find = true;
					}

					if (messageBoxIdList != null && messageBoxIdList.size() > 0) {
						listMember = new ArrayList<Member>();

						for (DBMember member : messageBoxIdList) {
							if (find) {
								Member tmpMember = memberCopyDbDBMember(member);
								if (tmpMember != null) {
									listMember.add(tmpMember);
								}

								// The limit is checked after adding, so a size of 0 or less still
								// yields one member.
								if (listMember.size() >= size) {
									break;
								}
							} else {
								if (preId.equalsIgnoreCase(member.getId())) {
									find = true;
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					listMember = null;
				}
				return listMember;
			}

			protected void onPostExecute(List<Member> result) {
				listener.callBack(result);
			}
		}.execute();
	}

	/**
	 * Offset paging done in SQL: size and start are appended to the order clause as limit and
	 * Offset. Example: size 20 and start 40 return rows 41 to 60 of the unread-first, newest-first
	 * order. No rows gives null, not an empty list.
	 */
	public void getAllMessageBox(final IGetDBCallBack<List<Member>> listener,
			final int size, final int start) {
		YYApplication app = YYApplication.getInstance();
		Member currMember = app.getCurrentMember();
		if (currMember != null) {
			currUserGender = currMember.getGender();
		}
		new AsyncTask<Void, Void, List<Member>>() {

			protected List<Member> doInBackground(Void... params) {
				List<Member> listMember = null;
				try {
					List<DBMember> messageBoxIdList = db.findAll(DBMember.class,
							"isUnread desc, time desc limit " + size
									+ " Offset " + start);
					if (messageBoxIdList != null && messageBoxIdList.size() > 0) {
						listMember = new ArrayList<Member>();

						for (DBMember member : messageBoxIdList) {
							Member tmpMember = memberCopyDbDBMember(member);
							if (tmpMember != null) {
								listMember.add(tmpMember);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					listMember = null;
				}
				return listMember;
			}

			protected void onPostExecute(List<Member> result) {
				listener.callBack(result);
			}
		}.execute();
	}

	/**
	 * Unread rows only, newest first, with no limit; null when none match or on error.
	 */
	public void getUnreadMessageBox(
			final IGetDBCallBack<List<Member>> listener) {
		YYApplication app = YYApplication.getInstance();
		Member currMember = app.getCurrentMember();
		if (currMember != null) {
			currUserGender = currMember.getGender();
		}
		new AsyncTask<Void, Void, List<Member>>() {

			protected List<Member> doInBackground(Void... params) {
				List<Member> listMember = null;
				try {
					List<DBMember> messageBoxIdList = db.findAllByWhere(
							DBMember.class, "isUnread=1", "time desc");
					if (messageBoxIdList != null && messageBoxIdList.size() > 0) {
						listMember = new ArrayList<Member>();

						for (DBMember member : messageBoxIdList) {
							Member tmpMember = memberCopyDbDBMember(member);
							if (tmpMember != null) {
								listMember.add(tmpMember);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					listMember = null;
				}
				return listMember;
			}

			protected void onPostExecute(List<Member> result) {
				listener.callBack(result);
			}
		}.execute();
	}

	/**
	 * Counts every yy_db_member row. Errors are printed and reported as 0, so 0 does not tell an
	 * empty table from a failure.
	 */
	public void getAllMessageBoxCount(final IGetDBCallBack<Integer> listener) {
		YYApplication app = YYApplication.getInstance();
		Member currMember = app.getCurrentMember();
		if (currMember != null) {
			currUserGender = currMember.getGender();
		}
		new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				Integer count = 0;

				try {
					DbModel model = db
							.findDbModelBySQL("select count(*) from yy_db_member");
					if (model != null) {
						count = model.getInt("count(*)");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return count;
			}

			@Override
			protected void onPostExecute(Integer result) {
				listener.callBack(result);
			}

		}.execute();
	}

	/**
	 * Same as the total count above, but only for rows with isUnread=1.
	 */
	public void getUnreadMessageBoxCount(final IGetDBCallBack<Integer> listener) {
		YYApplication app = YYApplication.getInstance();
		Member currMember = app.getCurrentMember();
		if (currMember != null) {
			currUserGender = currMember.getGender();
		}
		new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				Integer count = 0;

				try {
					DbModel model = db
							.findDbModelBySQL("select count(*) from yy_db_member where isUnread=1");
					if (model != null) {
						count = model.getInt("count(*)");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return count;
			}

			@Override
			protected void onPostExecute(Integer result) {
				listener.callBack(result);
			}

		}.execute();
	}

	/**
	 * Yields the stored message box id for a member, or null when the member has no row or the
	 * lookup fails.
	 */
	public void getMessageBoxId(final String memberId,
			final IGetDBCallBack<String> listener) {

		new AsyncTask<Void, Void, String>() {

			protected String doInBackground(Void... params) {
				String messageBoxId = null;
				try {
					DBMember member = db.findById(memberId, DBMember.class);
					if (member != null) {
						messageBoxId = member.getMessageBoxId();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return messageBoxId;
			}

			protected void onPostExecute(String result) {
				listener.callBack(result);
			}
		}.execute();
	}

	/** 清除信箱数据库 **/
	public void deleteAllMessageCache() {
		// Runs dropDb on a new thread and returns before it finishes. The call is made on the
		// shared handle as a whole, not on one entity class as the other delete calls are.
		new Thread(new Runnable() {
			@Override
			public void run() {
				db.dropDb();
			}
		}).start();
	}

	/**
	 * 删除信箱中的会员记录，并标记已有会员被删除
	 */
	public void deleteMessageMem(final String memId) {
		// Deletes the member row, then sets the isDelete setting to true if it is not already. It
		// stays true until setMsgMemberDelete(false) is called.
		new Thread(new Runnable() {
			@Override
			public void run() {
				db.deleteById(DBMember.class, memId);
				if (!isMsgMemberDelete()) {
					setMsgMemberDelete(true);
				}
			}
		}).start();

	}

	/**
	 * Key of the DBCfg row that holds the text of a boolean.
	 */
	private static String KEY_ISDELETE = "isDelete";

	/**
	 * Stored as the text of the boolean and written asynchronously by saveConfig.
	 */
	public void setMsgMemberDelete(boolean bool) {
		saveConfig(KEY_ISDELETE, String.valueOf(bool));
	}

	/**
	 * A missing or empty setting reads as false. Otherwise Boolean.valueOf is used, so any text
	 * other than true, ignoring case, is false.
	 */
	public void isMsgMemberDelete(final IGetDBCallBack<Boolean> listener) {
		new AsyncTask<Void, Void, Boolean>() {

			protected Boolean doInBackground(Void... params) {
				Boolean isDelete = null;
				try {
					String str = getConfig(KEY_ISDELETE);
					if (StringUtils.isEmpty(str)) {
						isDelete = false;
					} else {
						isDelete = Boolean.valueOf(str);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				return isDelete;
			}

			protected void onPostExecute(Boolean result) {
				listener.callBack(result);
			}
		}.execute();
	}

	/**
	 * Blocking variant of the method above; it queries on the calling thread.
	 */
	public boolean isMsgMemberDelete() {
		String str = getConfig(KEY_ISDELETE);
		if (StringUtils.isEmpty(str)) {
			return false;
		} else {
			return Boolean.valueOf(str);
		}
	}

	/**
	 * 给DbMember 设置 未读 状态，查不到时等待后重试一次
	 * 
	 * @param memberId
	 * @param isRead
	 */
	public void setRead(final String memberId, final boolean isRead) {
		// If the row is missing, waits 2 seconds and looks once more, because the row may still be
		// written by a save running on another thread. If it is still missing, nothing changes.
		// The boolean passed in goes to setUnread exactly as given.
		new Thread(new Runnable() {
			@Override
			public void run() {
				DBMember dbMember = db.findById(memberId, DBMember.class);
				if (LogUtils.DEBUG) {
					LogUtils.e("更新数据库消息状态setRead " + dbMember + ", memberId " + memberId
							+ ", isRead " + (isRead));
				}
				if (dbMember == null) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
					dbMember = db.findById(memberId, DBMember.class);
				}
				if (dbMember != null) {
					dbMember.setUnread(isRead);
					db.update(dbMember);

					if (!isRead) {
					}
				}
			}
		}).start();
	}

	/**
	 * Same lookup, 2 second retry and update as setRead, applied to the hasDouBiRelation value.
	 */
	public void setHasDouBiRelation(final String memberId,
			final int hasDouBiRelation) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				DBMember dbMember = db.findById(memberId, DBMember.class);
				if (LogUtils.DEBUG) {
					LogUtils.e("更新数据库消息状态setRead " + dbMember + ", memberId " + memberId
							+ ", hasDouBiRelation " + (hasDouBiRelation));
				}
				if (dbMember == null) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
					dbMember = db.findById(memberId, DBMember.class);
				}
				if (dbMember != null) {
					dbMember.setHasDouBiRelation(hasDouBiRelation);
					db.update(dbMember);
				}
			}
		}).start();
	}

	/**
	 * Yields -1 when the member has no row or the lookup fails.
	 */
	public void getHasDouBiRelation(final String memberId,
			final IGetDBCallBack<Integer> listener) {
		new AsyncTask<Void, Void, Integer>() {

			protected Integer doInBackground(Void... params) {
				Integer hasDouBiRelation = -1;
				try {
					DBMember member = db.findById(memberId, DBMember.class);
					if (member != null) {
						hasDouBiRelation = member.getHasDouBiRelation();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return hasDouBiRelation;
			}

			protected void onPostExecute(Integer result) {
				listener.callBack(result);
			}
		}.execute();
	}

	/**
	 * Notified once when setBatchRead finishes; the result passed is always true.
	 */
	public interface IBatchUpdateRead {
		public void updateReadFinished(final boolean result);
	}

	/** 批量设置会员的未读状态 **/
	public void setBatchRead(final List<Member> listMembers,
			final ArrayList<String> ids, final boolean isRead,
			final IBatchUpdateRead updateRead) {

		// For each id, finds the first member in listMembers with that id and updates that row's
		// unread flag; ids with no matching member are skipped. Each missing row costs a 2 second
		// wait before its single retry, so n missing rows delay the callback by about 2n seconds.
		new AsyncTask<Void, Void, Boolean>() {

			protected Boolean doInBackground(Void... params) {
				for (String id : ids) {
					for (Member member : listMembers) {
						String memberId = member.getId();
						if (id.equals(memberId)) {
							DBMember dbMember = db.findById(memberId,
									DBMember.class);
							if (LogUtils.DEBUG) {
								LogUtils.e("更新数据库消息状态setRead " + dbMember + ", memberId "
										+ memberId + ", isRead " + (isRead));
							}

							if (dbMember == null) {
								try {
									Thread.sleep(2000);
								} catch (InterruptedException ex) {
									ex.printStackTrace();
								}
								dbMember = db.findById(memberId, DBMember.class);
							}
							if (dbMember != null) {
								dbMember.setUnread(isRead);
								db.update(dbMember);
							}
							// Stops at the first member with this id, so repeated members are
							// handled once per id, while a repeated id is handled again.
							break;
						}
					}
				}
				return true;
			}

			protected void onPostExecute(Boolean result) {
				updateRead.updateReadFinished(result);
			}
		}.execute();
	}

	/**
	 * Does nothing when listMessage is null or empty. Otherwise it stores lastMsgId as a setting
	 * keyed by the member id, writes the member as a read row stamped with the current time, then
	 * tags each message with the member id and saves it. A null lastMsgId is dropped by
	 * saveConfig.
	 */
	public void saveMessageInfo(final Member member, final String lastMsgId,
			final ArrayList<Message> listMessage) {
		if (member == null) {
			return;
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				if (listMessage != null && listMessage.size() > 0) {// 最后的元素id，用于下次加载数据
					String memberId = member.getId();
					// The member id itself is the DBCfg key, and getLastMsgId reads it back under
					// the same key.
					saveConfig(memberId, lastMsgId);

					// 将会员信息保存进数据库,此时member没有未读
					DBMember dbMember = memberCopyDbMember(member);
					if (dbMember != null) {
						dbMember.setUnread(false);
						dbMember.setTime(DateUtils
								.getNowDateFormat("yyyy-MM-dd HH:mm"));
						db.insertMemberInfo(dbMember, dbMember.getId(),
								DBMember.class, Message.class);
					}

					for (Message message : listMessage) {
						if (message != null) {
							message.setMemberId(memberId);
							db.saveOrUpdate(message, memberId, Message.class);
						}
					}
				}
			}

		}).start();
	}

	/**
	 * Loads all messages for one member through a where clause built by String.format; a null id
	 * formats as memberId='null'. Yields null on error.
	 */
	public void getMemberMessageInfo(final String memberId,
			final IGetDBCallBack<List<Message>> listener) {
		new AsyncTask<Void, Void, List<Message>>() {

			protected List<Message> doInBackground(Void... params) {
				List<Message> listMessage = null;
				try {
					// 转义单引号，避免拼接进 where 条件时被注入
					listMessage = db.findAllByWhere(Message.class,
							String.format("memberId='%s'", memberId == null ? null
									: memberId.replace("'", "''")));
					if (LogUtils.DEBUG) {
						LogUtils.e("getMemberMessageInfo获取会员："
								+ memberId
								+ "的聊天记录list size "
								+ (listMessage != null ? listMessage.size() : 0));
					}
				} catch (Exception e) {
					e.printStackTrace();
					listMessage = null;
				}
				return listMessage;
			}

			protected void onPostExecute(List<Message> result) {
				listener.callBack(result);
			}
		}.execute();
	}

	/**
	 * 给Message 设置 未读 状态
	 * 
	 * @param messageId
	 * @param isUnread
	 */
	public void setMessageAudioUnread(final String messageId,
			final boolean isUnread) {
		// Same find, wait 2 seconds and find again pattern as setRead, applied to a Message row's
		// audio-unread flag.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = db.findById(messageId, Message.class);
				if (LogUtils.DEBUG) {
					LogUtils.e("更新数据库消息状态setRead " + message + ", memberId "
							+ messageId + ", isUnread " + isUnread);
				}
				if (message == null) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
					message = db.findById(messageId, Message.class);
				}
				if (message != null) {
					message.setAudioUnread(isUnread);
					db.update(message);
				}
			}
		}).start();
	}

	/**
	 * The result is the message's audio-unread flag. It defaults to true when the message is not
	 * found or the lookup fails.
	 */
	public void isMessageAudioUnread(final String messageId,
			final IGetDBCallBack<Boolean> listener) {
		new AsyncTask<Void, Void, Boolean>() {

			protected Boolean doInBackground(Void... params) {
				Boolean isRead = true;

				try {
					Message message = db.findById(messageId, Message.class);
					if (message != null) {
						isRead = message.isAudioUnread();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return isRead;
			}

			protected void onPostExecute(Boolean result) {
				listener.callBack(result);
			}
		}.execute();
	}

	/**
	 * Reads the id that saveMessageInfo stored for this member. A missing or empty value becomes
	 * the empty string; an exception leaves null.
	 */
	public void getLastMsgId(final String memberId,
			final IGetDBCallBack<String> listener) {
		new AsyncTask<Void, Void, String>() {

			protected String doInBackground(Void... params) {
				String lastId = null;
				try {
					lastId = getConfig(memberId);
					if (StringUtils.isEmpty(lastId)) {
						lastId = "";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return lastId;
			}

			protected void onPostExecute(String result) {
				listener.callBack(result);
			}
		}.execute();
	}

	/**
	 * Uses the stored login time as the task's key and does nothing when none is stored.
	 * setLoginTime must have been written, not just started, before this call.
	 */
	public void saveTaskState(final DBTask task) {
		final String loginTime = getConfig(KEY_LOGIN_TIME);
		if (StringUtils.isEmpty(loginTime)) {
			return;
		}
		saveTaskState(task, loginTime);
	}

	/**
	 * Saves on a new thread, keyed by the given login time. A null task, or a null db handle when
	 * the thread runs, skips the save.
	 */
	public void saveTaskState(final DBTask task, final String loginTime) {
		if (task == null) {
			return;
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				if (db != null) {
					db.saveOrUpdate(task, loginTime, DBTask.class);
				}
			}

		}).start();
	}

	/**
	 * DBCfg keys; their values are stored and read as text.
	 */
	private static final String KEY_LOGIN_TIME = "loginTime";
	private static final String KEY_AREAID = "areaId";
	private static final String KEY_AREANAME = "areaName";

	/**
	 * Looks the task up by the stored login time. Yields null when no login time is stored, no
	 * task exists or the lookup fails.
	 */
	public void getTaskStateAsync(final IGetDBCallBack<DBTask> listener) {
		new AsyncTask<Void, Void, DBTask>() {

			@Override
			protected DBTask doInBackground(Void... params) {
				DBTask task = null;
				try {
					String loginTime = getConfig(KEY_LOGIN_TIME);
					if (!StringUtils.isEmpty(loginTime)) {
						task = db.findById(loginTime, DBTask.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return task;
			}

			@Override
			protected void onPostExecute(DBTask result) {
				listener.callBack(result);
			}

		}.execute();
	}

	/**
	 * Blocking variant of getTaskStateAsync that runs on the calling thread.
	 */
	public DBTask getTaskState() {
		DBTask task = null;
		try {
			String loginTime = getConfig(KEY_LOGIN_TIME);
			if (!StringUtils.isEmpty(loginTime)) {
				task = db.findById(loginTime, DBTask.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return task;
	}

	/**
	 * Yields the empty string when no login time is stored, and null only if the lookup throws.
	 */
	public void getLoginTime(final IGetDBCallBack<String> listener) {
		new AsyncTask<Void, Void, String>() {

			protected String doInBackground(Void... params) {
				String loginTime = null;
				try {
					loginTime = getConfig(KEY_LOGIN_TIME);
					if (StringUtils.isEmpty(loginTime)) {
						loginTime = "";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return loginTime;
			}

			protected void onPostExecute(String result) {
				listener.callBack(result);
			}
		}.execute();
	}

	/**
	 * Written asynchronously; a null argument is ignored by saveConfig.
	 */
	public void setLoginTime(String loginTime) {
		saveConfig(KEY_LOGIN_TIME, loginTime);
	}

	private static final String KEY_STEP_INDEX = "stepIndex";

	/**
	 * Stored as decimal text.
	 */
	public void saveAsk4InfoStepIndex(int stepIndex) {
		saveConfig(KEY_STEP_INDEX, String.valueOf(stepIndex));
	}

	/**
	 * Defaults to 5 when nothing is stored. Text that Integer.valueOf cannot parse throws, is
	 * printed, and leaves null for the callback.
	 */
	public void getAsk4InfoStepIndex(final IGetDBCallBack<Integer> listener) {
		new AsyncTask<Void, Void, Integer>() {

			protected Integer doInBackground(Void... params) {
				Integer stepIndex = null;
				try {
					String str = getConfig(KEY_STEP_INDEX);
					if (StringUtils.isEmpty(str)) {
						stepIndex = 5;
					} else {
						stepIndex = Integer.valueOf(str);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return stepIndex;
			}

			protected void onPostExecute(Integer result) {
				listener.callBack(result);
			}
		}.execute();
	}

	/**
	 * Runs synchronously on the calling thread, unlike most writes here.
	 */
	public void clearTaskState() {
		db.deleteAll(DBTask.class);
	}

	/**
	 * Keeps only the province name and id, as two settings. A null area is ignored, and a null
	 * field is skipped by saveConfig.
	 */
	public void setYuanFenArea(Area yuanFenArea) {
		if (yuanFenArea != null) {
			saveConfig(KEY_AREANAME, yuanFenArea.getProvinceName());
			saveConfig(KEY_AREAID, yuanFenArea.getProvinceId());
		}
	}

	/**
	 * An area is built only when a province name is stored; its id may then be null if that
	 * setting is missing.
	 */
	public void getYuanFenArea(final IGetDBCallBack<Area> listener) {
		new AsyncTask<Void, Void, Area>() {

			protected Area doInBackground(Void... params) {
				Area yuanFenArea = null;
				try {
					String areaName = getConfig(KEY_AREANAME);
					if (!StringUtils.isEmpty(areaName)) {
						yuanFenArea = new Area();
						yuanFenArea.setProvinceName(areaName);
						yuanFenArea.setProvinceId(getConfig(KEY_AREAID));
					}
				} catch (Exception e) {
					e.printStackTrace();
					yuanFenArea = null;
				}

				return yuanFenArea;
			}

			protected void onPostExecute(Area result) {
				listener.callBack(result);
			}
		}.execute();
	}

	/**
	 * Setting that holds the last local id passed to saveWeixinMessageInfo.
	 */
	private static final String KEY_WEIXIN_LOCALMSGID = "weiXinLocalMsgId";

	/**
	 * Records localMsgId, then saves each non-null message under its own id, all on one new
	 * thread; listWeiXinMessage must not be null.
	 */
	public void saveWeixinMessageInfo(final String localMsgId,
			final List<WeiXinMessage> listWeiXinMessage) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				saveConfig(KEY_WEIXIN_LOCALMSGID, localMsgId);

				for (WeiXinMessage weiXinMessage : listWeiXinMessage) {
					if (weiXinMessage != null) {
						db.saveOrUpdate(weiXinMessage, weiXinMessage.getId(),
								WeiXinMessage.class);
					}
				}
			}

		}).start();
	}

	/**
	 * All stored messages, newest releaseDate first; null on error.
	 */
	public void getWeixinMessageInfo(
			final IGetDBCallBack<List<WeiXinMessage>> listener) {
		new AsyncTask<Void, Void, List<WeiXinMessage>>() {

			protected List<WeiXinMessage> doInBackground(Void... params) {
				List<WeiXinMessage> listMessage = null;
				try {
					listMessage = db.findAll(WeiXinMessage.class,
							"releaseDate desc");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return listMessage;
			}

			protected void onPostExecute(List<WeiXinMessage> result) {
				listener.callBack(result);
			}
		}.execute();
	}

	/**
	 * Yields the empty string when nothing is stored.
	 */
	public void getLocalWeixinMessageId(final IGetDBCallBack<String> listener) {
		new AsyncTask<Void, Void, String>() {

			protected String doInBackground(Void... params) {
				String localMsgId = null;
				try {
					localMsgId = getConfig(KEY_WEIXIN_LOCALMSGID);
					if (StringUtils.isEmpty(localMsgId)) {
						localMsgId = "";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return localMsgId;
			}

			protected void onPostExecute(String result) {
				listener.callBack(result);
			}
		}.execute();
	}

	/**
	 * Every setting write goes through here. Null values are dropped, and the row is written on a
	 * new thread keyed by k, so a getConfig right after may still return the old value.
	 */
	private void saveConfig(final String k, final String v) {
		if (v == null) {
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				DBCfg dbcfg = new DBCfg(k, v);
				db.saveOrUpdate(dbcfg, dbcfg.getKey(), DBCfg.class);
			}

		}).start();
	}

	/**
	 * Synchronous read on the caller's thread; null when no row exists for k.
	 */
	private String getConfig(String k) {
		String result = null;
		DBCfg dbcfg = db.findById(k, DBCfg.class);
		if (dbcfg != null) {
			result = dbcfg.getValue();
		}

		return result;
	}

	/**
	 * Builds a new DBMember from a Member field by field. Time and messageBoxId are not set here;
	 * callers set them.
	 */
	private DBMember memberCopyDbMember(Member member) {
		if (member == null) {
			return null;
		}
		DBMember dbMember = new DBMember();
		dbMember.setId(member.getId());
		dbMember.setNickName(member.getNickName());
		dbMember.setAge(member.getAge());
		dbMember.setGender(member.getGender());
		dbMember.setHeight(member.getHeight());
		dbMember.setWeight(member.getWeight());
		dbMember.setDiploma(member.getDiploma());
		dbMember.setWork(member.getWork());
		dbMember.setHouseStatus(member.getHouseStatus());
		dbMember.setBloodType(member.getBloodType());
		dbMember.setConstellation(member.getConstellation());
		dbMember.setDistance(member.getDistance());
		dbMember.setMaritalStatus(member.getMaritalStatus());
		dbMember.setVip(member.isVip());
		dbMember.setAdv(member.isAdv());
		dbMember.setCredit(member.getCredit());
		dbMember.setCharmlevel(member.getCharmlevel());
		dbMember.setChildStatus(member.getChildStatus());
		dbMember.setMonologue(member.getMonologue());
		dbMember.setMessageChatHint(member.getMessageChatHint());
		dbMember.setAccount(member.getAccount());
		dbMember.setILikeType(member.getiLikeType());
		dbMember.setCharm(member.getCharm());
		dbMember.setRecommendMember(member.isRecommendMember());

		dbMember.setFollow(member.isFollow());
		dbMember.setLoginTime(member.getLoginTime());
		dbMember.setVipUser(member.isVipUser());
		dbMember.setBirthday(member.getBirthday());
		dbMember.setIncome(member.getIncome());
		dbMember.setIntervalTime(member.getIntervalTime());

		dbMember.setUnread(member.isUnread());
		dbMember.setHasDouBiRelation(member.getHasDouBiRelation());

		// Only the thumbnail URL of the image is kept.
		Image image = member.getImage();
		if (image != null) {
			dbMember.setImage(image.getThumbnailUrl());
		}
		// The area is flattened to one name: province, else city, else area name, and no name is
		// set if all are empty. Example: an empty province with a set city stores the city name.
		Area area = member.getArea();
		if (area != null) {
			String aregString = area.getProvinceName();
			if (StringUtils.isEmpty(aregString)) {
				aregString = area.getCityName();
			}

			if (StringUtils.isEmpty(aregString)) {
				aregString = area.getAreaName();
			}
			if (!StringUtils.isEmpty(aregString)) {
				dbMember.setAreaName(aregString);
			}
		}

		return dbMember;
	}

	/**
	 * Reverse of memberCopyDbMember, also restoring time and messageBoxId. The image and area are
	 * always new objects holding only the thumbnail URL and the stored name. The name goes into
	 * the province field, so a city name saved above comes back as the province.
	 */
	private Member memberCopyDbDBMember(DBMember dbMember) {
		if (dbMember == null) {
			return null;
		}

		Member member = new Member();
		member.setId(dbMember.getId());
		member.setNickName(dbMember.getNickName());
		member.setAge(dbMember.getAge());
		member.setGender(dbMember.getGender());
		member.setHeight(dbMember.getHeight());
		member.setWeight(dbMember.getWeight());
		member.setDiploma(dbMember.getDiploma());
		member.setWork(dbMember.getWork());
		member.setHouseStatus(dbMember.getHouseStatus());
		member.setBloodType(dbMember.getBloodType());
		member.setConstellation(dbMember.getConstellation());
		member.setDistance(dbMember.getDistance());
		member.setMaritalStatus(dbMember.getMaritalStatus());
		member.setVip(dbMember.isVip());
		member.setAdv(dbMember.isAdv());
		member.setCredit(dbMember.getCredit());
		member.setCharmlevel(dbMember.getCharmlevel());
		member.setChildStatus(dbMember.getChildStatus());
		member.setMonologue(dbMember.getMonologue());
		member.setMessageChatHint(dbMember.getMessageChatHint());
		member.setAccount(dbMember.getAccount());
		member.setiLikeType(dbMember.getILikeType());
		member.setCharm(dbMember.getCharm());
		member.setRecommendMember(dbMember.isRecommendMember());

		member.setFollow(dbMember.isFollow());
		member.setLoginTime(dbMember.getLoginTime());
		member.setVipUser(dbMember.isVipUser());
		member.setBirthday(dbMember.getBirthday());
		member.setIncome(dbMember.getIncome());
		member.setIntervalTime(dbMember.getIntervalTime());
		member.setUnread(dbMember.isUnread());
		member.setHasDouBiRelation(dbMember.getHasDouBiRelation());
		member.setTime(dbMember.getTime());
		member.setMessageBoxId(dbMember.getMessageBoxId());

		Image image = new Image();
		image.setThumbnailUrl(dbMember.getImage());

		member.setImage(image);

		Area area = new Area();
		area.setProvinceName(dbMember.getAreaName());
		member.setArea(area);

		return member;
	}

	/**
	 * Receives each reader's result from onPostExecute; see each reader for what null or a default
	 * value means.
	 */
	public interface IGetDBCallBack<T> {
		public abstract void callBack(T obj);
	}

	/**
	 * Signals that a save has run; each caller decides the thread it is called on.
	 */
	public interface ISaveOkListener {
		public abstract void onSaveOk();
	}

	/***** 发布信息数据保存 ***/
	public DBPostMyInfo getPostMyInfo() {
		// Returns the first row in whatever order findAll gives, or null when there is none; runs
		// synchronously.
		List<DBPostMyInfo> list = db.findAll(DBPostMyInfo.class);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * Saves on a new thread under dbItem's own id and returns at once.
	 */
	public void setPostMyInfo(final DBPostMyInfo dbItem) {
		new Thread(new Runnable() {
			public void run() {
				db.saveOrUpdate(dbItem, dbItem.getId(), DBPostMyInfo.class);
			}
		}).start();
	}

	/**
	 * Removes every DBPostMyInfo row on a new thread.
	 */
	public void cleanPostMyInfo() {
		new Thread(new Runnable() {
			public void run() {
				db.deleteAll(DBPostMyInfo.class);
			}
		}).start();
	}

	/**
	 * Saves a DBSayHello row keyed by the given id, on a new thread.
	 */
	public void saveSayHello(final String id) {// 保存打招呼记录
		new Thread(new Runnable() {

			@Override
			public void run() {
				DBSayHello dbSayHello = new DBSayHello(id);
				db.saveOrUpdate(dbSayHello, dbSayHello.getId(),
						DBSayHello.class);
			}
		}).start();
	}

	/**
	 * 收到新消息保存数据库
	 * 
	 * @param newReplyMsg
	 * @param listener
	 */
	public void saveNewReplyMsg(final NewReplyMsg newReplyMsg,
			final ISaveOkListener listener) {
		// A null message does nothing, and the listener is never called. Otherwise the blocking
		// overload runs in doInBackground, and onSaveOk follows in onPostExecute.
		if (newReplyMsg != null) {
			new AsyncTask<Void, Void, Object>() {
				@Override
				protected Void doInBackground(Void... params) {
					saveNewReplyMsg(newReplyMsg);
					return null;
				}

				@Override
				protected void onPostExecute(Object result) {
					if (listener != null) {
						listener.onSaveOk();
					}
				}
			}.execute();
		}
	}

	/** 保存单条数据 **/
	public void saveNewReplyMsg(final NewReplyMsg newReplyMsg) {
		// Runs on the caller's thread, keyed by the message's own id.
		if (newReplyMsg != null) {
			db.saveOrUpdate(newReplyMsg, newReplyMsg.getId(),
					NewReplyMsg.class);
		}
	}

	/** 获取保存的来信列表 **/
	public void getNewReplyMsgList(final int pageIndex, final int pageSize,
			final IGetDBCallBack<List<NewReplyMsg>> listener) {
		// Pages rows with isNewMsg=0: the inner query takes one page newest first, and the outer
		// query reorders that page oldest first. Example: pageIndex 2 and pageSize 20 give limit
		// 20, 20, rows 21 to 40 by descending time, returned in ascending time. pageIndex is
		// 1-based, and 0 would give a negative offset.
		new AsyncTask<Void, Void, List<NewReplyMsg>>() {
			@Override
			protected List<NewReplyMsg> doInBackground(Void... params) {
				List<NewReplyMsg> listMembers = null;
				try {
					String sql = String
							.format("SELECT * FROM (SELECT * FROM yy_new_reply_msg where isNewMsg=0 ORDER BY time desc limit %d, %d) ORDER BY time",
									(pageIndex - 1) * pageSize, pageSize);
					listMembers = db.findAllBySql(NewReplyMsg.class, sql);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return listMembers;
			}

			@Override
			protected void onPostExecute(List<NewReplyMsg> result) {
				listener.callBack(result);
			}
		}.execute();
	}

	/** 获取保存的新来信列表 **/
	public void getNewReplyMsgList(
			final IGetDBCallBack<List<NewReplyMsg>> listener) {
		// Unpaged list of isNewMsg=1 rows, newest first; null on error.
		new AsyncTask<Void, Void, List<NewReplyMsg>>() {
			@Override
			protected List<NewReplyMsg> doInBackground(Void... params) {
				List<NewReplyMsg> listMembers = null;
				try {
					listMembers = db.findAllByWhere(NewReplyMsg.class,
							"isNewMsg=1", "time desc");

				} catch (Exception e) {
					e.printStackTrace();
				}
				return listMembers;
			}

			@Override
			protected void onPostExecute(List<NewReplyMsg> result) {
				listener.callBack(result);
			}
		}.execute();
	}

	/** 获取保存的新来信条数和人数 **/
	public void getNewReplyMsgCount(final IGetDBCallBack<int[]> listener) {
		// Two subqueries return one row: index 0 is the number of isNewMsg=1 messages, and index 1
		// is the number of distinct uid values among them. A null model still gives {0, 0}; an
		// exception gives null.
		new AsyncTask<Void, Void, int[]>() {
			@Override
			protected int[] doInBackground(Void... params) {
				int[] count = null;
				try {
					DbModel model = db
							.findDbModelBySQL("select (select count(*) from yy_new_reply_msg where isNewMsg=1) AS msgCount,(select count(distinct uid) from yy_new_reply_msg where isNewMsg=1) AS userCount");
					count = new int[2];
					if (model != null) {
						count[0] = model.getInt("msgCount");
						count[1] = model.getInt("userCount");
					}
				} catch (Exception e) {
					e.printStackTrace();
					count = null;
				}
				return count;
			}

			@Override
			protected void onPostExecute(int[] result) {
				listener.callBack(result);
			}
		}.execute();
	}

	/** 获取保存的来信总条数 **/
	public void getReplyMsgCount(final IGetDBCallBack<Integer> listener) {
		// Counts all yy_new_reply_msg rows, new or not; 0 on error.
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				Integer count = 0;
				try {
					DbModel model = db
							.findDbModelBySQL("select count(*) from yy_new_reply_msg");
					if (model != null) {
						count = model.getInt("count(*)");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return count;
			}

			@Override
			protected void onPostExecute(Integer result) {
				listener.callBack(result);
			}
		}.execute();
	}
}
