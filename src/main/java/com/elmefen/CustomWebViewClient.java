/*
 * Sends every link navigation in an ad page to a view intent instead of loading it in place. The
 * ad root and dialog listener are kept as protected fields and are not read here.
 */
package com.elmefen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.elmefen.CommonXMLHandler.AdRoot;

/*
* A tap on a link in an ad page opens the link outside the app
*/
public class CustomWebViewClient extends WebViewClient {
	protected final Context context;
	protected final Commons.Language language;
	protected final AdRoot adRoot;
	protected final OnDialogCreateListener onDialogCreateListener;

	public CustomWebViewClient(Context context, Commons.Language language, AdRoot adRoot,
			OnDialogCreateListener onDialogCreateListener) {
		this.context = context;
		this.language = language;
		this.adRoot = adRoot;
		this.onDialogCreateListener = onDialogCreateListener;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// NEW_TASK is needed to start an activity when the context may not be an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			// Any failure, such as no app handling the uri, shows the localized message from the
			// Language object instead of crashing.
			Toast.makeText(context, language.FAILED_OPEN_LINK, Toast.LENGTH_LONG).show();
		}
		// Both paths return true, so the web view never loads the url itself.
		return true;
	}
}
