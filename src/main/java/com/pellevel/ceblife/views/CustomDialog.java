/*
 * Builds the app's themed prompt dialog. The Builder collects a title, a message, up to two button
 * labels with their listeners and an optional checkbox listener. create() then inflates
 * custom_dialog, fills it, and wires each button to call its listener with the dialog and the
 * matching BUTTON_POSITIVE or BUTTON_NEGATIVE code. Setters can be called in any order before
 * create(); values set afterwards never reach a dialog that was already created.
 */
package com.pellevel.ceblife.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pellevel.ceblife.R;

/**
 * 应用的提示框，由 AlertUtils 通过 Builder 创建
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private CompoundButton.OnCheckedChangeListener checkedChangeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/** 设置后显示“不再提示”勾选框 */
		public Builder setCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
			this.checkedChangeListener = listener;
			return this;
		}

		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context, R.style.views_dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
			((TextView) layout.findViewById(R.id.views_dialog_title)).setText(title);
			((TextView) layout.findViewById(R.id.views_dialog_message)).setText(message);
			CheckBox checkBox = (CheckBox) layout.findViewById(R.id.views_dialog_check);
			// The checkbox is made visible only when a listener was given; otherwise it keeps
			// whatever visibility the layout declares.
			if (checkedChangeListener != null) {
				checkBox.setVisibility(View.VISIBLE);
				checkBox.setOnCheckedChangeListener(checkedChangeListener);
			}
			initButton(dialog, (Button) layout.findViewById(R.id.views_dialog_positive), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			initButton(dialog, (Button) layout.findViewById(R.id.views_dialog_negative), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * A null label hides the button entirely, so a dialog built with only setPositiveButton
		 * shows a single button. The click handler never dismisses the dialog itself; closing it
		 * is left to the listener.
		 */
		private void initButton(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// which lets one listener shared by both buttons tell them apart.
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
