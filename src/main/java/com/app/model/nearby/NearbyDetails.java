/*
 * A board-message detail record, built either empty or through a ten-argument constructor and then
 * read through getters. Only the like count and the liked flag have setters, so those two are the
 * only values that can change after construction.
 */
package com.app.model.nearby;

import java.util.List;

/**
 * A board message with its likes and comments (get_leave_words_person). headUrl and myComment are
 * the author's avatar and text.
 */
public class NearbyDetails {

	private String headUrl;
	private String name;
	private String time;
	private String myComment;
	private String distance;
	private int praise_num;
	private int comment_num;
	private int isPraises;
	private List<Praise> praises;
	private List<Comment> comments;

	public NearbyDetails() {
	}

	/**
	 * Parameter names differ from the field names: headImage is stored in headUrl and comment in
	 * myComment.
	 */
	public NearbyDetails(String headImage, String name, String time, String comment,
			String distance, int praise_num, int comment_num, int isPraises,
			List<Praise> praises, List<Comment> comments) {
		this.headUrl = headImage;
		this.name = name;
		this.time = time;
		this.myComment = comment;
		this.distance = distance;
		this.praise_num = praise_num;
		this.comment_num = comment_num;
		this.isPraises = isPraises;
		this.praises = praises;
		this.comments = comments;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public String getMyComment() {
		return myComment;
	}

	public String getDistance() {
		return distance;
	}

	public int getPraise_num() {
		return praise_num;
	}

	/**
	 * Setting the count does not change isPraises or the praises list. A like toggle needs both
	 * setters to keep the count and the flag in step.
	 */
	public void setPraise_num(int praise_num) {
		this.praise_num = praise_num;
	}

	public int getComment_num() {
		return comment_num;
	}

	public int getIsPraises() {
		return isPraises;
	}

	public void setIsPraises(int isPraises) {
		this.isPraises = isPraises;
	}

	public List<Comment> getComments() {
		return comments;
	}
}
