package com.pellevel.ceblife.bean;

import java.util.ArrayList;

/**
 * 用户注册实体类
 *
 */
public class UserRegisterBean extends StatusBean{
	
	/**
	 * age is text; parse it before comparing ages, and expect NumberFormatException on empty or
	 * non-numeric input.
	 */
	private String age;//用户年龄
	/**
	 * The field is spelled communityAdress, and its getter and setter follow that spelling.
	 */
	private String communityAdress;//小区地址
	/**
	 * Building, unit and house numbers are Strings, so letters and leading zeros survive.
	 */
	private String communityBuildingNo;//小区栋数
	private String communityHouseNo;//小区房号
	private String communityId;//小区ID
	private String communityIdent;//小区身份
	private String communityManageId;//小区序列号
	private String communityName;//小区名字
	private String communityUnitNo;//小区单元号
	private String createdAt;
	private String custName;//用户名字
	private String manageName;//物业名字
	private String mobile;//用户手机号码
	private String nickName;//用户昵称
	/**
	 * pointsAmount is text too; convert it before arithmetic, for example Integer.parseInt("120")
	 * gives 120.
	 */
	private String pointsAmount;//用户积分
	private String sessionId;//用户信息
	private String sex;//用户性别
	/**
	 * createdAt and updatedAt are raw Strings; no date format is checked here.
	 */
	private String updatedAt;//修改日期
	/**
	 * userCommunityId, communityId and communityManageId are separate fields; setting one never
	 * changes the others.
	 */
	private String userCommunityId;//用户小区ID
	/**
	 * Entries are UserRegisterBean again, each with the full field set and its own nested
	 * userModel.
	 */
	private ArrayList<UserRegisterBean> userCommunityList;//用户小区列表
	private String userId;//用户ID
	/**
	 * userModel is null until setUserModel is called; guard against that before reading through
	 * it.
	 */
	private UserRegisterBean userModel;
	/**
	 * @return the age
	 */
	public String getAge() {
		return age;
	}
	/**
	 * @return the communityAdress
	 */
	public String getCommunityAdress() {
		return communityAdress;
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
	 * @return the communityManageId
	 */
	public String getCommunityManageId() {
		return communityManageId;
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
	 * @return the createdAt
	 */
	public String getCreatedAt() {
		return createdAt;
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
	 * @return the nickName
	 */
	public String getNickName() {
		return nickName;
	}
	/**
	 * @return the pointsAmount
	 */
	public String getPointsAmount() {
		return pointsAmount;
	}
	/**
	 * @return the sessionId
	 */
	public String getSessionId() {
		return sessionId;
	}
	/**
	 * @return the sex
	 */
	public String getSex() {
		return sex;
	}
	/**
	 * @return the updatedAt
	 */
	public String getUpdatedAt() {
		return updatedAt;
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
	public ArrayList<UserRegisterBean> getUserCommunityList() {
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
	public UserRegisterBean getUserModel() {
		return userModel;
	}
	/**
	 * @param age the age to set
	 */
	public void setAge(String age) {
		this.age = age;
	}
	/**
	 * @param communityAdress the communityAdress to set
	 */
	public void setCommunityAdress(String communityAdress) {
		this.communityAdress = communityAdress;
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
	 * @param communityIdent the communityIdent to set
	 */
	public void setCommunityIdent(String communityIdent) {
		this.communityIdent = communityIdent;
	}
	/**
	 * @param communityManageId the communityManageId to set
	 */
	public void setCommunityManageId(String communityManageId) {
		this.communityManageId = communityManageId;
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
	 * @param createdAt the createdAt to set
	 */
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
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
	 * @param nickName the nickName to set
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	/**
	 * @param pointsAmount the pointsAmount to set
	 */
	public void setPointsAmount(String pointsAmount) {
		this.pointsAmount = pointsAmount;
	}
	/**
	 * @param sessionId the sessionId to set
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	/**
	 * @param sex the sex to set
	 */
	public void setSex(String sex) {
		this.sex = sex;
	}
	/**
	 * @param updatedAt the updatedAt to set
	 */
	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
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
	public void setUserCommunityList(
			ArrayList<UserRegisterBean> userCommunityList) {
		// Stores the caller's list by reference; later edits to it show through
		// getUserCommunityList.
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
	public void setUserModel(UserRegisterBean userModel) {
		this.userModel = userModel;
	}

}
