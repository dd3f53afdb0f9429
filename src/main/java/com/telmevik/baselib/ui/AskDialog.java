/*
 * Shows a confirmation dialog with a message, a cancel button that only dismisses it, and a
 * confirm button that runs the caller's listener.
 */
package com.telmevik.baselib.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 询问提示类型的窗口
 */
public class AskDialog extends AlertDialog {

	public AskDialog(Context context) {
		super(context);
	}

	public void show(String message, DialogInterface.OnClickListener listener) {

		setMessage(message);
		// Both buttons and the message are set on every call, so calling show again replaces them.
		setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismiss();
			}
		});
		setButton(DialogInterface.BUTTON_POSITIVE, "确定", listener);
		show();
	}

}
