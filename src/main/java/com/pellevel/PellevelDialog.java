/*
 * Builds a themed confirmation dialog from the mgs_dialog layout and reports button presses back
 * to the calling BaseActivity. All public overloads funnel into one private show method. They
 * differ only in the theme suffix ("def", "darkblue", "lightgreen" or "lilac") and in whether a
 * dialogCode is passed; without one the code is -1, which hides the cancel button. The ok and
 * cancel buttons close the dialog and then call OnDialog_ok or OnDialog_cancel with that same
 * code, so one activity can tell several dialogs apart.
 */
package com.pellevel;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

/** 自定义的提示框组件<br>
 * 作用：该类用于弹出用户交互对话。定义只有确定按钮和确定取消按钮的弹出框（还有自定义的实现就不是直接在该类中实现了）。<br/>
 * 该弹出框用于实现叉和钩弹框的生成。
 * */
public class PellevelDialog
{
  public static Dialog show(final BaseActivity activity, String content)
  {
    return show(activity, content, -1, "def");
  }

  public static Dialog show(final BaseActivity activity, final String content, final int dialogCode)
  {
    return show(activity, content, dialogCode, "def");
  }

  /**
   * 创建一个自定以的对话框
   * 
   * @param activity
   *          对话框父类
   * @param content
   *          对话框内容
   */
  private static Dialog show(final BaseActivity activity, final String content, final int dialogCode, String layoutName)
  {
    // Style, layout, view ids and drawables are all looked up by name at run time, so every name
    // used here must exist in the app's resources.
    final Dialog dialog = new Dialog(activity, PellevelTools.getFieldValue("style", "mgs_dlg_sty"));
    dialog.setContentView(PellevelTools.getLayout("mgs_dialog"));
    View ll = dialog.findViewById(PellevelTools.getId("mgs_dlg_ll"));
    // The theme suffix is spliced into resource names: with "darkblue" the background is
    // mgs_dlg_darkblue_bg and the button states are mgs_dlg_darkblue_btns and
    // mgs_dlg_darkblue_btnp.
    ll.setBackgroundResource(PellevelTools.getDrawable("mgs_dlg_" + layoutName + "_bg"));
    Drawable btns = activity.getResources().getDrawable(PellevelTools.getDrawable("mgs_dlg_" + layoutName + "_btns"));
    Drawable btnp = activity.getResources().getDrawable(PellevelTools.getDrawable("mgs_dlg_" + layoutName + "_btnp"));
    View ok = dialog.findViewById(PellevelTools.getId("mgs_dlg_ok_btn"));
    ok.setBackgroundDrawable(PellevelTools.getStateDrawable(btns, btnp));
    // Tagging the button with its dialog lets any code holding the button reach the dialog it
    // belongs to.
    ok.setTag(dialog);
    ok.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // The dialog is closed before the callback runs, so the activity may open another dialog
        // from OnDialog_ok.
        dialog.dismiss();
        activity.OnDialog_ok(dialogCode);
      }
    });
    View cancel = dialog.findViewById(PellevelTools.getId("mgs_dlg_cancel_btn"));
    // -1 marks a single-button dialog, so it cannot also serve as a real dialogCode when a cancel
    // button is wanted.
    if (dialogCode == -1)
      cancel.setVisibility(View.GONE);
    else
    {
      cancel.setBackgroundDrawable(PellevelTools.getStateDrawable(btns, btnp));
      cancel.setTag(dialog);
      cancel.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          dialog.dismiss();
          activity.OnDialog_cancel(dialogCode);
        }
      });
    }
    TextView contentText = (TextView) dialog.findViewById(PellevelTools.getId("mgs_dlg_content"));
    contentText.setText(content);
    // The dialog is shown right away and also returned, so callers can dismiss it themselves.
    dialog.show();
    return dialog;
  }

  /** 创建一个深蓝色的对话框 */
  public static Dialog showDarkBlue(final BaseActivity activity, String content)
  {
    return show(activity, content, -1, "darkblue");
  }

  /** 创建一个深蓝色的对话框 */
  public static Dialog showDarkBlue(final BaseActivity activity, final String content, final int dialogCode)
  {
    return show(activity, content, dialogCode, "darkblue");
  }

  /** 创建一个淡绿色的对话框 */
  public static Dialog showLightGreen(final BaseActivity activity, String content)
  {
    return show(activity, content, -1, "lightgreen");
  }

  /** 创建一个淡绿色的对话框 */
  public static Dialog showLightGreen(final BaseActivity activity, final String content, final int dialogCode)
  {
    return show(activity, content, dialogCode, "lightgreen");
  }

  /** 创建一个淡紫色的对话框 */
  public static Dialog showLilac(final BaseActivity activity, String content)
  {
    return show(activity, content, -1, "lilac");
  }

  /** 创建一个淡紫色的对话框 */
  public static Dialog showLilac(final BaseActivity activity, final String content, final int dialogCode)
  {
    return show(activity, content, dialogCode, "lilac");
  }
}
