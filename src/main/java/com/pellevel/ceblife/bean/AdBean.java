package com.pellevel.ceblife.bean;

import java.util.ArrayList;

/**
 * 广告实体类
 *
 */
public class AdBean {

	/**
	 * Unlike the other response beans this class does not extend StatusBean, so it carries its own
	 * respCode and respMsg fields below.
	 */
	private String adUrl;//广告图片链接
	/**
	 * Items of this list are AdBean too; the field stays null until set, and the getter hands back
	 * this very list, not a copy.
	 */
	private ArrayList<AdBean> ads;//广告图片集合
	private String id;//序号
	private String image;//图片地址
	/**
	 * The code is a String, so test it with equals("0"), not ==.
	 */
	private String respCode;//! 返回码 0：正常
	private String respMsg;//返回消息
	private String showType;//类型
	
	
	/**
	 * @return the adUrl
	 */
	public String getAdUrl() {
		return adUrl;
	}
	/**
	 * @return the ads
	 */
	public ArrayList<AdBean> getAds() {
		return ads;
	}
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @return the image
	 */
	public String getImage() {
		return image;
	}
	/**
	 * @return the respCode
	 */
	public String getRespCode() {
		return respCode;
	}
	/**
	 * @return the respMsg
	 */
	public String getRespMsg() {
		return respMsg;
	}
	/**
	 * @return the showType
	 */
	public String getShowType() {
		return showType;
	}
	/**
	 * @param adUrl the adUrl to set
	 */
	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}
	/**
	 * @param ads the ads to set
	 */
	public void setAds(ArrayList<AdBean> ads) {
		this.ads = ads;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @param image the image to set
	 */
	public void setImage(String image) {
		this.image = image;
	}
	/**
	 * @param respCode the respCode to set
	 */
	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}
	/**
	 * @param respMsg the respMsg to set
	 */
	public void setRespMsg(String respMsg) {
		this.respMsg = respMsg;
	}
	/**
	 * @param showType the showType to set
	 */
	public void setShowType(String showType) {
		this.showType = showType;
	}

	
}
