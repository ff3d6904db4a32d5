package com.yy.util.db.sqlite;

import java.util.HashMap;

/**
 * One result row of a free SQL query, by column name.
 */
public class DbModel {
	private final HashMap<String, Object> dataMap = new HashMap<String, Object>();

	public void set(String column, Object value) {
		dataMap.put(column, value);
	}

	public Object get(String column) {
		return dataMap.get(column);
	}

	/** The column's value as an int; 0 when it is missing or not a number. */
	public int getInt(String column) {
		Object value = dataMap.get(column);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			return value == null ? 0 : Integer.parseInt(value.toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
