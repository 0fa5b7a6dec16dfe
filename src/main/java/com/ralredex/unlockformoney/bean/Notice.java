/*
 * Immutable holder for one notice's title, link, title image URL and time, set once in the
 * constructor and read through getters; NoticeAdapter uses the image URL as a cache key and as a
 * view tag.
 */
package com.ralredex.unlockformoney.bean;

/**
 * 公告bean
 */
public class Notice {
	private String noticeTitle; // 公告标题
	private String noticeUrl; // 公告网址
	private String noticeTitleimagUrl; // 公告标题图片的地址
	private String noticeTime; // 公告时间

	public Notice(String noticeTitle, String noticeUrl,
			String noticeTitleimagUrl, String noticeTime) {
		this.noticeTitle = noticeTitle;
		this.noticeUrl = noticeUrl;
		this.noticeTitleimagUrl = noticeTitleimagUrl;
		this.noticeTime = noticeTime;
	}

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public String getNoticeUrl() {
		return noticeUrl;
	}

	public String getNoticeTitleimagUrl() {
		return noticeTitleimagUrl;
	}

	public String getNoticeTime() {
		return noticeTime;
	}
}
