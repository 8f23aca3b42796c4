/*
 * Feeds surface lifecycle into PlaybackController. On creation it stores the holder, attaches it
 * to the current player and, if that player was waiting for a surface, prepares it; on destruction
 * it clears the stored holder.
 */
package com.bravovio.player;

import android.view.SurfaceHolder;

class SurfaceCallbackAdapter implements SurfaceHolder.Callback {
    final PlaybackController owner;

    SurfaceCallbackAdapter(PlaybackController controller) {
        owner = controller;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        owner.surfaceHolder = holder;
        if(owner.current != null) {
            owner.current.setDisplay(holder);
            if(owner.pendingSurface) {
                if(!owner.prepare(owner.current, owner.urls[owner.index], owner.headers)) {
                    if(owner.listener != null)
                        owner.listener.onError(0, 0);
                } else {
                    // pendingSurface stays true after a failed prepare, so the next surfaceCreated
                    // tries again.
                    owner.pendingSurface = false;
                }
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        owner.surfaceHolder = null;
    }
}
