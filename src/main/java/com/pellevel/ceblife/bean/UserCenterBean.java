package com.pellevel.ceblife.bean;

import java.util.ArrayList;

/**
 * 用户中心实体类
 *
 */
public class UserCenterBean extends StatusBean {
	
	private String communityAddress;//小区地址
	/**
	 * Building, unit and house numbers are text, so a value like "03" keeps its leading zero.
	 */
	private String communityBuildingNo;//栋数
	private String communityHouseNo;//房号
	private String communityId;//小区ID
	private String communityIdent;//小区身份
	private String communityName;//小区名称
	private String communityUnitNo;//小区单元号
	private String communityUserName;//小区用户名
	private String custName;//用户姓名
	private String manageName;//物业单位
	private String mobile;//手机
	/**
	 * userCommunityId and communityId are independent fields; setting one leaves the other
	 * untouched.
	 */
	private String userCommunityId;//用户小区序列
	/**
	 * Entries are UserCenterBean, so each listed community carries the full field set, including
	 * its own userModel and the StatusBean fields.
	 */
	private ArrayList<UserCenterBean> userCommunityList;//用户小区列表
	/**
	 * Integer rather than int, so this is null when unset; unboxing it into an int then throws
	 * NullPointerException.
	 */
	private Integer userCommunityStatus;//用户小区状态
	private String userId;//用户ID
	/**
	 * userModel is another UserCenterBean nested one level down; check it for null before reading
	 * through it.
	 */
	private UserCenterBean userModel;
	/**
	 * @return the communityAddress
	 */
	public String getCommunityAddress() {
		return communityAddress;
	}
	/**
	 * @return the communityBuildingNo
	 */
	public String getCommunityBuildingNo() {
		return communityBuildingNo;
	}
	/**
	 * @return the communityHouseNo
	 */
	public String getCommunityHouseNo() {
		return communityHouseNo;
	}
	/**
	 * @return the communityId
	 */
	public String getCommunityId() {
		return communityId;
	}
	/**
	 * @return the communityIdent
	 */
	public String getCommunityIdent() {
		return communityIdent;
	}
	/**
	 * @return the communityName
	 */
	public String getCommunityName() {
		return communityName;
	}
	/**
	 * @return the communityUnitNo
	 */
	public String getCommunityUnitNo() {
		return communityUnitNo;
	}
	/**
	 * @return the communityUserName
	 */
	public String getCommunityUserName() {
		return communityUserName;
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
	 * @return the userCommunityId
	 */
	public String getUserCommunityId() {
		return userCommunityId;
	}
	/**
	 * @return the userCommunityList
	 */
	public ArrayList<UserCenterBean> getUserCommunityList() {
		return userCommunityList;
	}
	/**
	 * @return the userCommunityStatus
	 */
	public Integer getUserCommunityStatus() {
		// Compare the returned status with equals after a null check; == on two Integer objects
		// compares identity, which fails for values outside the small cached range of -128 to 127.
		return userCommunityStatus;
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
	public UserCenterBean getUserModel() {
		return userModel;
	}
	/**
	 * @param communityAddress the communityAddress to set
	 */
	public void setCommunityAddress(String communityAddress) {
		this.communityAddress = communityAddress;
	}
	/**
	 * @param communityBuildingNo the communityBuildingNo to set
	 */
	public void setCommunityBuildingNo(String communityBuildingNo) {
		this.communityBuildingNo = communityBuildingNo;
	}
	/**
	 * @param communityHouseNo the communityHouseNo to set
	 */
	public void setCommunityHouseNo(String communityHouseNo) {
		this.communityHouseNo = communityHouseNo;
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
	 * @param communityUnitNo the communityUnitNo to set
	 */
	public void setCommunityUnitNo(String communityUnitNo) {
		this.communityUnitNo = communityUnitNo;
	}
	/**
	 * @param communityUserName the communityUserName to set
	 */
	public void setCommunityUserName(String communityUserName) {
		this.communityUserName = communityUserName;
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
	 * @param userCommunityId the userCommunityId to set
	 */
	public void setUserCommunityId(String userCommunityId) {
		this.userCommunityId = userCommunityId;
	}
	/**
	 * @param userCommunityList the userCommunityList to set
	 */
	public void setUserCommunityList(ArrayList<UserCenterBean> userCommunityList) {
		this.userCommunityList = userCommunityList;
	}
	/**
	 * @param userCommunityStatus the userCommunityStatus to set
	 */
	public void setUserCommunityStatus(Integer userCommunityStatus) {
		this.userCommunityStatus = userCommunityStatus;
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
	public void setUserModel(UserCenterBean userModel) {
		this.userModel = userModel;
	}

}
