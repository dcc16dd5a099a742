/*
 * Implemented by a screen so that one pair of methods serves all of its dialogs, which are told
 * apart by code.
 */
package com.pellevel.listener;

/** PellevelDialog的确定、取消回调，dialogCode是弹出对话框时给的代码 */
public interface PellevelDialogListener {
	public void OnDialog_ok(int dialogCode);

	public void OnDialog_cancel(int dialogCode);
}
