/*
 * Upload response that adds the returned image address to what StatusBean carries.
 */
package com.pellevel.ceblife.bean;

/**
 * 图片上传返回Bean
 * 
 */
public class ImageUploadBean extends StatusBean {

	private String url;// 图片地址

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

}
