/*
 * Serializable state for an adapter: its mode type, every item keyed by id, and which ids are
 * marked read.
 */
package com.app.model;

import java.io.Serializable;
import java.util.HashMap;

public class AdapterModeMember implements Serializable {

	private static final long serialVersionUID = -7318142483947937226L;
	
	private int adapterModeType=0;
	private HashMap<String,Member> itemMap;  //所有的item数据
	private HashMap<String, Boolean> readMap;  //已经标记为 已读的id
	private boolean isReadAll=false;
	public AdapterModeMember(){
	}
	
	public int getAdapterModeType() {
		return adapterModeType;
	}

	public void setAdapterModeType(int adapterModeType) {
		this.adapterModeType = adapterModeType;
	}


	public HashMap<String,Member> getItemMap() {
		return itemMap;
	}


	public void setItemMap(HashMap<String,Member> itemMap) {
		this.itemMap = itemMap;
	}


	public HashMap<String, Boolean> getReadMap() {
		return readMap;
	}


	/**
	 * Creates readMap on first use and sets isReadAll once its size reaches the size of itemMap,
	 * so itemMap must already be set. Marking the same id twice does not raise the count, and
	 * nothing here resets isReadAll to false.
	 */
	public void setReadMap(String key,boolean isRead) {
		if(readMap==null){
			readMap=new HashMap<String, Boolean>();
		}
		readMap.put(key, isRead);
		if(readMap.size()==itemMap.size()){
			isReadAll=true;
		}
	}
	

	
}
