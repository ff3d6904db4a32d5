package com.app.model.db;

import com.yy.util.db.annotation.sqlite.Id;
import com.yy.util.db.annotation.sqlite.Table;

/**
 * A member the current account greeted, kept by id.
 */
@Table(name="yy_db_say_hello")
public class DBSayHello {

	@Id(column="id")
	private String id;

	public DBSayHello() {
	}

	public DBSayHello(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
