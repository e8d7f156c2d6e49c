package com.wellaren.context;

import android.view.View;

/**
 * The player bar at the bottom of MainActivity; it is shown only while something plays.
 */
public class BottomBar {
    public View view;
    public boolean playing;

    public BottomBar(View bar) {
        view = bar;
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }

    public void show() {
        // While nothing plays this does nothing, so showing the toolbar cannot reveal an idle bar.
        if (playing)
            view.setVisibility(View.VISIBLE);
    }
}
