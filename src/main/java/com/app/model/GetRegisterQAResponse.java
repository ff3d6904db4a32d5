/*
 * Pairs one question string with a list of QaInfo entries for a registration Q&A response; both
 * are null until set.
 */
package com.app.model;

import java.util.ArrayList;

public class GetRegisterQAResponse {

	private String qaQuestion;
	private ArrayList<QaInfo> qaList;

	public String getQaQuestion() {
		return qaQuestion;
	}

	public void setQaQuestion(String qaQuestion) {
		this.qaQuestion = qaQuestion;
	}

	public ArrayList<QaInfo> getQaList() {
		return qaList;
	}

	public void setQaList(ArrayList<QaInfo> qaList) {
		this.qaList = qaList;
	}

}
