/*
 * Response wrapping a single AvoidInfo, which is null until setAvoidInfo is called.
 */
package com.app.model;

public class GetAvoidInfoResponse {
	private AvoidInfo avoidInfo;

	public AvoidInfo getAvoidInfo() {
		return avoidInfo;
	}

	public void setAvoidInfo(AvoidInfo avoidInfo) {
		this.avoidInfo = avoidInfo;
	}
	
}
