/*
 * Fetches a feed module's link off the main thread and rewrites that module's stored entries.
 * syncModule looks up the feed row, calls download, and passes the parsed list to
 * DbManager.replaceEntries. Any exception, from the lookup, the network or the parser, is only
 * logged. download walks the XML with a pull parser, collecting one title and link per item or
 * entry element.
 */
package com.wellaren.context;

import android.os.AsyncTask;
import android.util.Xml;

import com.wellaren.data.Feed;
import com.wellaren.data.FeedEntry;

import core.support.util.ErrorLogger;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a feed module's link (RSS 2.0 or Atom) in the background and stores its entries,
 * replacing the earlier ones.
 */
public class SyncManager {
    public ApplicationContext appContext;

    public SyncManager(ApplicationContext appContext) {
        this.appContext = appContext;
    }

    /**
     * Returns at once; nothing reports back when the sync finishes, so callers must reread the
     * entries themselves.
     */
    public void syncModule(final long moduleId, boolean force) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                try {
                    Feed feed = appContext.dbManager.getFeedByModuleId(moduleId);
                    // Modules with no feed row or no link are skipped. download either returns a
                    // complete list or throws before replaceEntries runs, so a failed fetch keeps
                    // the old entries.
                    if (feed != null && feed.getLink() != null)
                        appContext.dbManager.replaceEntries(moduleId, download(feed.getLink()));
                } catch (Exception ex) {
                    ErrorLogger.logError(ex);
                }
                return null;
            }
        }.execute();
    }

    /** Downloads and parses a feed; the title and link of each RSS item or Atom entry, in order. */
    public static List<FeedEntry> download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();

        List<FeedEntry> entries = new ArrayList<>();
        // Reading the input stream sends the request; the stream is closed by try-with-resources
        // before the finally disconnects.
        try (InputStream in = connection.getInputStream()) {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser take the charset from the XML declaration or its
            // default.
            parser.setInput(in, null);
            String title = null, link = null;
            boolean inEntry = false;
            // Visits every event until the end of the document; getName is null for text events
            // but is only compared on tag events.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                String name = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                    // Starting an element clears the fields, so an entry never inherits the title
                    // or link of the one before it. Titles outside an entry, such as the channel's
                    // own, are ignored through inEntry.
                    if (name.equals("item") || name.equals("entry")) {
                        inEntry = true;
                        title = null;
                        link = null;
                    } else if (inEntry && name.equals("title")) {
                        // nextText reads the element's text and leaves the parser on its end tag.
                        title = parser.nextText().trim();
                    } else if (inEntry && name.equals("link")) {
                        // RSS gives the link as text, Atom as href (the alternate one when several).
                        String href = parser.getAttributeValue(null, "href");
                        String rel = parser.getAttributeValue(null, "rel");
                        // A link with no rel counts as alternate, and the first acceptable href is
                        // kept; a text link, by contrast, overwrites any earlier one.
                        if (href == null)
                            link = parser.nextText().trim();
                        else if (link == null && (rel == null || rel.equals("alternate")))
                            link = href;
                    }
                } else if (event == XmlPullParser.END_TAG && inEntry && (name.equals("item") || name.equals("entry"))) {
                    // A missing title falls back to the link: an entry with only a link "x" is
                    // stored as ("x", "x"). Both fields may still be null.
                    entries.add(new FeedEntry(title != null ? title : link, link));
                    inEntry = false;
                }
            }
        } finally {
            connection.disconnect();
        }
        return entries;
    }
}
