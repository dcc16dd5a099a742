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

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

}
