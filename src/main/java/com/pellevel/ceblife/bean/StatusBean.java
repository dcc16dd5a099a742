package com.pellevel.ceblife.bean;

import com.google.gson.annotations.Expose;

/**
 * 状态Bean
 * 
 */
public class StatusBean extends com.pellevel.bean.BaseBean {

	/**
	 * respCode and respMsg are Strings; test for success with "0".equals(getRespCode()), which
	 * yields false instead of throwing when the code is null.
	 */
	@Expose
	private String respCode;// ! 返回码 0：正常
	@Expose
	private String respMsg;// ! 返回消息

	@Expose
	private StatusBean status;
	private StatusBean body;

	/**
	 * @return the body
	 */
	public StatusBean getBody() {
		return body;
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
	 * @return the status
	 */
	public StatusBean getStatus() {
		return status;
	}

	/**
	 * @param body
	 *            the body to set
	 */
	public void setBody(StatusBean body) {
		this.body = body;
	}

	/**
	 * @param respCode
	 *            the respCode to set
	 */
	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	/**
	 * @param respMsg
	 *            the respMsg to set
	 */
	public void setRespMsg(String respMsg) {
		this.respMsg = respMsg;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(StatusBean status) {
		this.status = status;
	}

}
