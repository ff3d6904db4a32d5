/*
 * Response wrapping one list of QaMsg entries, returned and replaced as is.
 */
package com.app.model;

import java.util.ArrayList;

public class GetMoreMsgResponse {
	private ArrayList<QaMsg> listQaMsg;

	public ArrayList<QaMsg> getListQaMsg() {
		return listQaMsg;
	}

	public void setListQaMsg(ArrayList<QaMsg> listQaMsg) {
		this.listQaMsg = listQaMsg;
	}
	
}
