/*
 * Stand-in for the dialog helper library com.ypyproductions.dialog.utils, which no registry here
 * serves: a dialog with an icon, a title, a description and two buttons that call the listener.
 */
package com.ypyproductions.dialog.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class AlertDialogUtils {

	public interface IOnDialogListener {
		void onClickButtonPositive();

		void onClickButtonNegative();
	}

	public static Dialog createFullDialog(Context context, int iconResId, int titleResId,
			int positiveResId, int negativeResId, int descriptionResId,
			final IOnDialogListener listener) {
		return new AlertDialog.Builder(context)
				.setIcon(iconResId)
				.setTitle(titleResId)
				.setMessage(descriptionResId)
				.setPositiveButton(positiveResId, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onClickButtonPositive();
					}
				})
				.setNegativeButton(negativeResId, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onClickButtonNegative();
					}
				})
				.create();
	}
}
