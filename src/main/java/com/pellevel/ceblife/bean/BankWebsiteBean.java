package com.pellevel.ceblife.bean;

import java.util.ArrayList;

/**
 * 银行网点信息数据类
 *
 */
public class BankWebsiteBean extends StatusBean{
	
	private String webSitId;//网点id
	/**
	 * Entries are BankWebsiteBean again, so each one also inherits respCode and respMsg from
	 * StatusBean, which stay null on list items unless set.
	 */
	private ArrayList<BankWebsiteBean> webSitList;//网点集合
	private String webSiteAddress;//网点地址
	/**
	 * Latitude and longitude are kept as text; parse them, for example Double.parseDouble("31.2")
	 * gives 31.2, before any distance or map math, and expect NumberFormatException on blank or
	 * malformed values.
	 */
	private String webSiteLatitude;//纬度
	private String webSiteLongitude;//经度
	private String webSiteName;//网点名称
	private String webSitePhone;//电话
	
	/**
	 * @return the webSitId
	 */
	public String getWebSitId() {
		return webSitId;
	}
	/**
	 * @return the webSitList
	 */
	public ArrayList<BankWebsiteBean> getWebSitList() {
		return webSitList;
	}
	/**
	 * @return the webSiteAddress
	 */
	public String getWebSiteAddress() {
		return webSiteAddress;
	}
	/**
	 * @return the webSiteLatitude
	 */
	public String getWebSiteLatitude() {
		return webSiteLatitude;
	}
	/**
	 * @return the webSiteLongitude
	 */
	public String getWebSiteLongitude() {
		return webSiteLongitude;
	}
	/**
	 * @return the webSiteName
	 */
	public String getWebSiteName() {
		return webSiteName;
	}
	/**
	 * @return the webSitePhone
	 */
	public String getWebSitePhone() {
		return webSitePhone;
	}
	/**
	 * @param webSitId the webSitId to set
	 */
	public void setWebSitId(String webSitId) {
		this.webSitId = webSitId;
	}
	/**
	 * @param webSitList the webSitList to set
	 */
	public void setWebSitList(ArrayList<BankWebsiteBean> webSitList) {
		// The list is stored by reference; later changes made by the caller show through
		// getWebSitList.
		this.webSitList = webSitList;
	}
	/**
	 * @param webSiteAddress the webSiteAddress to set
	 */
	public void setWebSiteAddress(String webSiteAddress) {
		this.webSiteAddress = webSiteAddress;
	}
	/**
	 * @param webSiteLatitude the webSiteLatitude to set
	 */
	public void setWebSiteLatitude(String webSiteLatitude) {
		this.webSiteLatitude = webSiteLatitude;
	}
	/**
	 * @param webSiteLongitude the webSiteLongitude to set
	 */
	public void setWebSiteLongitude(String webSiteLongitude) {
		this.webSiteLongitude = webSiteLongitude;
	}
	/**
	 * @param webSiteName the webSiteName to set
	 */
	public void setWebSiteName(String webSiteName) {
		this.webSiteName = webSiteName;
	}
	/**
	 * @param webSitePhone the webSitePhone to set
	 */
	public void setWebSitePhone(String webSitePhone) {
		this.webSitePhone = webSitePhone;
	}
	

}
