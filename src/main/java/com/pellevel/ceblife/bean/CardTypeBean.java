package com.pellevel.ceblife.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 卡类型和管理Bean
 *
 */
public class CardTypeBean extends StatusBean{
	/**
	 * 银行名称
	 */
	@Expose
	private String bankName;
	/**
	 * 卡号id
	 */
	@Expose
	private String bindCardId;
	/**
	 * 绑定卡号集合
	 */
	@Expose
	private ArrayList<CardTypeBean> bindCardList;
	/**
	 * 银行卡号
	 */
	@Expose
	private String bindCardNo;
	/**
	 * 绑定卡状态
	 */
	@Expose
	private String bindCardStatus;
	/**
	 * 卡图片地址
	 */
	@Expose
	private String cardImg;
	/**
	 * 卡类型id
	 */
	@Expose
	private String cardTypeId;
	/**
	 * 卡类型集合
	 */
	@Expose
	private ArrayList<CardTypeBean> cardTypeList;
	/**
	 * 卡类型名称
	 */
	@Expose
	private String cardTypeName;
	/**
	 * @return the bankName
	 */
	public String getBankName() {
		// Every field here carries @Expose; with a Gson built using
		// excludeFieldsWithoutExposeAnnotation, only these and the exposed StatusBean fields are
		// read or written, and the inherited body field is skipped.
		return bankName;
	}
	/**
	 * @return the bindCardId
	 */
	public String getBindCardId() {
		return bindCardId;
	}
	/**
	 * @return the bindCardList
	 */
	public ArrayList<CardTypeBean> getBindCardList() {
		// bindCardList and cardTypeList both hold CardTypeBean items, so one instance can hold the
		// lists while each entry describes a single card or card type.
		return bindCardList;
	}
	/**
	 * @return the bindCardNo
	 */
	public String getBindCardNo() {
		// The card number is a String, so leading zeros and long digit runs survive without the
		// overflow an int or long would hit.
		return bindCardNo;
	}
	/**
	 * @return the bindCardStatus
	 */
	public String getBindCardStatus() {
		// The status is a String; compare its value with equals, never with ==.
		return bindCardStatus;
	}
	/**
	 * @return the cardImg
	 */
	public String getCardImg() {
		return cardImg;
	}
	/**
	 * @return the cardTypeId
	 */
	public String getCardTypeId() {
		return cardTypeId;
	}
	/**
	 * @return the cardTypeList
	 */
	public ArrayList<CardTypeBean> getCardTypeList() {
		return cardTypeList;
	}
	/**
	 * @return the cardTypeName
	 */
	public String getCardTypeName() {
		return cardTypeName;
	}
	/**
	 * @param bankName the bankName to set
	 */
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	/**
	 * @param bindCardId the bindCardId to set
	 */
	public void setBindCardId(String bindCardId) {
		this.bindCardId = bindCardId;
	}
	/**
	 * @param bindCardList the bindCardList to set
	 */
	public void setBindCardList(ArrayList<CardTypeBean> bindCardList) {
		this.bindCardList = bindCardList;
	}
	/**
	 * @param bindCardNo the bindCardNo to set
	 */
	public void setBindCardNo(String bindCardNo) {
		this.bindCardNo = bindCardNo;
	}
	/**
	 * @param bindCardStatus the bindCardStatus to set
	 */
	public void setBindCardStatus(String bindCardStatus) {
		this.bindCardStatus = bindCardStatus;
	}
	/**
	 * @param cardImg the cardImg to set
	 */
	public void setCardImg(String cardImg) {
		this.cardImg = cardImg;
	}
	/**
	 * @param cardTypeId the cardTypeId to set
	 */
	public void setCardTypeId(String cardTypeId) {
		this.cardTypeId = cardTypeId;
	}
	/**
	 * @param cardTypeList the cardTypeList to set
	 */
	public void setCardTypeList(ArrayList<CardTypeBean> cardTypeList) {
		this.cardTypeList = cardTypeList;
	}
	/**
	 * @param cardTypeName the cardTypeName to set
	 */
	public void setCardTypeName(String cardTypeName) {
		this.cardTypeName = cardTypeName;
	}


}
