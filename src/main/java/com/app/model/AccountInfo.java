package com.app.model;

import com.yy.util.db.annotation.sqlite.Id;
import com.yy.util.db.annotation.sqlite.Table;

/**
 * An account this device logged in with, kept in account.db with memberId as the key. time is
 * the last login ("yyyy-MM-dd HH:mm:ss"); password is empty when it was not remembered.
 */
@Table(name="yy_account_info")
public class AccountInfo {

	@Id(column="memberId")
	private String memberId;
	private String account;
	private String password;
	private String time;

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
