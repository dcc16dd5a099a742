package com.pellevel;

/** 框架的静态设置 */
public class StaticFeild
{
  /** 检查更新的主机，来自pellevel.properties的fgHost */
  public static String fgHost = PellevelTools.getProperty("fgHost");
  /** 框架版本 */
  public static String ver = "1.0";
}
