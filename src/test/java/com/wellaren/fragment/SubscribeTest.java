/*
 * Checks subscribing to and previewing explore entries against the modules, feeds and entries
 * stored in DbManager. The open helper starts the activity, reads the channel list, optionally
 * searches, and returns the index of the wanted row text, or -1 if it is absent. Tests then toggle
 * that row or long-press it. A toggle turns the row into added or back to +, and adds or drops the
 * module's tab. A long press opens FeedItemFragment, whose title and entries longPress joins into
 * one string shaped like SHOWN.
 */
package com.wellaren.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import android.widget.ListView;
import android.widget.TextView;
import com.film.R;
import com.wellaren.Screen;
import com.wellaren.activity.MainActivity;
import com.wellaren.data.DbManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {
    /**
     * ROW is how an unsubscribed search result reads. SHOWN is that feed's preview: its title,
     * then its three entries in order.
     */
    static final String ROW = "Feed Cooking Light Daily +", SHOWN = "Cooking Light Daily [Quick lentil salad, Grilled fish with herbs, Oat breakfast bars]";
    MainActivity activity;
    ExploreChannelFragment explore;
    DbManager db;

    private int open(String query, String row) throws Exception {
        activity = Screen.start(true);
        db = activity.appContext.dbManager;
        explore = (ExploreChannelFragment) Screen.content(activity);
        Screen.rows(explore);
        // A null query looks the row up among the channel rows instead of searching.
        return (query == null ? Screen.rows(explore) : Screen.search(explore, query)).indexOf(row);
    }

    private String longPress(int i) throws Exception {
        // Scrolling to the row and idling the main looper makes its view holder exist. A row off
        // screen would otherwise give null.
        explore.recyclerView.scrollToPosition(i);
        ShadowLooper.idleMainLooper();
        explore.recyclerView.findViewHolderForAdapterPosition(i).itemView.performLongClick();
        // Waits for both the new fragment and its entries, so the list is read only once it is
        // loaded.
        Screen.waitUntil(() -> Screen.content(activity) instanceof FeedItemFragment && ((FeedItemFragment) Screen.content(activity)).entries != null);
        ListView list = activity.findViewById(R.id.feed_entries);
        StringBuilder shown = new StringBuilder(((TextView) activity.findViewById(R.id.feed_title)).getText() + " [");
        for (int n = 0; n < list.getCount(); n++)
            shown.append(n > 0 ? ", " : "").append(list.getItemAtPosition(n));
        return shown + "]";
    }

    @Test
    public void tapOnSearchResultStoresFeedAndSyncedEntries() throws Exception {
        int i = open("cooking", ROW);
        explore.toggleSubscription(i);
        assertEquals("Feed Cooking Light Daily added", Screen.rows(explore).get(i));
        Screen.waitUntil(() -> Screen.tabs(activity).contains("Cooking Light Daily"));
        // The module is found by the result's guid. Its id links the stored feed, whose link is
        // the server's RSS path, to the entries fetched from it.
        long id = db.getModulesByGuid(explore.items.get(i).guid).get(0).getModuleId();
        assertTrue(db.getFeeds().stream().anyMatch(f -> f.getModuleId() == id && f.getLink().equals(Screen.server.url() + "/rss/cooking-light")));
        // Entries are synced in the background, so three of them are awaited before the third
        // title is checked.
        Screen.waitUntil(() -> db.getEntries(id).size() == 3);
        assertEquals("Oat breakfast bars", db.getEntries(id).get(2).title);
    }

    @Test
    public void tapOnStoredModuleRemovesItAndAddsItBack() throws Exception {
        int i = open(null, "Feed World News added");
        explore.toggleSubscription(i);
        assertEquals("Feed World News +", Screen.rows(explore).get(i));
        Screen.waitUntil(() -> !Screen.tabs(activity).contains("World News"));
        // World News is module 4 and starts as added. One toggle clears getIsAdded and the second
        // sets it again.
        assertTrue(!db.getModuleById(4).getIsAdded());
        explore.toggleSubscription(i);
        Screen.waitUntil(() -> Screen.tabs(activity).contains("World News"));
        assertTrue(db.getModuleById(4).getIsAdded());
    }

    @Test
    public void longPressOnSearchResultPreviewsEntriesAndBackReturns() throws Exception {
        assertEquals(SHOWN, longPress(open("cooking", ROW)));
        activity.onBackPressed();
        // Back must bring back the same explore fragment, with its view created again.
        Screen.waitUntil(() -> Screen.content(activity) == explore && explore.getView() != null);
    }

    @Test
    public void longPressOnSubscribedFeedOpensStoredEntries() throws Exception {
        int i = open("cooking", ROW);
        explore.toggleSubscription(i);
        // Waiting for three stored entries means the preview opened next reads the subscribed
        // feed's saved entries and still matches SHOWN.
        Screen.waitUntil(() -> db.getModulesByGuid(explore.items.get(i).guid).stream().anyMatch(m -> db.getEntries(m.getModuleId()).size() == 3));
        assertEquals(SHOWN, longPress(i));
    }
}
