/*
 * Serializable holder pairing a recommended Member with an id, a description and an int isSayHello
 * value, exposed through plain getters and setters with no checks.
 */
package com.app.model;

import java.io.Serializable;

/**
 * 会员推荐实力部分
 */
public class RecommendMember implements Serializable
{
	private static final long serialVersionUID = -7435327193269354518L;
	
	/**
	 * Kept as an int rather than a boolean. It is 0 until set, and the setter accepts any value.
	 */
	private int isSayHello;
	private String id;
	/**
	 * 推荐描述
	 */
	private String recommendDescribe;
	/**
	 * Member must be Serializable as well for instances of this class to serialize.
	 */
	private Member member;
	
	public RecommendMember()
	{
	}

	public int getIsSayHello() {
		return isSayHello;
	}

	public void setIsSayHello(int isSayHello) {
		this.isSayHello = isSayHello;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getRecommendDescribe()
	{
		return recommendDescribe;
	}

	public void setRecommendDescribe(String recommendDescribe)
	{
		this.recommendDescribe = recommendDescribe;
	}

	public Member getMember()
	{
		return member;
	}

	public void setMember(Member member)
	{
		this.member = member;
	}
}
