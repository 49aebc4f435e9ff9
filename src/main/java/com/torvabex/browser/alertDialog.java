/*
 * Static helpers that build and show an AlertDialog in one call. The message overloads all forward
 * to the seven-argument showDialog, filling unused slots with null. It always adds an OK button,
 * adds a cancel button only when its label is given, and a title only when one is given. Missing
 * listeners are replaced by empty ones, so a press just dismisses the dialog. showListDialog and
 * showNumPickerDialog follow the same pattern for single-choice lists and custom views.
 */
package com.torvabex.browser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class alertDialog {
	private static AlertDialog dialog;

	// 확인
	public static void showDialog(Context context, String sMessage) {
		showDialog(context, sMessage, null, null, null, null, null);
	}

	// 확인
	public static void showDialog(Context context, String sMessage, String sOK) {
		showDialog(context, sMessage, sOK, null, null, null, null);
	}

	// 확인
	public static void showDialog(Context context, String sMessage, String sOK,
			DialogInterface.OnClickListener listenerOK) {
		showDialog(context, sMessage, sOK, null, listenerOK, null, null);
	}

	// 확인/취소
	public static void showDialog(Context context, String title, String sMessage,
			String sOK, DialogInterface.OnClickListener listenerOK, String cancel) {
		// Mind the argument order: title is the second parameter here but is passed last, and
		// cancel moves before listenerOK.
		showDialog(context, sMessage, sOK, cancel, listenerOK, null, title);
	}


	// 확인/취소
	public static void showDialog(Context context, String sMessage, String sOK,
			DialogInterface.OnClickListener listenerOK, String sCancel) {
		showDialog(context, sMessage, sOK, sCancel, listenerOK, null, null);
	}

	// 확인/취소
	public static void showDialog(Context context, String sMessage, String sOK,
			DialogInterface.OnClickListener listenerOK, String sCancel,
			DialogInterface.OnClickListener listenerCancel) {
		showDialog(context, sMessage, sOK, sCancel, listenerOK, listenerCancel,
				null);
	}

	public static void showDialog(Context context, String sMessage, String sOK,
			String sCancel, DialogInterface.OnClickListener listenerOK,
			DialogInterface.OnClickListener listenerCancel, String sTitle) {
		AlertDialog.Builder bldr = new AlertDialog.Builder(context);
		bldr.setMessage(sMessage);
		if (sTitle != null) {
			bldr.setTitle(sTitle);
		}

		// A null or empty label falls back to "Ok", so the positive button is always added.
		if (sOK == null || sOK.equals("")) {
			sOK = "Ok";
		}
		if (listenerOK != null) {
			bldr.setPositiveButton(sOK, listenerOK);
		} else {
			bldr.setPositiveButton(sOK, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		}

		// Only a null label skips the negative button; when it is added without a listener, an
		// empty one is attached.
		if (sCancel != null) {
			if (listenerCancel != null) {
				bldr.setNegativeButton(sCancel, listenerCancel);

			} else {
				bldr.setNegativeButton(sCancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
			}
		}

		AlertDialog dlg = bldr.create();
		if (dlg != null) {
			dlg.show();
		}
	}

	public static void showListDialog(Context context,
			CharSequence[] items, int pos, String sOK,
			DialogInterface.OnClickListener listenerOK, String sTitle) {
		AlertDialog.Builder bldr = new AlertDialog.Builder(context);
		if (sTitle != null) {
			bldr.setTitle(sTitle);
		}

		// Without items or a listener only the title remains, since no button is added here; pos
		// picks the checked row, -1 checks none, and tapping a row calls listenerOK without
		// closing the dialog.
		if (items != null && listenerOK != null) {
			bldr.setSingleChoiceItems(items, pos, listenerOK);
		}
		AlertDialog dlg = bldr.create();
		if (dlg != null) {
			dlg.show();
		}
	}

	public static void showNumPickerDialog(Context context, String sOK,
			String sCancel, View view, DialogInterface.OnClickListener listenerOK,
			DialogInterface.OnClickListener listenerCancel,
			String sTitle) {
		AlertDialog.Builder bldr = new AlertDialog.Builder(context);
		if (sTitle != null) {
			bldr.setTitle(sTitle);
		}
		if (sOK == null || sOK.equals("")) {
			sOK = "Ok";
		}
		// view holds the picker or other custom content; no message is set, so without it the
		// dialog has only title and buttons.
		if (view != null) {
			bldr.setView(view);
		}
		if (listenerOK != null) {
			bldr.setPositiveButton(sOK, listenerOK);
		} else {
			bldr.setPositiveButton(sOK, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		}

		if (sCancel != null) {
			if (listenerCancel != null) {
				bldr.setNegativeButton(sCancel, listenerCancel);

			} else {
				bldr.setNegativeButton(sCancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
			}
		}

		AlertDialog dlg = bldr.create();
		if (dlg != null) {
			dlg.show();
		}
	}
}
