/*
 * A dialog that plays one audio url. Call setMediaPath, then startPlay; prepareAsync loads the
 * audio and onPrepared starts it. show records the instance in the static mediaDialog. Every close
 * path goes through dismiss, which releases the player before closing the window.
 */
package com.elmefen;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bravovio.web.UrlUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/*
* Plays an audio ad while a small dialog is open; a tap on it, the end of the
* sound or a failure closes it. The completion listener, when given, is told
* first.
*/
public class MediaPlayerDialog extends Dialog {
	public static AtomicBoolean isShown = new AtomicBoolean(false);
	public static MediaPlayerDialog mediaDialog;

	private final MediaPlayer.OnCompletionListener completionListener;
	private MediaPlayer player;
	private String mediaPath;

	public MediaPlayerDialog(Context context, MediaPlayer.OnCompletionListener completionListener) {
		super(context);
		this.completionListener = completionListener;
		// The window feature must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		TextView view = new TextView(context);
		view.setText("\u266b");
		view.setTextSize(48);
		view.setPadding(48, 24, 48, 24);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
	}

	public void setMediaPath(String path) {
		mediaPath = path;
	}

	public void startPlay() throws Exception {
		player = new MediaPlayer();
		// Precondition: setMediaPath must have been called before this point.
		player.setDataSource(UrlUtils.resolveUrl(mediaPath));
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Playback starts only after asynchronous preparation, so startPlay returns
				// without waiting for the download.
				mp.start();
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (completionListener != null) {
					// The listener runs before dismiss releases the player, so it can still read
					// mp.
					completionListener.onCompletion(mp);
				}
				dismiss();
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				dismiss();
				// Returning true marks the error as handled, so MediaPlayer does not call the
				// completion listener afterwards.
				return true;
			}
		});
		player.prepareAsync();
	}

	@Override
	public void show() {
		super.show();
		// mediaDialog is set only after the window is shown, and dismiss does not clear it.
		mediaDialog = this;
	}

	@Override
	public void dismiss() {
		if (player != null) {
			player.release();
			// Setting player to null after release makes a second dismiss, for example an error
			// followed by a tap, skip the release.
			player = null;
		}
		super.dismiss();
	}
}
