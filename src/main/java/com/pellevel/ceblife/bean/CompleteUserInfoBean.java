package com.pellevel.ceblife.bean;

/**
 * 完善用户信息Bean
 *
 */
public class CompleteUserInfoBean extends StatusBean{
	
	/**
	 * Building, unit and house numbers are kept as Strings, so values with letters or leading
	 * zeros pass through unchanged.
	 */
	private String communityBuildingNo;//栋号
	private String communityHouseNo;//房号
	/**
	 * communityId and userCommunityId are separate fields; setting one never updates the other.
	 */
	private String communityId;//小区ID
	private String communityIdent;
	private String communityManageId;//用户管理小区序列
	private String communityName;//小区名字
	private String communityUnitNo;//单元
	/**
	 * createdAt and updatedAt are plain Strings; no date format is enforced here, so any parsing
	 * is up to the caller.
	 */
	private String createdAt;//用户创建时间
	private String manageName;//用户管理名字
	private String mobile;//用户手机
	/**
	 * pointsAmount is text; parse it before any arithmetic, and expect NumberFormatException on an
	 * empty or non-numeric value.
	 */
	private String pointsAmount;//积分金额
	private String sessionId;//用户sessionID
	private String uid;
	private String updatedAt;//更新时间
	private String userCommunityId;//用户小区ID 
	private String userCommunityName;//用户小区名字
	private String userCommunityNickName;//用户昵称
	/**
	 * userModel nests another CompleteUserInfoBean, so a value may sit on the outer bean, on
	 * userModel, or on both; read from whichever level was filled.
	 */
	private CompleteUserInfoBean userModel;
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
	 * @return the uid
	 */
	public String getUid() {
		return uid;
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
	 * @return the userCommunityName
	 */
	public String getUserCommunityName() {
		return userCommunityName;
	}
	/**
	 * @return the userCommunityNickName
	 */
	public String getUserCommunityNickName() {
		return userCommunityNickName;
	}
	/**
	 * @return the userModel
	 */
	public CompleteUserInfoBean getUserModel() {
		// userModel is null until set; check it before reading its fields, or a
		// NullPointerException follows.
		return userModel;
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
	 * Stores the value as given, null included, with no check.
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
	 * @param uid the uid to set
	 */
	public void setUid(String uid) {
		this.uid = uid;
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
	 * @param userCommunityName the userCommunityName to set
	 */
	public void setUserCommunityName(String userCommunityName) {
		this.userCommunityName = userCommunityName;
	}
	/**
	 * @param userCommunityNickName the userCommunityNickName to set
	 */
	public void setUserCommunityNickName(String userCommunityNickName) {
		this.userCommunityNickName = userCommunityNickName;
	}
	/**
	 * @param userModel the userModel to set
	 */
	public void setUserModel(CompleteUserInfoBean userModel) {
		this.userModel = userModel;
	}

}
