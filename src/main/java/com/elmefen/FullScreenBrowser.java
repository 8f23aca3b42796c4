/*
 * A ClassicBrowser that uses the platform black full-screen theme. It records the dialog it
 * creates in its own static slot and flag, separate from the transparent browser's.
 */
package com.elmefen;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.elmefen.CommonXMLHandler.AdRoot;

import java.util.concurrent.atomic.AtomicBoolean;

/*
* The browser over the whole screen, for the crazy ad
*/
public class FullScreenBrowser extends ClassicBrowser {
	public static Dialog currentDialog;
	public static AtomicBoolean isShown = new AtomicBoolean(false);

	public FullScreenBrowser(Context context, Commons.Language language, AdRoot adRoot,
			OnDialogCreateListener onDialogCreateListener) {
		// Delegates with no click listener.
		this(context, language, adRoot, null, onDialogCreateListener);
	}

	public FullScreenBrowser(Context context, Commons.Language language, AdRoot adRoot,
			View.OnClickListener listener, OnDialogCreateListener onDialogCreateListener) {
		super(context, language, adRoot, listener, onDialogCreateListener,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	@Override
	protected void setCurrentDialog(Dialog dialog) {
		currentDialog = dialog;
		// The flag is only ever set to true here.
		isShown.set(true);
	}
}
