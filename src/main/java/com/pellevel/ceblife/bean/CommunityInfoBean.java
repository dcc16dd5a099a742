package com.pellevel.ceblife.bean;

import java.util.ArrayList;

/**
 * 小区信息bean
 *
 */
public class CommunityInfoBean extends StatusBean {
	
	private String communityId;//小区ID
	/**
	 * Each entry is a CommunityInfoBean, so a list and a single community share one class; the
	 * list is null until set, not empty.
	 */
	private ArrayList<CommunityInfoBean> communityList;//小区名字集合
	private String communityName;//小区名字
	private String position;//详细地址
	/**
	 * @return the communityId
	 */
	public String getCommunityId() {
		return communityId;
	}
	/**
	 * @return the communityList
	 */
	public ArrayList<CommunityInfoBean> getCommunityList() {
		// The getter returns the stored list itself, so edits through it change this bean.
		return communityList;
	}
	/**
	 * @return the communityName
	 */
	public String getCommunityName() {
		return communityName;
	}
	/**
	 * @return the position
	 */
	public String getPosition() {
		return position;
	}
	/**
	 * @param communityId the communityId to set
	 */
	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}
	/**
	 * @param communityList the communityList to set
	 */
	public void setCommunityList(ArrayList<CommunityInfoBean> communityList) {
		this.communityList = communityList;
	}
	/**
	 * @param communityName the communityName to set
	 */
	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}
	/**
	 * @param position the position to set
	 */
	public void setPosition(String position) {
		this.position = position;
	}
	

}
