/*
 * A callback pair an ad uses to report each dialog it opens and later closes.
 */
package com.elmefen;

import android.app.Dialog;

/*
* Told of every dialog an ad opens and closes
*/
public interface OnDialogCreateListener {
	public void onDialogCreateCompleted(Dialog dialog);

	public void onDialogDismiss(Dialog dialog);
}
