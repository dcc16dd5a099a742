/*
 * Plain holder for a request's outcome: a success flag, a failure message and the result text, all
 * set through setters.
 */
package com.pellevel.bean;

/** 网络请求的结果 */
public class ResultBean
{
  private boolean success;
  private String failMsg;
  private String resulet;

  public boolean isSuccess()
  {
    return success;
  }

  public void setSuccess(boolean success)
  {
    this.success = success;
  }

  public String getFailMsg()
  {
    return failMsg;
  }

  public void setFailMsg(String failMsg)
  {
    this.failMsg = failMsg;
  }

  public String getResulet()
  {
    return resulet;
  }

  public void setResulet(String resulet)
  {
    this.resulet = resulet;
  }
}
