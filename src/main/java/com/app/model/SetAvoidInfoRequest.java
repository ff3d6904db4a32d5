/*
 * Wraps a single AvoidInfo for a do-not-disturb settings request. The constructor and setter store
 * it unchecked.
 */
package com.app.model;

/**
 * 设置免打扰请求的bean类
 * @ClassName: SetAvoidInfoRequest 
 */
public class SetAvoidInfoRequest {

	private AvoidInfo avoidInfo;

	public SetAvoidInfoRequest(AvoidInfo avoidInfo){
		this.avoidInfo = avoidInfo;
	}

	public AvoidInfo getAvoidInfo() {
		return avoidInfo;
	}

	public void setAvoidInfo(AvoidInfo avoidInfo) {
		this.avoidInfo = avoidInfo;
	}
}
