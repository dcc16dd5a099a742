/*
 * Checked exception signalling an HTTP server-side error, optionally carrying a message.
 */
package com.pellevel.excption;

/**
 * Http服务端错误异常
 * 
 */
public class HttpServiceErrorException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpServiceErrorException(){
		super();
	}
	
	public HttpServiceErrorException(String message){
		super(message);
	}
}
