package core.support.helper;

import android.os.AsyncTask;

/** A background task: an AsyncTask under the name the callers use. */
public abstract class BackgroundTask<P, G, R> extends AsyncTask<P, G, R> {
}
