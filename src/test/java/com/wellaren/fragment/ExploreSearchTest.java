/*
 * Drives the explore screen's search under Robolectric and checks its rows as strings from
 * Screen.rows and Screen.search. Every test starts MainActivity and searches in the
 * ExploreChannelFragment it shows, with answers coming from Screen.server. Results arrive
 * asynchronously, so a test waits for the fragment's items field to hold a new list before it
 * reads rows.
 */
package com.wellaren.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.film.R;
import com.wellaren.Screen;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExploreSearchTest {
    /**
     * Rows 2 to 4 after a search that finds nothing: both result groups are marked as having no
     * items, and the channel group follows.
     */
    static final List<String> NONE = Arrays.asList("_GROUP Podcasts - No items", "_GROUP Feeds - No items", "_GROUP Channels");

    static ExploreChannelFragment explore(MainActivity activity) {
        return (ExploreChannelFragment) Screen.content(activity);
    }

    @Test
    public void searchBoxShowsPodcastsThenFeedsByMostSubscribersBeforeChannels() throws Exception {
        MainActivity activity = Screen.start(true);
        ExploreChannelFragment explore = explore(activity);
        Screen.rows(explore);
        EditText box = activity.findViewById(R.id.search_edittext);
        assertTrue(activity.onSearchRequested() && box.hasFocus());
        box.setText("cooking");
        // items gets a new list object when results arrive, so comparing references with this
        // saved list tells when the search has ended.
        List<?> before = explore.items;
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screen.waitUntil(() -> explore.items != before);
        // Rows 2 to 7 put the podcast group first, then the feeds with Cooking Light Daily ahead
        // of Home Cooking Weekly, then the channels. Row 5 is Cooking Light Daily, the index
        // toggled next.
        assertEquals(Arrays.asList("_GROUP Podcasts", "Feed The Cooking Hour +", "_GROUP Feeds", "Feed Cooking Light Daily +",
                "Feed Home Cooking Weekly +", "_GROUP Channels"), Screen.rows(explore).subList(2, 8));
        // a stored result shows added when pull-to-refresh searches the box's text again
        explore.toggleSubscription(5);
        List<?> searched = explore.items;
        explore.onRefresh();
        Screen.waitUntil(() -> explore.items != searched);
        assertEquals("Feed Cooking Light Daily added", Screen.rows(explore).get(5));
    }

    @Test
    public void queryEqualToAFilterEntrySearchesNothing() throws Exception {
        MainActivity activity = Screen.start(true);
        ((ApplicationContext) activity.getApplication()).metadata.MetadataSetting.SearchKeywordFilter = "sex;Cooking";
        // The filter holds entries separated by semicolons. The padded upper-case query still
        // matches the entry Cooking, so the result equals a search with no match.
        assertEquals(NONE, Screen.search(explore(activity), " COOKING ").subList(2, 5));
    }

    @Test
    public void searchTypeChoosesTheServicesAndDShowsNoSearchRow() throws Exception {
        MainActivity activity = Screen.start(true);
        ExploreChannelFragment explore = explore(activity);
        Screen.rows(explore);
        // F leaves only the feed group and P only the podcast group, each below an empty search
        // row at index 1. D goes straight from the header to the channel group.
        explore.appContext.metadata.MetadataSetting.ExploreFeedSearchType = "F";
        assertEquals(Arrays.asList("_SEARCH ", "_GROUP Feeds", "Feed Cooking Light Daily +"), Screen.search(explore, "cooking").subList(1, 4));
        explore.appContext.metadata.MetadataSetting.ExploreFeedSearchType = "P";
        assertEquals(Arrays.asList("_SEARCH ", "_GROUP Podcasts", "Feed The Cooking Hour +", "_GROUP Channels"), Screen.search(explore, "cooking").subList(1, 5));
        explore.appContext.metadata.MetadataSetting.ExploreFeedSearchType = "D";
        assertEquals(Arrays.asList("_HEADER ", "_GROUP Channels"), Screen.search(explore, "cooking").subList(0, 2));
    }

    @Test
    public void searchWithNoMatchShowsNoItemsRows() throws Exception {
        MainActivity activity = Screen.start(true);
        assertEquals(NONE, Screen.search(explore(activity), "zzz").subList(2, 5));
    }

    @Test
    public void failingServicesLeaveTheChannelListShowing() throws Exception {
        MainActivity activity = Screen.start(true);
        ExploreChannelFragment explore = explore(activity);
        List<String> channels = Screen.rows(explore);
        // With the server down both searches fail, and the channel rows from index 2 of the first
        // list must reappear unchanged from index 4 of the result.
        Screen.server.stop();
        List<String> rows = Screen.search(explore, "cooking");
        assertEquals(channels.subList(2, channels.size()), rows.subList(4, rows.size()));
    }
}
