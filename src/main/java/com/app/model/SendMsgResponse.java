/*
 * Result of sending a text or voice message, read through getters. There is no declared
 * constructor, so both ints start at 0 and both strings start null.
 */
package com.app.model;

/**
 * 发送消息（文字消息和语音消息）通用返回实体类
 * @ClassName: SendMsgResponse 
 */
public class SendMsgResponse
{

	private int isSucceed;
	private String msg;
	private int errType;
	private String url;
	public int getIsSucceed()
	{
		return isSucceed;
	}
	public void setIsSucceed(int isSucceed)
	{
		this.isSucceed = isSucceed;
	}
	public String getMsg()
	{
		return msg;
	}
	public void setMsg(String msg)
	{
		this.msg = msg;
	}
	public int getErrType()
	{
		return errType;
	}
	public void setErrType(int errType)
	{
		this.errType = errType;
	}
	public String getUrl()
	{
		return url;
	}
	public void setUrl(String url)
	{
		this.url = url;
	}
}
