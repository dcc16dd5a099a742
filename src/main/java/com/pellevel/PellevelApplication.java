/*
 * Application subclass that, when the process starts, sets up the shared uncaught-exception
 * handler with the application context.
 */
package com.pellevel;

import android.app.Application;

import com.pellevel.service.UncatchExceptionHandler;

/** 交互类<br>
 * 作用：该类为继承Application的应用程序基类。<br/>
 * 该类初始化未捕获异常的处理类
 * */
public class PellevelApplication extends Application
{
  @Override
  public void onCreate()
  {
    super.onCreate();
    
    //初始化未捕获异常的处理
    UncatchExceptionHandler handler=UncatchExceptionHandler.getInstance();
    handler.init(getApplicationContext());
  }
}
