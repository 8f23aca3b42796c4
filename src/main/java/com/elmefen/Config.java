/*
 * Sends debug messages to the platform log. Once initDebug has stored a view and a handler, it
 * also appends each message to that view.
 */
package com.elmefen;

import android.os.Handler;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

/*
* Settings of the ad control: its languages, the debug log and the time of the
* last social media login (in seconds)
*/
public class Config {
	public enum Language {
		ENGLISH, TRADITIONAL_CHINESE, SIMPIFIED_CHINESE
	}

	public static int MediaLoginTimeStamp = 0;

	private static TextView debugView;
	private static Handler debugHandler;

	// the log also goes to the debug view, when one is set
	public static void LogDebug(final String tag, final String msg) {
		Log.d(tag, msg);
		// A local copy is taken so the posted task appends to the view that was set when the
		// message was logged.
		final TextView view = debugView;
		if (view != null && debugHandler != null) {
			// Posting moves the append onto the handler's thread, so LogDebug may be called from
			// any thread.
			debugHandler.post(new Runnable() {
				@Override
				public void run() {
					view.append(tag + ": " + msg + "\n");
				}
			});
		}
	}

	// the log is shown in textView; httpText is not used
	public static void initDebug(TextView textView, EditText httpText, Handler handler) {
		debugView = textView;
		debugHandler = handler;
	}
}
