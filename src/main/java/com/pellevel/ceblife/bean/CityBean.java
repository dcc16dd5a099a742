package com.pellevel.ceblife.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 城市Bean
 *
 */
public class CityBean implements Serializable {
	/**
	 * Fields are public and there are no setters, so callers assign them directly. Without a
	 * declared serialVersionUID the JVM derives one from the class shape, so adding or renaming a
	 * field breaks reading previously serialized instances.
	 */
	public String cityName;//城市名字
	public String cityId;//城市ID
	public String cityLat;//城市纬度
	public String cityLng;//城市经度
	public ArrayList<CityBean> cityBeans;
	public ArrayList<CityBean> hotCityBeans;
	public String firstCharacter;
	
	public String respCode;//! 返回码 0：正常
	public String respMsg;
	public String subsidiaryBankId;
	/**
	 * @return the cityBeans
	 */
	public ArrayList<CityBean> getCityBeans() {
		return cityBeans;
	}
	/**
	 * @return the cityId
	 */
	public String getCityId() {
		return cityId;
	}
	/**
	 * @return the cityLat
	 */
	public String getCityLat() {
		return cityLat;
	}
	/**
	 * @return the cityLng
	 */
	public String getCityLng() {
		return cityLng;
	}
	/**
	 * @return the cityName
	 */
	public String getCityName() {
		return cityName;
	}
	/**
	 * @return the firstCharacter
	 */
	public String getFirstCharacter() {
		return firstCharacter;
	}
	/**
	 * @return the hotCity
	 */
	public ArrayList<CityBean> getHotCity() {
		return hotCityBeans;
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
	 * @return the subsidiaryBankId
	 */
	public String getSubsidiaryBankId() {
		return subsidiaryBankId;
	}
	
}
