/*
 * Contract for response beans that expose a status object with a response code and message.
 */
package com.pellevel.bean;

/** 所有返回数据Bean的基类，getStatus()带有返回码和返回消息 */
public abstract class BaseBean
{
  public abstract BaseBean getStatus();

  public abstract String getRespCode();

  public abstract String getRespMsg();
}
