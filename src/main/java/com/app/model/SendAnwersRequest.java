/*
 * Bundles the four values sent with an answer: tag, answer id, member id and question index.
 */
package com.app.model;

/**
 * 发送答案的时候需要的参数
 * @ClassName: SendAnwersRequest 
 */
public class SendAnwersRequest {

	private String tag;
	private int anwersId;
	private String memberId;
	private int qIndex = 0;
	
	/**
	 * This is the only constructor, so callers must supply all four values. The qIndex initializer
	 * of 0 is always overwritten here.
	 */
	public SendAnwersRequest(String tag, int anwersId,String memberId,int qIndex)
	{
		this.tag = tag;
		this.anwersId = anwersId;
		this.memberId = memberId;
		this.qIndex = qIndex;
	}
	public String getTag()
	{
		return tag;
	}
	public void setTag(String tag)
	{
		this.tag = tag;
	}
	public int getAnwersId()
	{
		return anwersId;
	}
	public void setAnwersId(int anwersId)
	{
		this.anwersId = anwersId;
	}
	public String getMemberId()
	{
		return memberId;
	}
	public void setMemberId(String memberId)
	{
		this.memberId = memberId;
	}
	/**
	 * The accessor pair is named getqIndex and setqIndex after the field.
	 */
	public int getqIndex()
	{
		return qIndex;
	}
	public void setqIndex(int qIndex)
	{
		this.qIndex = qIndex;
	}
}
