package com.app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the yuanfen feed. APIDataMode fills it by hand from totalCount, pageSize, pageNum,
 * totalPage, onlineNum and the member rows; isLocalData is true when the page came from the file cache.
 */
public class APIGetYuanfen implements Serializable {

	private static final long serialVersionUID = 3675928759298741366L;

	private int totalCount;
	private int pageSize;
	private int pageNum;
	private int totalPage;
	private int onlineNum; // 在线人数
	private ArrayList<AdapterModeMember> listAdapterModeMember;
	private ArrayList<Member> listMember;
	private boolean isLocalData;

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public void setOnlineNum(int onlineNum) {
		this.onlineNum = onlineNum;
	}

	public ArrayList<AdapterModeMember> getListAdapterModeMember() {
		return listAdapterModeMember;
	}

	public void setListAdapterModeMember(ArrayList<AdapterModeMember> listAdapterModeMember) {
		this.listAdapterModeMember = listAdapterModeMember;
	}

	public ArrayList<Member> getListMember() {
		return listMember;
	}

	public boolean isLocalData() {
		return isLocalData;
	}

	public void setLocalData(boolean isLocalData) {
		this.isLocalData = isLocalData;
	}
}
