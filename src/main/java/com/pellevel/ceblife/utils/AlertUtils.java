/*
 * Builds and shows CustomDialog alerts from a Builder, remembering the last dialog in one static
 * field. Every method runs the same guard before showing anything. It skips the alert when the
 * context is an Activity that is finishing, or when the dialog this class showed last is still on
 * screen, so alerts from this class do not stack. Each method returns the Builder it used, or null
 * when the guard skipped the alert, so callers must null-check the result.
 */
package com.pellevel.ceblife.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.pellevel.ceblife.views.CustomDialog;
import com.pellevel.ceblife.views.CustomDialog.Builder;

public class AlertUtils {
    /**
     * Last dialog created here; only its isShowing state is read, to block a second alert while it
     * is visible.
     */
    private static CustomDialog dialog = null;

    public static Builder showAlert(Context context, String title, String message, String okLabel, String cancelLabel, OnClickListener okListener, OnClickListener cancelListener) {
        Builder builder = null;
        // Non-Activity contexts pass the first test outright; for example, an Activity that is
        // finishing gets null back even if no dialog is showing.
        if ((!(context instanceof Activity) || !((Activity) context).isFinishing()) && (dialog == null || !dialog.isShowing())) {
            builder = new Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setNegativeButton(cancelLabel, cancelListener);
            builder.setPositiveButton(okLabel, okListener);
            dialog = builder.create();
            dialog.show();
        }
        return builder;
    }

    public static Builder showCheckAlert(Context context, String title, String message, String okLabel, String cancelLabel, OnClickListener okListener, OnClickListener cancelListener, OnCheckedChangeListener checkedChangeListener) {
        Builder builder = null;
        if ((!(context instanceof Activity) || !((Activity) context).isFinishing()) && (dialog == null || !dialog.isShowing())) {
            builder = new Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setNegativeButton(cancelLabel, cancelListener);
            builder.setPositiveButton(okLabel, okListener);
            // Differs from showAlert only by attaching a listener for the dialog's check state.
            builder.setCheckedChangeListener(checkedChangeListener);
            dialog = builder.create();
            dialog.show();
        }
        return builder;
    }

    public static Builder showConfirmAlert(Context context, String title, String message) {
        Builder builder = null;
        if ((!(context instanceof Activity) || !((Activity) context).isFinishing()) && (dialog == null || !dialog.isShowing())) {
            builder = new Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            // The default positive button only dismisses the dialog; its parameter shadows the
            // static field, so the field itself is untouched.
            builder.setPositiveButton("确定", new OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog = builder.create();
            dialog.show();
        }
        return builder;
    }

    /**
     * Same guard and fixed positive label as the three-argument form, but the caller's listener
     * handles the click.
     */
    public static Builder showConfirmAlert(Context context, String title, String message, OnClickListener okListener) {
        Builder builder = null;
        if ((!(context instanceof Activity) || !((Activity) context).isFinishing()) && (dialog == null || !dialog.isShowing())) {
            builder = new Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton("确定", okListener);
            dialog = builder.create();
            dialog.show();
        }
        return builder;
    }

    /**
     * Takes the button label third and the message fourth, the reverse of the other overloads'
     * positions; it is chosen over the listener overload only because the fourth argument is a
     * String.
     */
    public static Builder showConfirmAlert(Context context, String title, String okLabel, String message) {
        Builder builder = null;
        if ((!(context instanceof Activity) || !((Activity) context).isFinishing()) && (dialog == null || !dialog.isShowing())) {
            builder = new Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(okLabel, new OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog = builder.create();
            dialog.show();
        }
        return builder;
    }
}
