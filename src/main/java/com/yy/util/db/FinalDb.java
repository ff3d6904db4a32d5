/*
 * Maps entity classes to SQLite tables through reflection and converts between their fields and
 * table rows. create hands out one FinalDb per database file from a static map, and its
 * constructor checks the stored schema version before any other call. Each class's mapping
 * (TableInfo) is worked out once and shared by every database, while each instance remembers which
 * tables it has already created. Every public read or write first goes through checkTable, so a
 * table is created the first time its class is used. Writes and table checks are synchronized on
 * the instance.
 */
package com.yy.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yy.util.LogUtils;
import com.yy.util.db.annotation.sqlite.Id;
import com.yy.util.db.annotation.sqlite.Table;
import com.yy.util.db.sqlite.DbModel;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A small object store on SQLite (in the manner of afinal's FinalDb). An entity class maps to a
 * table named by @Table (else the class's simple name); each field of a plain type (String,
 * numbers, boolean, Date) is a column of the same name; the @Id field (else a field named "id")
 * is the primary key. Values always go to SQLite as parameters; the where and order texts the
 * callers pass are used as given. One instance per database file.
 */
public class FinalDb {
	/**
	 * Open instances keyed by the absolute path of the database file; the map is also the lock
	 * that create, clearDaoMap and deleteDb take.
	 */
	private static final Map<String, FinalDb> daoMap = new HashMap<String, FinalDb>();
	/**
	 * Reflection result per entity class, shared across all databases and guarded by its own lock.
	 */
	private static final Map<Class<?>, TableInfo> tableInfos = new HashMap<Class<?>, TableInfo>();

	private final Context context;
	private final String dbName;
	private final File file;
	private final boolean debug;
	private final SQLiteDatabase db;
	/**
	 * Tables this instance has already issued CREATE TABLE for; dropDb empties it so they are
	 * created again on next use.
	 */
	private final List<String> checkedTables = new ArrayList<String>();

	/**
	 * Called when an existing database has another version than the one asked for.
	 */
	public interface DbUpdateListener {
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	/**
	 * A fresh file reports version 0, so it only gets the version stamped. An existing file with
	 * another version goes to the listener, or without one loses all its tables. Example: a file
	 * at 1 opened with version 2 and no listener has every table dropped, then gets version 2, and
	 * checkTable rebuilds the tables later.
	 */
	private FinalDb(Context context, File file, String dbName, boolean debug, int version, DbUpdateListener listener) {
		this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
		this.file = file;
		this.dbName = dbName;
		this.debug = debug;
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		this.db = SQLiteDatabase.openOrCreateDatabase(file, null);
		int oldVersion = db.getVersion();
		if (oldVersion != version) {
			if (oldVersion != 0) {
				if (listener != null) {
					listener.onUpgrade(db, oldVersion, version);
				} else {
					dropDb();
				}
			}
			// Set after the upgrade step so onUpgrade runs only once per version change.
			db.setVersion(version);
		}
	}

	/**
	 * Defaults: the app's databases folder, no SQL logging, version 1, no upgrade listener.
	 */
	public static FinalDb create(Context context, String dbName) {
		return create(context, null, dbName, false, 1, null);
	}

	public static FinalDb create(Context context, String dir, String dbName, boolean debug) {
		return create(context, dir, dbName, debug, 1, null);
	}

	public static FinalDb create(Context context, String dbName, boolean debug, int version, DbUpdateListener listener) {
		return create(context, null, dbName, debug, version, listener);
	}

	/**
	 * The database dbName in dir (null: the app's databases folder), opened once per file and
	 * shared.
	 */
	public static FinalDb create(Context context, String dir, String dbName, boolean debug, int version,
			DbUpdateListener listener) {
		File file = dir == null ? context.getDatabasePath(dbName) : new File(dir, dbName);
		synchronized (daoMap) {
			FinalDb finalDb = daoMap.get(file.getAbsolutePath());
			// debug, version and listener only matter when a new instance is built; a later create
			// for an open file returns the existing one without any version check. An instance
			// closed by deleteDb is replaced.
			if (finalDb == null || !finalDb.db.isOpen()) {
				finalDb = new FinalDb(context, file, dbName, debug, version, listener);
				daoMap.put(file.getAbsolutePath(), finalDb);
			}
			return finalDb;
		}
	}

	/**
	 * Forgets the shared instances of the database named dbName (with or without ".db"), so the
	 * next create opens it afresh.
	 */
	public void clearDaoMap(String dbName) {
		// Only the map entries go; the instances are not closed, and the next create opens another
		// connection to the same file.
		synchronized (daoMap) {
			Iterator<FinalDb> it = daoMap.values().iterator();
			while (it.hasNext()) {
				FinalDb finalDb = it.next();
				// Example: dbName "chat" removes instances named "chat" and "chat.db".
				if (finalDb.dbName.equals(dbName) || finalDb.dbName.equals(dbName + ".db")) {
					it.remove();
				}
			}
		}
	}

	/**
	 * Deletes the message database of a member, "<package><memberId>.db", in the app's databases
	 * folder and in this database's folder.
	 */
	public void deleteDb(String memberId) {
		// Example: memberId "42" in package com.yy gives "com.yy42.db".
		String name = context.getPackageName() + memberId + ".db";
		File[] files = { context.getDatabasePath(name), new File(file.getParentFile(), name) };
		synchronized (daoMap) {
			for (File dbFile : files) {
				// A shared open instance is closed and unmapped first, so a later create reopens
				// the file instead of reusing a closed handle.
				FinalDb open = daoMap.remove(dbFile.getAbsolutePath());
				if (open != null) {
					open.db.close();
				}
				SQLiteDatabase.deleteDatabase(dbFile);
			}
		}
	}

	public String getPath() {
		return file.getAbsolutePath();
	}

	/**
	 * Inserts the entity, or updates the row with its id if there is one. The entity's own id
	 * decides; the id given is used when the entity has none.
	 */
	public synchronized void saveOrUpdate(Object entity, Object id, Class<?> clazz) {
		TableInfo info = checkTable(clazz);
		// An id of null, "" or 0 in the entity counts as missing; then the given id is written
		// into the entity. Example: an int id of 0 and id "15" set the field to 15, and the row
		// with key 15 is looked for.
		Object key = info.idField == null ? null : getValue(info.idField, entity);
		if (isEmptyKey(key) && id != null && info.idField != null) {
			setIdValue(info, entity, id);
			key = id;
		}
		// With no usable key the entity is always inserted, and an auto-increment id is then
		// assigned by SQLite.
		if (!isEmptyKey(key) && exists(info, key)) {
			update(entity);
		} else {
			save(info, entity);
		}
	}

	/**
	 * Saves or updates the member, and makes sure the table of its messages exists.
	 */
	public synchronized void insertMemberInfo(Object member, String id, Class<?> memberClazz, Class<?> messageClazz) {
		saveOrUpdate(member, id, memberClazz);
		checkTable(messageClazz);
	}

	/**
	 * Writes the entity's columns to the row with its id.
	 */
	public synchronized void update(Object entity) {
		TableInfo info = checkTable(entity.getClass());
		if (info.idField == null) {
			return;
		}
		// The id column is left out of the values; it only selects the row.
		ContentValues values = toValues(info, entity, false);
		// The key is bound as text; SQLite applies the column's numeric affinity, so "15" still
		// matches an INTEGER key 15.
		String key = String.valueOf(getValue(info.idField, entity));
		debugSql("update " + info.table + " " + values + " where " + info.idColumn + "=" + key);
		db.update(info.table, values, info.idColumn + "=?", new String[] { key });
	}

	public synchronized void deleteById(Class<?> clazz, Object id) {
		TableInfo info = checkTable(clazz);
		// With no id field or a null id, nothing is deleted.
		if (info.idField != null && id != null) {
			debugSql("delete from " + info.table + " where " + info.idColumn + "=" + id);
			db.delete(info.table, info.idColumn + "=?", new String[] { String.valueOf(id) });
		}
	}

	public synchronized void deleteAll(Class<?> clazz) {
		TableInfo info = checkTable(clazz);
		debugSql("delete from " + info.table);
		// Removes rows only; the table stays and is still marked as created.
		db.delete(info.table, null, null);
	}

	/**
	 * Drops every table of this database.
	 */
	public synchronized void dropDb() {
		List<String> tables = new ArrayList<String>();
		// Lists user tables only, leaving out SQLite's own tables and android_metadata.
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' AND name<>'android_metadata'", null);
		try {
			while (cursor.moveToNext()) {
				tables.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		// Names are all read and the cursor closed before any table is dropped.
		for (String table : tables) {
			debugSql("DROP TABLE " + table);
			// The name is quoted, with inner quotes doubled, so any table name drops correctly.
			db.execSQL("DROP TABLE IF EXISTS \"" + table.replace("\"", "\"\"") + "\"");
		}
		checkedTables.clear();
	}

	public <T> T findById(Object id, Class<T> clazz) {
		TableInfo info = checkTable(clazz);
		if (info.idField == null || id == null) {
			return null;
		}
		// The first matching row, or null when there is none.
		List<T> list = query(clazz, "SELECT * FROM " + info.table + " WHERE " + info.idColumn + "=? LIMIT 1", new String[] { String.valueOf(id) });
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null, null);
	}

	public <T> List<T> findAll(Class<T> clazz, String orderBy) {
		return findAllByWhere(clazz, null, orderBy);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		return findAllByWhere(clazz, where, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where, String orderBy) {
		TableInfo info = checkTable(clazz);
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(info.table);
		// Blank texts are left out. Example: where "age>18" and orderBy "name" give "SELECT * FROM
		// T WHERE age>18 ORDER BY name".
		if (where != null && where.trim().length() > 0) {
			sql.append(" WHERE ").append(where);
		}
		if (orderBy != null && orderBy.trim().length() > 0) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		return query(clazz, sql.toString(), null);
	}

	public <T> List<T> findAllBySql(Class<T> clazz, String sql) {
		// Creates the class's table if needed; the query's columns are then matched to fields by
		// name.
		checkTable(clazz);
		return query(clazz, sql, null);
	}

	/**
	 * The first row of a free query, or null when it returns none.
	 */
	public DbModel findDbModelBySQL(String sql) {
		debugSql(sql);
		Cursor cursor = db.rawQuery(sql, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			DbModel model = new DbModel();
			// Each value keeps its storage type through readColumn, so integers come back as Long
			// and reals as Double.
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				model.set(cursor.getColumnName(i), readColumn(cursor, i));
			}
			return model;
		} finally {
			cursor.close();
		}
	}

	private <T> List<T> query(Class<T> clazz, String sql, String[] args) {
		debugSql(sql);
		// Uses getTableInfo, not checkTable; every caller has already made sure the table exists.
		TableInfo info = getTableInfo(clazz);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				list.add(toEntity(info, clazz, cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private void save(TableInfo info, Object entity) {
		// An auto-increment id that is still empty is left out of the insert, and the new row id
		// is copied back into the entity. Example: an entity with id 0 inserted as row 7 leaves
		// with id 7; if the insert fails (-1), the entity is unchanged.
		boolean autoId = info.idField != null && info.autoIncrement && isEmptyKey(getValue(info.idField, entity));
		ContentValues values = toValues(info, entity, !autoId);
		debugSql("insert into " + info.table + " " + values);
		long rowId = db.insert(info.table, null, values);
		if (autoId && rowId != -1) {
			setIdValue(info, entity, rowId);
		}
	}

	private boolean exists(TableInfo info, Object key) {
		Cursor cursor = db.rawQuery("SELECT 1 FROM " + info.table + " WHERE " + info.idColumn + "=? LIMIT 1", new String[] { String.valueOf(key) });
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	/**
	 * Creates the entity's table the first time it is used.
	 */
	private synchronized TableInfo checkTable(Class<?> clazz) {
		TableInfo info = getTableInfo(clazz);
		// Done once per table per instance; CREATE TABLE IF NOT EXISTS leaves an existing table as
		// it is, so a field added to the class later has no column until the table is dropped.
		if (!checkedTables.contains(info.table)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(info.table).append(" (");
			boolean first = true;
			if (info.idField != null) {
				// Only int and long ids (and their wrappers) auto-increment; any other id type
				// becomes a TEXT primary key.
				sql.append(info.idColumn).append(info.autoIncrement ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
				first = false;
			}
			for (Map.Entry<String, Field> column : info.columns.entrySet()) {
				if (!first) {
					sql.append(", ");
				}
				sql.append(column.getKey()).append(' ').append(sqlType(column.getValue().getType()));
				first = false;
			}
			sql.append(')');
			debugSql(sql.toString());
			db.execSQL(sql.toString());
			// Marked only after execSQL succeeds, so a failed create is tried again on the next
			// call.
			checkedTables.add(info.table);
		}
		return info;
	}

	private static TableInfo getTableInfo(Class<?> clazz) {
		synchronized (tableInfos) {
			TableInfo info = tableInfos.get(clazz);
			if (info == null) {
				info = new TableInfo(clazz);
				tableInfos.put(clazz, info);
			}
			return info;
		}
	}

	private ContentValues toValues(TableInfo info, Object entity, boolean withId) {
		ContentValues values = new ContentValues();
		// withId is false for updates and for ids SQLite is about to assign.
		if (withId && info.idField != null) {
			putValue(values, info.idColumn, getValue(info.idField, entity));
		}
		for (Map.Entry<String, Field> column : info.columns.entrySet()) {
			putValue(values, column.getKey(), getValue(column.getValue(), entity));
		}
		return values;
	}

	private static void putValue(ContentValues values, String column, Object value) {
		// Booleans are stored as 1 or 0 and Dates as epoch milliseconds, matching how cursorValue
		// reads them back; Long keeps its width, smaller integers go as int, floats as double, and
		// anything else as its text.
		if (value == null) {
			values.putNull(column);
		} else if (value instanceof Boolean) {
			values.put(column, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Date) {
			values.put(column, ((Date) value).getTime());
		} else if (value instanceof Long) {
			values.put(column, (Long) value);
		} else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
			values.put(column, ((Number) value).intValue());
		} else if (value instanceof Double || value instanceof Float) {
			values.put(column, ((Number) value).doubleValue());
		} else {
			values.put(column, value.toString());
		}
	}

	private static <T> T toEntity(TableInfo info, Class<T> clazz, Cursor cursor) {
		// The class needs a no-argument constructor of any visibility. Columns without a matching
		// field are skipped, NULL columns leave the field's default, and any reflection failure
		// becomes a RuntimeException.
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			T entity = constructor.newInstance();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				String column = cursor.getColumnName(i);
				// The id column may carry a name from @Id that differs from the field name, so it
				// is looked up separately from the other columns.
				Field field = column.equals(info.idColumn) ? info.idField : info.columns.get(column);
				if (field != null && !cursor.isNull(i)) {
					field.set(entity, cursorValue(cursor, i, field.getType()));
				}
			}
			return entity;
		} catch (Exception e) {
			throw new RuntimeException("cannot read " + clazz.getName() + " from the database", e);
		}
	}

	private static Object cursorValue(Cursor cursor, int i, Class<?> type) {
		if (type == String.class) {
			return cursor.getString(i);
		} else if (type == int.class || type == Integer.class) {
			return cursor.getInt(i);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(i);
		} else if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(i) != 0;
		} else if (type == float.class || type == Float.class) {
			return cursor.getFloat(i);
		} else if (type == double.class || type == Double.class) {
			return cursor.getDouble(i);
		} else if (type == short.class || type == Short.class) {
			return cursor.getShort(i);
		} else if (type == byte.class || type == Byte.class) {
			return (byte) cursor.getInt(i);
		} else if (type == Date.class) {
			return new Date(cursor.getLong(i));
		}
		return null;
	}

	private static Object readColumn(Cursor cursor, int i) {
		// Follows each value's own storage type, not a declared type; the default branch covers
		// text.
		switch (cursor.getType(i)) {
		case Cursor.FIELD_TYPE_INTEGER:
			return cursor.getLong(i);
		case Cursor.FIELD_TYPE_FLOAT:
			return cursor.getDouble(i);
		case Cursor.FIELD_TYPE_BLOB:
			return cursor.getBlob(i);
		case Cursor.FIELD_TYPE_NULL:
			return null;
		default:
			return cursor.getString(i);
		}
	}

	private static String sqlType(Class<?> type) {
		// Booleans, Dates and all whole numbers fall through to INTEGER.
		if (type == String.class) {
			return "TEXT";
		} else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		return "INTEGER";
	}

	private static Object getValue(Field field, Object entity) {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static void setIdValue(TableInfo info, Object entity, Object id) {
		try {
			// The id goes through its text form, so a row id 7L fits an int field as 7. Id types
			// other than String, int and long are left unset, and a value that does not parse is
			// only logged.
			Class<?> type = info.idField.getType();
			if (type == String.class) {
				info.idField.set(entity, String.valueOf(id));
			} else if (type == int.class || type == Integer.class) {
				info.idField.set(entity, Integer.valueOf(String.valueOf(id)));
			} else if (type == long.class || type == Long.class) {
				info.idField.set(entity, Long.valueOf(String.valueOf(id)));
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
	}

	private static boolean isEmptyKey(Object key) {
		// 0 counts as no key, so saveOrUpdate never updates a row whose id is 0; it inserts
		// instead.
		return key == null || "".equals(key) || (key instanceof Number && ((Number) key).longValue() == 0);
	}

	private void debugSql(String sql) {
		// SQL is logged only when both this instance's flag and the global debug switch are on.
		if (debug && LogUtils.DEBUG) {
			LogUtils.d("FinalDb", sql);
		}
	}

	/**
	 * How a class maps to its table: the name, the id field and the other column fields.
	 */
	private static class TableInfo {
		final String table;
		Field idField;
		String idColumn;
		boolean autoIncrement;
		final Map<String, Field> columns = new LinkedHashMap<String, Field>();

		TableInfo(Class<?> clazz) {
			Table tableAnnotation = clazz.getAnnotation(Table.class);
			// An empty name in @Table falls back to the class's simple name.
			table = tableAnnotation != null && tableAnnotation.name().length() > 0 ? tableAnnotation.name() : clazz.getSimpleName();
			List<Field> fields = new ArrayList<Field>();
			// Walks from the class up through its superclasses, so subclass fields come first and
			// keep the column order.
			for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int modifiers = field.getModifiers();
					if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
							|| !isColumnType(field.getType())) {
						continue;
					}
					field.setAccessible(true);
					fields.add(field);
				}
			}
			// There is no break, so when several fields carry @Id the last one met wins, which is
			// the one from the most distant superclass.
			for (Field field : fields) {
				Id id = field.getAnnotation(Id.class);
				if (id != null) {
					idField = field;
					idColumn = id.column().length() > 0 ? id.column() : field.getName();
				}
			}
			if (idField == null) {
				for (Field field : fields) {
					// Without @Id, the first field named "id" or "_id" is the key.
					if (field.getName().equals("id") || field.getName().equals("_id")) {
						idField = field;
						idColumn = field.getName();
						break;
					}
				}
			}
			for (Field field : fields) {
				// Skips the key, and skips a superclass field hidden by a subclass field of the
				// same name, so each name maps to a single field.
				if (field != idField && !field.getName().equals(idColumn) && !columns.containsKey(field.getName())) {
					columns.put(field.getName(), field);
				}
			}
			if (idField != null) {
				Class<?> type = idField.getType();
				autoIncrement = type == int.class || type == Integer.class || type == long.class || type == Long.class;
			}
		}

		private static boolean isColumnType(Class<?> type) {
			// The primitive test excludes char, and Character is not listed, so char fields never
			// become columns.
			return type.isPrimitive() && type != char.class || type == String.class || type == Integer.class || type == Long.class
					|| type == Boolean.class || type == Float.class || type == Double.class || type == Short.class
					|| type == Byte.class || type == Date.class;
		}
	}
}
