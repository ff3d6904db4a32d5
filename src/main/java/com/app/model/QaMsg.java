package com.app.model;

/**
 * One message of the Q&A chat. type 1 is text (msg), 2 voice (audioUrl, auidoTime in seconds);
 * qHit is the hint shown under it. Messages sort by time, oldest first, a missing time first.
 */
public class QaMsg implements Comparable<QaMsg> {

	private int type;
	private String time;
	private String msg;
	private String qHit;
	private String audioUrl;
	private int auidoTime;
	private Member userBase;
	private Image image;

	@Override
	public int compareTo(QaMsg another) {
		String t1 = time == null ? "" : time;
		String t2 = another.time == null ? "" : another.time;
		return t1.compareTo(t2);
	}

	public int getType() {
		return type;
	}

	public String getTime() {
		return time;
	}

	public String getMsg() {
		return msg;
	}

	public String getqHit() {
		return qHit;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public int getAuidoTime() {
		return auidoTime;
	}

	public Member getUserBase() {
		return userBase;
	}

	public Image getImage() {
		return image;
	}
}
