/*
 * Holds static state only: the open message dialog and an atomic flag that callers can test and
 * set without a lock.
 */
package com.elmefen;

import android.app.Dialog;

import java.util.concurrent.atomic.AtomicBoolean;

/*
* The message dialog an ad may open, at most one at a time
*/
public class CustomBuilder {
	public static Dialog currentDialog;
	public static AtomicBoolean isShown = new AtomicBoolean(false);
}
