package com.app.model.db;

import com.yy.util.db.annotation.sqlite.Id;
import com.yy.util.db.annotation.sqlite.Table;

/**
 * The wizard answers waiting for upload (one row, id is the member). The list fields hold JSON
 * lists of strings as PostMyInfo does; photo is always passed empty, the photo step uploads on its own.
 */
@Table(name="yy_db_post_my_info")
public class DBPostMyInfo {

	@Id(column="id")
	private String id;
	private String photo;
	private String work;
	private String height;
	private String interest;
	private String character;
	private String nickName;
	private String income;

	public DBPostMyInfo() {
	}

	public DBPostMyInfo(String id, String photo, String work, String height, String interest,
			String character, String nickName, String income) {
		this.id = id;
		this.photo = photo;
		this.work = work;
		this.height = height;
		this.interest = interest;
		this.character = character;
		this.nickName = nickName;
		this.income = income;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getWork() {
		return work;
	}

	public void setWork(String work) {
		this.work = work;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}
}
