// Stand-in for the analytics service, which is not rebuilt: it only logs the screens that are tracked.
package com.wellaren.context;

import android.util.Log;

public class Analytics {
    public void trackScreen(String name) {
        Log.i("Analytics", "screen " + name);
    }
}
