/*
 * Checks the Videos tab, which lists folders of videos read through the content resolver and then
 * the videos of a tapped folder. The helpers chain together. The helper open starts the activity,
 * adds three videos to the in-memory media table and selects the tab. The helper folders then
 * waits until the child fragment tagged LocalMediaRootFragment is a folder list. The helper tap
 * opens one folder's file list. The helper rows lays a list out and reads the texts of its visible
 * children. The tests cover folder order, reloading on resume, back navigation and titles,
 * playback in the player bar, a denied permission and toolbar hiding on scroll.
 */
package com.wellaren.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.film.R;
import com.google.android.material.tabs.TabLayout;
import com.wellaren.Screen;
import com.wellaren.activity.MainActivity;
import com.wellaren.view.observablescrollview.ObservableRecyclerView;
import com.wellaren.view.observablescrollview.ScrollState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class LocalVideoTest {
    /**
     * The activity of the running test. It is set by open or directly before the helpers that read
     * it are called.
     */
    MainActivity a;

    RecyclerView open(boolean grant) throws Exception {
        a = Screen.start(grant);
        // Camera gets videos at times 100 and 300, and Movies one at 200, so the newest video, C,
        // is in Camera.
        MediaStoreProvider.add(a.getContentResolver(), "Camera", "/c/a.mp4", "A", 100);
        MediaStoreProvider.add(a.getContentResolver(), "Movies", "/m/b.mp4", "B", 200);
        MediaStoreProvider.add(a.getContentResolver(), "Camera", "/c/c.mp4", "C", 300);
        return videos();
    }

    RecyclerView videos() throws Exception {
        ((TabLayout) a.findViewById(R.id.tab_strip)).getTabAt(Screen.tabs(a).indexOf("Videos")).select();
        return folders();
    }

    /**
     * The fragment under this tag is swapped between the folder list and a folder's file list, so
     * callers check its type before casting.
     */
    Fragment list() {
        return Screen.content(a).getChildFragmentManager().findFragmentByTag("LocalMediaRootFragment");
    }

    RecyclerView folders() throws Exception {
        Screen.waitUntil(() -> list() instanceof MediaLocalFolderFragment);
        return ((MediaLocalFolderFragment) list()).recyclerView;
    }

    List<String> rows(RecyclerView r) throws Exception {
        Screen.waitUntil(() -> r.getAdapter() != null);
        // A 1080 px EXACTLY spec lays the list out as a 1080 by 1080 area, which gives it child
        // views to read. Only rows that fit are returned, and each must be a TextView.
        int w = 1080 | View.MeasureSpec.EXACTLY;
        r.measure(w, w);
        r.layout(0, 0, 1080, 1080);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < r.getChildCount(); i++)
            rows.add("" + ((TextView) r.getChildAt(i)).getText());
        return rows;
    }

    ObservableRecyclerView tap(int folder) throws Exception {
        RecyclerView r = folders();
        // Laying the folders out first makes the child at the folder index exist so it can be
        // clicked.
        rows(r);
        r.getChildAt(folder).performClick();
        Screen.waitUntil(() -> list() instanceof MediaLocalFileFragment);
        ObservableRecyclerView files = ((MediaLocalFileFragment) list()).recyclerView;
        rows(files);
        return files;
    }

    String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    boolean bar() {
        return a.findViewById(R.id.player_bar).isShown();
    }

    @Test
    public void foldersListedOnceNewestFirst() throws Exception {
        // Camera's two videos give one row. Camera comes first because it holds the newest video,
        // at 300, while Movies' only video is at 200.
        assertEquals(List.of("Camera", "Movies"), rows(open(true)));
        assertEquals("Videos", text(R.id.app_bar_search));
        // A second load task run on this thread checks that the cursor it queried is closed
        // afterwards.
        MediaLocalFolderFragment.LoadFoldersTask load = ((MediaLocalFolderFragment) list()).new LoadFoldersTask();
        load.doInBackground();
        assertTrue(load.cursor.isClosed());
    }

    @Test
    public void resumeShowsFoldersAddedSinceTheLastLoad() throws Exception {
        a = Screen.start(true);
        RecyclerView r = videos();
        MediaLocalFolderFragment f = (MediaLocalFolderFragment) list();
        // No videos exist yet, so the empty view is awaited before any are added.
        Screen.waitUntil(() -> f.emptyView.getVisibility() == View.VISIBLE);
        MediaStoreProvider.add(a.getContentResolver(), "Camera", "/c/a.mp4", "A", 100);
        // Pause then resume makes the folder list query again and pick up the Camera video added
        // in between.
        Screen.controller.pause().resume();
        assertEquals(List.of("Camera"), rows(r));
        MediaStoreProvider.add(a.getContentResolver(), "Movies", "/m/b.mp4", "B", 200);
        Screen.controller.pause().resume();
        // Waiting for two items keeps the check from reading the list before the second reload
        // ends. Movies at 200 is newer than Camera at 100, so it is listed first.
        Screen.waitUntil(() -> r.getAdapter().getItemCount() == 2);
        assertEquals(List.of("Movies", "Camera"), rows(r));
    }

    @Test
    public void folderShowsItsVideosAndBackReturns() throws Exception {
        open(true);
        // Inside Camera, C at 300 comes before A at 100. The title then names the open folder
        // until back returns to Videos.
        assertEquals(List.of("C", "A"), rows(tap(0)));
        MediaLocalFileFragment.LoadVideosTask load = ((MediaLocalFileFragment) list()).new LoadVideosTask();
        load.doInBackground();
        assertTrue(load.cursor.isClosed());
        assertEquals("Videos - Camera", text(R.id.app_bar_search));
        a.onBackPressed();
        assertEquals(List.of("Camera", "Movies"), rows(folders()));
        assertEquals("Videos", text(R.id.app_bar_search));
    }

    @Test
    public void tappedVideoPlaysInPlayerBar() throws Exception {
        open(true);
        RecyclerView r = tap(0);
        assertFalse(bar());
        // Row 1 of Camera is A, so its path /c/a.mp4 is what the VideoView plays.
        r.getChildAt(1).performClick();
        assertTrue(bar());
        assertEquals("A", text(R.id.player_title));
        assertEquals("/c/a.mp4", shadowOf((VideoView) a.findViewById(R.id.player_video)).getVideoPath());
        a.onBackPressed();
        // After back and opening Movies, the player bar is no longer shown.
        tap(1);
        assertFalse(bar());
    }

    @Test
    public void noPermissionNoList() throws Exception {
        RecyclerView r = open(false);
        // Without the grant, the activity asks for read access to external storage.
        assertEquals("android.permission.READ_EXTERNAL_STORAGE", shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // The sleep and a wait on an already true condition give any started load time to reach
        // the list. The adapter must still be unset.
        Thread.sleep(500);
        Screen.waitUntil(() -> true);
        assertNull(r.getAdapter());
    }

    @Test
    public void scrollUpHidesToolbarAndBarDownShows() throws Exception {
        open(true);
        ObservableRecyclerView r = tap(1);
        // Tapping Movies' only video, B, shows the player bar before the scroll checks.
        r.getChildAt(0).performClick();
        // The scroll callback is called directly: UP hides both the toolbar and the player bar,
        // and DOWN shows both again.
        r.callbacks.onUpOrCancelMotionEvent(ScrollState.UP);
        assertFalse(a.isToolbarShown());
        assertFalse(bar());
        r.callbacks.onUpOrCancelMotionEvent(ScrollState.DOWN);
        assertTrue(a.isToolbarShown());
        assertTrue(bar());
    }
}
