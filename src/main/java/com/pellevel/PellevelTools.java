/*
 * Collects helpers used across the framework: error logging, reflective lookup of resource ids in
 * the app's R class, a pressed-state drawable, JSON-to-bean conversion with Gson, settings loaded
 * lazily from a classpath properties file, and a stream-to-file copy. Most methods catch failures,
 * log them through writeLog and return -1, null or nothing rather than throwing.
 */
package com.pellevel;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;

/** 框架的工具方法 */
public class PellevelTools
{
  /** 应用的R类 */
  private static final String R_CLASS = "com.pellevel.ceblife.R";
  private static final String TAG = "pellevel";
  private static Properties properties;

  /** 记录异常日志 */
  public static void writeLog(Exception e)
  {
    // String.valueOf gives the exception's text, and passing e as well also logs its stack trace.
    Log.e(TAG, String.valueOf(e), e);
  }

  /** 首字母变小写 */
  public static String tofirstLowerCase(String str)
  {
    if (str == null || str.length() == 0)
      return str;
    // Only the first character changes, so "UserName" becomes "userName"; null and empty strings
    // come back unchanged.
    return str.substring(0, 1).toLowerCase() + str.substring(1);
  }

  /**
   * 从R文件中得到对应的id值
   * 
   * @param type
   *          R类下的包含类名称，如layout、id、drawable、style、styleable
   * @param name
   *          变量名称
   * @return 对应的int值，没有找到时为-1
   */
  public static int getFieldValue(String type, String name)
  {
    try
    {
      // Builds the nested class name from R_CLASS, $ and type, then reads the static int field;
      // any failure, such as an unknown type or name, is logged and gives -1.
      return Class.forName(R_CLASS + "$" + type).getField(name).getInt(null);
    }
    catch (Exception e)
    {
      writeLog(e);
      return -1;
    }
  }

  public static int getLayout(String name)
  {
    return getFieldValue("layout", name);
  }

  public static int getId(String name)
  {
    return getFieldValue("id", name);
  }

  public static int getDrawable(String name)
  {
    return getFieldValue("drawable", name);
  }

  /** 得到R.styleable下名称为name的数组，没有找到时抛出ClassNotFoundException */
  public static int[] getStyleable(String name) throws ClassNotFoundException
  {
    try
    {
      // Unlike getFieldValue this throws: a missing field or an access failure is rewrapped as
      // ClassNotFoundException, and a missing styleable class is thrown as it is.
      return (int[]) Class.forName(R_CLASS + "$styleable").getField(name).get(null);
    }
    catch (NoSuchFieldException e)
    {
      throw new ClassNotFoundException(R_CLASS + ".styleable." + name, e);
    }
    catch (IllegalAccessException e)
    {
      throw new ClassNotFoundException(R_CLASS + ".styleable." + name, e);
    }
  }

  /** 得到按下时显示pressed、平时显示normal的Drawable */
  public static StateListDrawable getStateDrawable(Drawable normal, Drawable pressed)
  {
    StateListDrawable sd = new StateListDrawable();
    // Order matters: a StateListDrawable uses the first state set that matches, and the empty set
    // matches every state, so pressed must be added before it.
    sd.addState(new int[] { android.R.attr.state_pressed }, pressed);
    sd.addState(new int[] {}, normal);
    return sd;
  }

  /** 把json数据转成beanClass的对象，出错时返回null */
  public static <T> T getJsonDataToBean(String json, Class<T> beanClass)
  {
    try
    {
      return new Gson().fromJson(json, beanClass);
    }
    catch (Exception e)
    {
      writeLog(e);
      return null;
    }
  }

  /** 读取类路径下pellevel.properties中的设置 */
  public static synchronized String getProperty(String key)
  {
    // Loaded once, on first use; if the file is missing or unreadable the error is logged and the
    // empty Properties stays cached, so later lookups return null without retrying.
    if (properties == null)
    {
      properties = new Properties();
      try
      {
        InputStream in = PellevelTools.class.getResourceAsStream("/pellevel.properties");
        properties.load(in);
        in.close();
      }
      catch (Exception e)
      {
        writeLog(e);
      }
    }
    return properties.getProperty(key);
  }

  /** 把in的内容写到path文件中，写完后关闭in */
  public static void writeFile(String path, InputStream in)
  {
    // Any failure is logged and not reported to the caller.
    try
    {
      File file = new File(path);
      // Creates missing parent directories, so a write into a new cache folder succeeds.
      if (file.getParentFile() != null)
        file.getParentFile().mkdirs();
      FileOutputStream out = new FileOutputStream(file);
      try
      {
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1)
          out.write(buf, 0, len);
      }
      finally
      {
        // Both streams are closed even when copying fails, so callers must not reuse in
        // afterwards.
        out.close();
        in.close();
      }
    }
    catch (Exception e)
    {
      writeLog(e);
    }
  }
}
