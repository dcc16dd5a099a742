/*
 * Deprecated one-shot loader: each constructor starts an AsyncTask at once that fetches the url
 * with the given connection method. onPreExecute optionally shows a progress dialog styled from
 * the two static defaults, which are shared by every instance. doInBackground wraps the outcome in
 * a ResultBean with either the text or a failure message. onPostExecute then passes the text to
 * the subclass's refreshUI or shows the failure as a Toast, and finally dismisses the dialog.
 * Since AsyncTask work has to be started from the main thread, construct instances there.
 */
package com.pellevel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.pellevel.bean.ResultBean;

/** 访问网络的一个线程加载方式
 * <br>作用：该类用于开启一个线程去连接网络获取数据显示在界面中。<br/>
 * <br>使用技巧：<BR>
 * 只需要继承MagusLoadThread并重载refreshUI()方法处理接收到的数据。实现该方法的过程顺便实现访问网络的功能
 * <br>使用示例：<BR>
 * 这是一个最简单的访问网络的使用：
 * <br>
 * <pre>
 * PellevelLoadThread mgsLoad=new PellevelLoadThread(this,method,url){
 *    protected void refreshUI(String responseData)
 *    {
 *      //在此处处理访问的网络数据
 *    }
 * };
 * </pre>
 * */
@Deprecated
public abstract class PellevelLoadThread
{
  Activity mactivity;
  ProgressDialog mdialog;
  /** 连接方式 */
  String method;
  /** 默认加载时的样式， 值为-1时则使用系统带的样式 */
  static int defaultLoadStyle=-1;
  /** 默认加载资源文件，值为-1时则不使用该资源 */
  static int defaultLoadResource=-1;
  /** 是否有加载进度表 */
  boolean hasLoding=true;
  
  /**
   * Loading starts inside the constructor, so the request is already under way when the subclass's
   * constructor body runs.
   */
  public PellevelLoadThread(Activity context,String method,String url) {
    this.mactivity=context;
    this.method=method;
    toLoad(url);
  }
  
  /** 
   * 创建一个访问网络去得到数据的请
   * @param context ，上下文化境，通过该参数可调用到应用程序里的相关资源
   * @param method ，连接方式
   * @param hasLoding，默认是开启加载进度表
   * @param url ，网络请求的地址
   * */
  public PellevelLoadThread(Activity context,String method,boolean hasLoding,String url)
  {
    this.mactivity=context;
    this.method=method;
    this.hasLoding=hasLoding;
    toLoad(url);
  }
  
  
  public static int getDefaultLoadResource()
  {
    return defaultLoadResource;
  }

  public static int getDefaultLoadStyle()
  {
    return defaultLoadStyle;
  }
  /**通过引用资源文件加载默认的加载进度表样式*/
  public static void setDefaultLoadResource(int defaultLoadResource)
  {
    PellevelLoadThread.defaultLoadResource = defaultLoadResource;
  }
  /**通过指定系统默认样式资源加载默认的加载进度表样式*/
  public static void setDefaultLoadStyle(int defaultLoadStyle)
  {
    PellevelLoadThread.defaultLoadStyle = defaultLoadStyle;
  }

  /**
   * 刷新UI线程,并发正式执行该操作时返回连接路径下的后台数据
   * @param url 请求数据的路径
   */
  protected void toLoad(String url)
  {
    new AsyncTask<String, Integer, ResultBean>()
    {
      @Override
      protected ResultBean doInBackground(String... params)
      {
        ResultBean bean=new ResultBean();
        // A null url is not treated as an error thrown by the task; it becomes a failure message.
        if(params[0]==null)
        {
          bean.setFailMsg("请求连接为空!");
        }
        else
        {
          String result=null;
          try
          {
            // Only urls starting with "http", https included, are fetched; anything else is
            // reported back with the url in the message.
            if(params[0].startsWith("http"))
            {
              result=PellevelUrlConnection.getConnectionStr(mactivity,params[0],method);
              if(result!=null) 
                bean.setSuccess(true); 
              else 
                bean.setFailMsg("获取数据失败。");
            }
            else
              bean.setFailMsg(params[0]+"不是http请求.");
          }
          catch (Exception e)
          {
            bean.setFailMsg("连网获取数据失败！");
            PellevelTools.writeLog(e);
          }
          // The result is stored even when the fetch failed, in which case it is null and success
          // stays false.
          bean.setResulet(result);
        }
        return bean;
      }
      
      @Override
      protected void onPostExecute(ResultBean result)
      {
        // When a progress dialog was requested but is missing or already closed, the result is
        // dropped entirely: no refreshUI and no Toast.
        if(hasLoding)
        {
          if(mdialog==null || !mdialog.isShowing())
            return;
        }
        // Exceptions thrown inside refreshUI are caught, turned into a Toast and logged, so the
        // dialog below is still dismissed.
        if(result.isSuccess())
        {
          try
          {
            refreshUI(result.getResulet());
          }
          catch (Exception e)
          {
            Toast.makeText(mactivity,"处理网络数据失败！", Toast.LENGTH_SHORT).show();
            PellevelTools.writeLog(e);
          }
        } 
        else
          Toast.makeText(mactivity,result.getFailMsg(), Toast.LENGTH_SHORT).show();
        if(mdialog!=null && mdialog.isShowing())
          mdialog.dismiss();                
      }
      @Override
      protected void onPreExecute()
      {
        if(hasLoding)
        {
          mdialog = ProgressDialog.show(mactivity,"提示","数据正在加载中,请稍后...");
          // Each default applies only when it is not -1: a layout resource replaces the dialog
          // content, and a drawable resource replaces the spinner.
          if(defaultLoadResource!=-1)
            mdialog.setContentView(defaultLoadResource);
          if(defaultLoadStyle!=-1)
            mdialog.setIndeterminateDrawable(mactivity.getResources().getDrawable(defaultLoadStyle));
          // Being cancelable lets the user close the dialog with back, and onPostExecute then
          // discards the result.
          mdialog.setCancelable(true);
        }
        super.onPreExecute();
      }
    }.execute(url);
    
  }
  
  /**
   * 处理数据要做的任务
   * @param responseData 网络返回的数据
   */
  protected abstract void refreshUI(String responseData);

}
