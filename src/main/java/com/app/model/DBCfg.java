package com.app.model;

import com.yy.util.db.annotation.sqlite.Id;
import com.yy.util.db.annotation.sqlite.Table;

/**
 * One key/value setting of the per-account database (last login time, step, yuanfen area,
 * last message id per member...). key is the id column.
 */
@Table(name="yy_db_cfg")
public class DBCfg {

	@Id(column="key")
	private String key;
	private String value;

	public DBCfg() {
	}

	public DBCfg(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
