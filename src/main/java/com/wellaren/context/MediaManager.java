/*
 * Drives the VideoView inside the player bar that MainActivity stores on the application object,
 * so MainActivity.onCreate must have run first. play and prepare set the bar's playing flag before
 * show or hide, and show only reveals the bar while that flag is true. When the toolbar is shown
 * again, the bar returns only if a video is playing.
 */
package com.wellaren.context;

import android.widget.TextView;
import android.widget.VideoView;

import com.film.R;
import com.wellaren.entity.mediastore.MediaStoreItem;

/**
 * Plays local videos in the player bar (appContext.bottomBar) and hides or shows the bar with the toolbar.
 */
public class MediaManager {
    public ApplicationContext appContext;

    public MediaManager(ApplicationContext appContext) {
        this.appContext = appContext;
    }

    public void prepare() {
        BottomBar bar = appContext.bottomBar;
        VideoView video = bar.view.findViewById(R.id.player_video);
        if (video.isPlaying())
            video.stopPlayback();
        // The flag is cleared before hide, so later onToolbarShown calls keep the bar hidden.
        bar.playing = false;
        bar.hide();
    }

    public void play(MediaStoreItem item) {
        BottomBar bar = appContext.bottomBar;
        ((TextView) bar.view.findViewById(R.id.player_title)).setText(item.title);
        VideoView video = bar.view.findViewById(R.id.player_video);
        video.setVideoPath(item.path);
        video.start();
        // The flag must be set before show, which does nothing while playing is false.
        bar.playing = true;
        bar.show();
    }

    public void onToolbarHidden() {
        appContext.bottomBar.hide();
    }

    public void onToolbarShown() {
        appContext.bottomBar.show();
    }
}
