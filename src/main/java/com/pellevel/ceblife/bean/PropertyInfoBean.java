package com.pellevel.ceblife.bean;

import java.util.ArrayList;

/**
 * 物业信息数据类
 *
 */
public class PropertyInfoBean extends StatusBean {
	
	/**
	 * 小区地址
	 */
	private String address;
	/**
	 * 楼号列表
	 */
	private ArrayList<PropertyInfoBean> buidingNoList;
	/**
	 * 楼号
	 */
	private String buildingNo;
	/**
	 * 小区名字
	 */
	private String communityName;
	/**
	 * 房号列表
	 */
	private ArrayList<String> houseNoList;
	/**
	 * 物业单位
	 */
	private String manageName;
	/**
	 * 单元号列表
	 */
	private ArrayList<String> unitNoList;
	/**
	 * @return the address
	 */
	public String getAddress() {
		// Every single value here is text, so building or unit numbers keep leading zeros exactly
		// as given.
		return address;
	}
	/**
	 * @return the buidingNoList
	 */
	public ArrayList<PropertyInfoBean> getBuidingNoList() {
		// Building entries are full PropertyInfoBean objects, while house and unit numbers are
		// plain Strings; the getter keeps the buidingNoList spelling of its field.
		return buidingNoList;
	}
	/**
	 * @return the buildingNo
	 */
	public String getBuildingNo() {
		return buildingNo;
	}
	/**
	 * @return the communityName
	 */
	public String getCommunityName() {
		return communityName;
	}
	/**
	 * @return the houseNoList
	 */
	public ArrayList<String> getHouseNoList() {
		// Both String lists are returned as stored, not copied, and are null rather than empty
		// until set.
		return houseNoList;
	}
	/**
	 * @return the manageName
	 */
	public String getManageName() {
		return manageName;
	}
	/**
	 * @return the unitNoList
	 */
	public ArrayList<String> getUnitNoList() {
		return unitNoList;
	}
	/**
	 * @param address the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}
	/**
	 * @param buidingNoList the buidingNoList to set
	 */
	public void setBuidingNoList(ArrayList<PropertyInfoBean> buidingNoList) {
		this.buidingNoList = buidingNoList;
	}
	/**
	 * @param buildingNo the buildingNo to set
	 */
	public void setBuildingNo(String buildingNo) {
		this.buildingNo = buildingNo;
	}
	/**
	 * @param communityName the communityName to set
	 */
	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}
	/**
	 * @param houseNoList the houseNoList to set
	 */
	public void setHouseNoList(ArrayList<String> houseNoList) {
		this.houseNoList = houseNoList;
	}
	/**
	 * @param manageName the manageName to set
	 */
	public void setManageName(String manageName) {
		this.manageName = manageName;
	}
	/**
	 * @param unitNoList the unitNoList to set
	 */
	public void setUnitNoList(ArrayList<String> unitNoList) {
		this.unitNoList = unitNoList;
	}
	
	

}
