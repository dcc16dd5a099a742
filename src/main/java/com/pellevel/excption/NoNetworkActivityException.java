/*
 * Checked exception signalling that no usable network connection is available, with an optional
 * message.
 */
package com.pellevel.excption;

/**
 * 没有可用的网络连接异常
 * 
 */
public class NoNetworkActivityException extends Exception {
	private static final long serialVersionUID = 1L;

	public NoNetworkActivityException(){
		super();
	}
	
	public NoNetworkActivityException(String message){
		super(message);
	}
}
