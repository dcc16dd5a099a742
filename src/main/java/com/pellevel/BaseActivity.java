/*
 * Base screen that ties layout loading, button wiring and background data loading together. In
 * onCreate it derives a layout name from the class name, which addViewToRoot later resolves,
 * unless setResourceID supplied an id first, and then inflates; every Button in the window is then
 * sent to onClick. Requests are Bundles built by the getBundle overloads and handed to
 * PellevelLoad. doInBackground fetches the text for "my_path" into "responseData", and doInUI
 * invokes, by reflection, the method named under "method". onResume re-registers this activity as
 * the load listener.
 */
package com.pellevel;

import android.app.ActivityGroup;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.pellevel.bean.BaseBean;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;
import com.pellevel.listener.PellevelDialogListener;
import com.pellevel.listener.PellevelLoadListener;

import java.lang.reflect.Method;
import java.net.SocketTimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 封装了Activity的基本操作
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class BaseActivity extends ActivityGroup implements View.OnClickListener, PellevelDialogListener, PellevelLoadListener
{
  /** 当前类属于的资源文件名称 */
  protected String                                resourceName;

  /** SharedPreferences对象的引用 */
  protected SharedPreferences                     sp;
  // -1 means no explicit layout id, so addViewToRoot falls back to the name derived from the
  // class.
  private int                                     resourceID  = -1;

  protected final PellevelLoad                       pellevelLoad   = PellevelLoad.getInstance(this);

  /** 得到当前类的资源文件名称 */
  private String getMatcherResource()
  {
    String className = getClass().getSimpleName();
    // Only the text before the first "Activity" is kept, so SatusContentActivity becomes
    // SatusContent.
    if (className.contains("Activity"))
      className = className.substring(0, className.indexOf("Activity"));
    className = PellevelTools.tofirstLowerCase(className);
    Pattern pattern = Pattern.compile("\\p{Upper}");
    Matcher matcher = pattern.matcher(className);
    // Each uppercase letter found is replaced everywhere by an underscore and its lowercase form,
    // so satusContent becomes satus_content.
    while (matcher.find())
    {
      String s = matcher.group();
      className = className.replace(s, "_" + s.toLowerCase());
    }
    return className;
  }

  /** 递归给Button设置监听 */
  private void setOnclickListener(View views)
  {
    try
    {
      // Depth-first walk: containers are descended into, and any Button, including its subclasses,
      // gets this activity as click listener.
      if (views instanceof ViewGroup)
      {
        ViewGroup vGroup = (ViewGroup) views;
        for (int i = 0; i < vGroup.getChildCount(); i++)
          setOnclickListener(vGroup.getChildAt(i));
      } else if (views instanceof Button)
        views.setOnClickListener(this);
    }
    catch (Exception e)
    {
      PellevelTools.writeLog(e);
    }
  }

  /**
   * 该方法是使用当前类所在包下以及其子包下的资源文件中名称为当前类（子类）移除Activity单词后的名称的布局文件(
   * 如SatusContentActivity类将调用satus_content.xml布局文件)。
   * 
   * @param parent
   *          父布局类用于初始化LayoutParams对象，如果为空将系统默认LayoutParams对象
   */
  protected void addViewToRoot(ViewGroup parent)
  {
    // resourceName is set in onCreate, so this must run after super.onCreate unless setResourceID
    // has been called.
    try
    {
      int resID = -1;
      if (resourceID != -1)
        resID = resourceID;
      else
        resID = getFieldValue("layout", resourceName);
      // A null parent makes the layout the whole content view; otherwise it is inflated and
      // attached to the given parent.
      if (parent == null)
        setContentView(resID);
      else
        getLayoutInflater().inflate(resID, parent);
      // Only buttons present in the window at this moment are wired; views added later need their
      // own listener.
      setOnclickListener(getWindow().getDecorView());
    }
    catch (Exception e)
    {
      Toast.makeText(this, "没有找到匹配的资源文件。", Toast.LENGTH_LONG).show();
      PellevelTools.writeLog(e);
    }
  }

  protected boolean checkStatus(BaseBean bean)
  {
    // A missing bean or status fails silently; only respCode "0000" counts as success, and any
    // other code shows respMsg in a dialog.
    if (bean == null || bean.getStatus() == null)
      return false;
    if ("0000".equals(bean.getStatus().getRespCode()))
      return true;
    PellevelDialog.show(this, bean.getStatus().getRespMsg());
    return false;
  }

  /**
   * 该方法用于获取后台数据，可通过重写该方法，处理自定义的数据处理请求，可在该方法内使用UI之外的组件如SQLite数据库。<br/>
   * 重写方法时需要Override注解的提示下。
   * 
   * @return 用Bundle携带要传递的内容
   */
  @Override
  public Bundle doInBackground(Bundle params)
  {
    // Without "my_path" the bundle comes back unchanged, so keys such as "method" still reach
    // doInUI.
    String path = params.getString("my_path");
    if (path != null)
      try
      {
        int cacheMode = params.getInt("cacheMode", -1);
        String data = null;
        // cacheMode 0 tries the cache, then falls back; 1 goes straight to the network by POST; a
        // missing key defaults to -1, which uses a plain connection.
        if (cacheMode == 0)
        {
          data = PellevelCache.getStrDataFromCaches(path);
          if (data == null)
            data = PellevelCache.getStrDataFromSDOrIntenet(this, path, "POST");
        } else if (cacheMode == 1)
          data = PellevelCache.getStrDataFromIntent(this, path, "POST");
        else
          data = PellevelUrlConnection.getConnectionStr(this, path);
        // On any exception this key is never set, so getBeanData later reads null.
        params.putString("responseData", data);
      }
      catch (NoNetworkActivityException e)
      {
        PellevelTools.writeLog(e);
      }
      catch (SocketTimeoutException e)
      {
        PellevelTools.writeLog(e);
      }
      catch (HttpServiceErrorException e)
      {
        PellevelTools.writeLog(e);
      }
      catch (Exception e)
      {
        PellevelTools.writeLog(e);
      }
    return params;
  }

  @Deprecated
  @Override
  public Object doInBackground(int asyncTag)
  {
    return null;
  }

  /**
   * 该方法用于后台数据交互处理过程,重写方法时将调用doInBackground()返回的数据进行处理.<br/>
   * 可在该方法中直接对UI组件操作。执行该方法前必须得到后台数据的处理.
   */
  @Override
  public void doInUI(Bundle bundle)
  {
    String jkm = bundle.getString("method");
    if (jkm != null)
      try
      {
        // getDeclaredMethod only finds a method declared on the concrete subclass itself with a
        // single Bundle parameter, not one it inherits; setAccessible lets it be private.
        Method m = getClass().getDeclaredMethod(jkm, Bundle.class);
        m.setAccessible(true);
        m.invoke(this, bundle);
      }
      catch (Exception e)
      {
        showToast("处理数据出错了！");
        PellevelTools.writeLog(e);
      }
  }

  @Deprecated
  @Override
  public void doInUI(Object data, int asyncTag)
  {

  }

  protected void fullScreen()
  {
    // Passing the flag as both value and mask turns on full screen and changes no other window
    // flag.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  /**
   * 将Bundle中的返回的数据根据bc包装成相对应的Bean
   * 
   * @param <T>
   *          泛型Bean
   * @param bundle
   *          返回的数据
   * @param bc
   *          Bean的class的名称
   * @return 泛型Bean
   */
  protected <T extends BaseBean> T getBeanData(Bundle bundle, Class<T> bc)
  {
    if (bundle == null)
      return null;
    // Parses the "responseData" text that doInBackground stored into an instance of the given bean
    // class.
    return PellevelTools.getJsonDataToBean(bundle.getString("responseData"), bc);
  }

  /**
   * 用于异步不用连接网络动作的状态标记
   * 
   * @param asyncTag
   *          异步状态标新
   * @return 返回Bundle对象
   */
  protected Bundle getBundle(int asyncTag)
  {
    Bundle b = new Bundle();
    // Carries only a tag, no "my_path", so doInBackground performs no fetch for it.
    b.putInt("asyncTag", asyncTag);
    return b;
  }

  /**
   * 初始化Bundle对象
   * 
   * @see #getBundle(String path, int asyncTag)<br>
   * @param method
   *          doInUI()中处理路径的方法名称
   * @return Bundle对象
   */
  protected Bundle getBundle(String method)
  {
    Bundle b = new Bundle();
    b.putString("method", method);
    return b;
  }

  /**
   * 获取一个自定义的异步动作的key值
   * 
   * @param path
   *          请求路径
   * @param asyncTag
   *          异步状态标新
   * @return Bundle类
   */
  protected Bundle getBundle(String path, int asyncTag)
  {
    Bundle bundle = new Bundle();
    bundle.putString("my_path", path);
    bundle.putInt("asyncTag", asyncTag);
    return bundle;
  }

  /**
   * 获取一个Bundle对象并指定几个相关属性的key值
   * 
   * @param path
   *          请求路径
   * @param method
   *          doInUI()中处理路径的方法名称
   * @return Bundle类
   */
  protected Bundle getBundle(String path, String method)
  {
    Bundle bundle = new Bundle();
    bundle.putString("my_path", path);
    bundle.putString("method", method);
    return bundle;
  }

  /**
   * 从R文件中得到对应的id值。
   * 
   * @param className
   *          R类下的包含类名称
   * @param fieldName
   *          R文件中的变量名称
   * @return 对应的id int值
   */
  protected int getFieldValue(String className, String fieldName)
  {
    return PellevelTools.getFieldValue(className, fieldName);
  }

  /**
   * 去除系统自带的标题。在BaseActivity中不要求必须调用该方法，只在使用的时候而去掉标题的时候才使用
   */
  protected void hideSystemTitle()
  {
    // Android requires window features to be requested before content is set, so call this before
    // addViewToRoot.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
  }

  /**
   * 加载数据 <br/>
   * <li>bundle.putString("my_path","请求的连接地址
   * ")------------------------------------------------------ <br/>
   * 具体使用方法：
   * 
   * <pre>
   * protected void onStart()
   * {
   *   super.onStart();
   *   Bundle bundle = getBundle(10);
   *   bundle.putString(&quot;my_path&quot;, 请求的连接地址);
   *   loadData(bundle);
   * }
   * </pre>
   * 
   * @param bundle
   */
  protected void loadData(Bundle bundle)
  {
    pellevelLoad.load(this, bundle);
  }

  /**
   * 默认实现{@link View.OnClickListener#onClick(View)}接口方法
   */
  @Override
  public void onClick(View v)
  {
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    sp = PreferenceManager.getDefaultSharedPreferences(this);
    resourceName = getMatcherResource();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    pellevelLoad.setListener(this);
  }

  @Override
  public void OnDialog_ok(int dialogCode)
  {
  }

  @Override
  public void OnDialog_cancel(int dialogCode)
  {
  }

  protected void setResourceID(int resourceID)
  {
    this.resourceID = resourceID;
  }

  /**
   * 显示Toast信息.
   * 
   * @param msg
   *          提示信息
   */
  public void showToast(String msg)
  {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
  }
}
