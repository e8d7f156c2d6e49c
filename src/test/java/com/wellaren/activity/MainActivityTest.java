/*
 * Starts MainActivity through the Screen helpers and checks what the user first sees. It covers
 * Explore's rows and tabs, and the last viewed module restored from settings. It also checks the
 * grid's column count after a wide landscape configuration and a bottom sheet showing a view it
 * was given.
 */
package com.wellaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.film.R;
import com.wellaren.Screen;
import com.wellaren.context.ApplicationContext;
import com.wellaren.fragment.ExploreChannelFragment;
import com.wellaren.fragment.MediaLocalRootFragment;
import com.wellaren.fragment.MenuBottomSheetDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsExploreWithTheSeededChannelsInTheRulesOrder() throws Exception {
        MainActivity activity = Screen.start(true);
        ExploreChannelFragment explore = (ExploreChannelFragment) Screen.content(activity);
        // Rows read as type and title, with "added" or "+" on channels; header, search and group
        // rows frame the channel rows.
        assertEquals(Arrays.asList("_HEADER ", "_SEARCH ", "_GROUP Channels", "Explore Explore added", "Feed Local News +",
                "Feed Tech Daily added", "Feed Science Weekly +", "Web Example Web +", "Twitter Example Twitter +",
                "Local.Video Videos added", "Feed World News added", "_HEADER "), Screen.rows(explore));
        // The tabs show exactly the channels marked added, in an order different from Explore's
        // rows.
        assertEquals(Arrays.asList("Explore", "Videos", "World News", "Tech Daily"), Screen.tabs(activity));
        assertEquals("Explore", ((TextView) activity.findViewById(R.id.app_bar_search)).getText().toString());
        // The Explore channel's first image is a bundled asset URL.
        assertEquals("assets://explore.webp", explore.items.get(3).images.get(0));
        assertEquals(R.layout.explore_home_list_item_circle, explore.adapter.itemLayout);
    }

    @Test
    public void startShowsTheLastViewedModule() throws Exception {
        ((ApplicationContext) RuntimeEnvironment.getApplication()).settings.setLastViewedModuleId(2L);
        MainActivity activity = Screen.start(true);
        assertTrue(Screen.content(activity) instanceof MediaLocalRootFragment);
        assertEquals("Videos", ((TextView) activity.findViewById(R.id.app_bar_search)).getText().toString());
    }

    @Test
    public void rotationToAWideScreenRebuildsTheGridWithSixColumns() throws Exception {
        MainActivity activity = Screen.start(true);
        ExploreChannelFragment explore = (ExploreChannelFragment) Screen.content(activity);
        // Waits for the list to load before reading its layout manager.
        Screen.rows(explore);
        assertEquals(3, ((GridLayoutManager) explore.recyclerView.getLayoutManager()).getSpanCount());
        // Switches to a 960 dp wide landscape screen, then hands the fragment the new
        // configuration directly.
        RuntimeEnvironment.setQualifiers("w960dp-h540dp-land");
        explore.onConfigurationChanged(activity.getResources().getConfiguration());
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, explore.orientation);
        assertEquals(6, ((GridLayoutManager) explore.recyclerView.getLayoutManager()).getSpanCount());
    }

    @Test
    public void bottomSheetShowsTheViewItIsGiven() throws Exception {
        MainActivity activity = Screen.start(true);
        MenuBottomSheetDialogFragment sheet = new MenuBottomSheetDialogFragment();
        TextView view = new TextView(activity);
        // The sheet takes its content from this public field, so it must be set before show.
        sheet.contentView = view;
        sheet.show(activity.getSupportFragmentManager(), "menu");
        // Showing the dialog is asynchronous, so the test runs the looper until it is up.
        Screen.waitUntil(() -> sheet.getDialog() != null && sheet.getDialog().isShowing());
        assertTrue(view.isAttachedToWindow());
    }
}
