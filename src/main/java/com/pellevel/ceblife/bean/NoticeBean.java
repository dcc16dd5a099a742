package com.pellevel.ceblife.bean;

import java.util.ArrayList;

/**
 * 社区通知Bean
 *
 */
public class NoticeBean extends StatusBean{
	/**
	 * 小区序列号
	 */
	private String communityId;
	/**
	 * 小区通知id
	 */
	private String communityNoticeId;
	/**
	 * 通知Bean集合
	 */
	private ArrayList<NoticeBean> noticeList;
	/**
	 * 通知状态
	 */
	private String noticeStatus;
	/**
	 * 通知标题
	 */
	private String noticeTitle;
	/**
	 * 通知类型
	 */
	private String noticeType;
	/**
	 * @return the communityId
	 */
	public String getCommunityId() {
		// communityId here is text, as in the other beans, so values can be matched across them
		// without conversion.
		return communityId;
	}
	/**
	 * @return the communityNoticeId
	 */
	public String getCommunityNoticeId() {
		return communityNoticeId;
	}
	/**
	 * @return the noticeList
	 */
	public ArrayList<NoticeBean> getNoticeList() {
		// Entries are NoticeBean, so a list and each notice share one class; the list is null
		// until setNoticeList is called.
		return noticeList;
	}
	/**
	 * @return the noticeStatus
	 */
	public String getNoticeStatus() {
		// Status and type are Strings; compare them with equals rather than ==, and check for null
		// first.
		return noticeStatus;
	}
	/**
	 * @return the noticeTitle
	 */
	public String getNoticeTitle() {
		return noticeTitle;
	}
	/**
	 * @return the noticeType
	 */
	public String getNoticeType() {
		return noticeType;
	}
	/**
	 * @param communityId the communityId to set
	 */
	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}
	/**
	 * @param communityNoticeId the communityNoticeId to set
	 */
	public void setCommunityNoticeId(String communityNoticeId) {
		this.communityNoticeId = communityNoticeId;
	}
	/**
	 * @param noticeList the noticeList to set
	 */
	public void setNoticeList(ArrayList<NoticeBean> noticeList) {
		this.noticeList = noticeList;
	}
	/**
	 * @param noticeStatus the noticeStatus to set
	 */
	public void setNoticeStatus(String noticeStatus) {
		this.noticeStatus = noticeStatus;
	}
	/**
	 * @param noticeTitle the noticeTitle to set
	 */
	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}
	/**
	 * @param noticeType the noticeType to set
	 */
	public void setNoticeType(String noticeType) {
		this.noticeType = noticeType;
	}

}
