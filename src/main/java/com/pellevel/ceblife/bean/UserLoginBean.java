package com.pellevel.ceblife.bean;

import java.util.ArrayList;

/**
 * 用户登录Bean
 *
 */
public class UserLoginBean extends StatusBean{
	
	 private String communityId;//小区ID
	 private String communityName;//小区名字
	 private String custName;//用户姓名
	 private String manageName;//物业单位
	 private String mobile;//用户手机号
	 /**
	  * sessionId is stored as given; no format or emptiness check happens here.
	  */
	 private String sessionId;//用户信息
	 /**
	  * Entries are UserLoginBean, so each listed community is a full login bean with its own
	  * sessionId and userModel fields.
	  */
	 private ArrayList<UserLoginBean> userCommunityList;//用户小区列表
	 private String userId;//用户ID
	 /**
	  * userModel nests another UserLoginBean and is null until set; check it before reading
	  * through it.
	  */
	 private UserLoginBean userModel;
	/**
	 * @return the communityId
	 */
	public String getCommunityId() {
		return communityId;
	}
	/**
	 * @return the communityName
	 */
	public String getCommunityName() {
		return communityName;
	}
	/**
	 * @return the custName
	 */
	public String getCustName() {
		return custName;
	}
	/**
	 * @return the manageName
	 */
	public String getManageName() {
		return manageName;
	}
	/**
	 * @return the mobile
	 */
	public String getMobile() {
		return mobile;
	}
	/**
	 * @return the sessionId
	 */
	public String getSessionId() {
		return sessionId;
	}
	/**
	 * @return the userCommunityList
	 */
	public ArrayList<UserLoginBean> getUserCommunityList() {
		// The list comes back as stored, not copied, so changing it changes this bean.
		return userCommunityList;
	}
	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}
	/**
	 * @return the userModel
	 */
	public UserLoginBean getUserModel() {
		return userModel;
	}
	/**
	 * @param communityId the communityId to set
	 */
	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}
	/**
	 * @param communityName the communityName to set
	 */
	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}
	/**
	 * @param custName the custName to set
	 */
	public void setCustName(String custName) {
		this.custName = custName;
	}
	/**
	 * @param manageName the manageName to set
	 */
	public void setManageName(String manageName) {
		this.manageName = manageName;
	}
	/**
	 * @param mobile the mobile to set
	 */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	/**
	 * @param sessionId the sessionId to set
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	/**
	 * @param userCommunityList the userCommunityList to set
	 */
	public void setUserCommunityList(ArrayList<UserLoginBean> userCommunityList) {
		this.userCommunityList = userCommunityList;
	}
	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}
	/**
	 * @param userModel the userModel to set
	 */
	public void setUserModel(UserLoginBean userModel) {
		this.userModel = userModel;
	}
}
