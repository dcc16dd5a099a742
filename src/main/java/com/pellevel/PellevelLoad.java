/*
 * Runs a listener's doInBackground on an AsyncTask worker thread and passes the returned Bundle to
 * doInUI on the UI thread, optionally showing a progress dialog while it runs. getInstance hands
 * out one shared loader and replaces its listener on every call, while getAloneInstance returns a
 * separate loader. The url overload wraps the address in a Bundle under the key my_path.
 */
package com.pellevel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;

import com.pellevel.listener.PellevelLoadListener;

/**
 * 后台加载类<br>
 * 作用：在后台线程中执行监听器的doInBackground(Bundle)，再在UI线程中把结果交给doInUI(Bundle)。
 */
public class PellevelLoad
{
  /** 默认加载资源文件，值为-1时则不使用该资源 */
  public static int defaultLoadResource = -1;
  /** 默认加载时的样式， 值为-1时则使用系统带的样式 */
  public static int defaultLoadStyle = -1;

  private static PellevelLoad instance;

  private PellevelLoadListener listener;

  private PellevelLoad(PellevelLoadListener listener)
  {
    this.listener = listener;
  }

  /** 得到共用的加载对象，并把它指向listener */
  public static synchronized PellevelLoad getInstance(PellevelLoadListener listener)
  {
    // The first call creates the shared loader; later calls only swap its listener, so loads
    // already started keep the listener they captured.
    if (instance == null)
      instance = new PellevelLoad(listener);
    else
      instance.setListener(listener);
    return instance;
  }

  /** 得到一个独立的加载对象 */
  public static PellevelLoad getAloneInstance(PellevelLoadListener listener)
  {
    return new PellevelLoad(listener);
  }

  public void setListener(PellevelLoadListener listener)
  {
    this.listener = listener;
  }

  /** 带加载进度框加载数据 */
  public void load(Activity activity, Bundle bundle)
  {
    load(activity, true, bundle);
  }

  /** 加载url的数据，url放在Bundle的my_path中 */
  public void load(Activity activity, boolean showLoading, String url)
  {
    Bundle bundle = new Bundle();
    bundle.putString("my_path", url);
    load(activity, showLoading, bundle);
  }

  private void load(final Activity activity, final boolean showLoading, Bundle bundle)
  {
    // The listener current at the call gets the result, even if the shared loader is pointed
    // elsewhere meanwhile.
    final PellevelLoadListener l = listener;
    new AsyncTask<Bundle, Integer, Bundle>()
    {
      ProgressDialog dialog;

      @Override
      protected void onPreExecute()
      {
        if (showLoading)
        {
          // Shown in onPreExecute on the UI thread before the background work starts;
          // defaultLoadResource replaces the dialog's whole content view, while defaultLoadStyle
          // replaces only its spinner drawable.
          dialog = ProgressDialog.show(activity, "提示", "数据正在加载中,请稍后...");
          if (defaultLoadResource != -1)
            dialog.setContentView(defaultLoadResource);
          if (defaultLoadStyle != -1)
            dialog.setIndeterminateDrawable(activity.getResources().getDrawable(defaultLoadStyle));
        }
      }

      @Override
      protected Bundle doInBackground(Bundle... params)
      {
        // execute always passes exactly one bundle, so only params[0] is read.
        return l.doInBackground(params[0]);
      }

      @Override
      protected void onPostExecute(Bundle result)
      {
        // dialog stays null when showLoading was false, and a dialog already closed is not
        // dismissed again.
        if (dialog != null && dialog.isShowing())
          dialog.dismiss();
        // doInUI gets whatever doInBackground returned, including null.
        l.doInUI(result);
      }
    }.execute(bundle);
  }
}
