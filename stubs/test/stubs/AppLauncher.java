// Starts the app under Robolectric (the Android host here) with the stand-ins and prints what its screens show.
package stubs;

import android.widget.TextView;

import com.film.R;
import com.wellaren.Screen;
import com.wellaren.activity.MainActivity;
import com.wellaren.fragment.ExploreChannelFragment;
import com.wellaren.fragment.MediaLocalFolderFragment;
import com.wellaren.fragment.MediaLocalRootFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void run() throws Exception {
        MainActivity activity = Screen.start(true);
        MediaStoreProvider.add(activity.getContentResolver(), "Camera", "/sdcard/DCIM/Camera/beach.mp4", "beach", 300);
        MediaStoreProvider.add(activity.getContentResolver(), "Camera", "/sdcard/DCIM/Camera/party.mp4", "party", 100);
        MediaStoreProvider.add(activity.getContentResolver(), "Movies", "/sdcard/Movies/trip.mp4", "trip", 200);
        ExploreChannelFragment explore = (ExploreChannelFragment) Screen.content(activity);
        System.out.println("Title: " + ((TextView) activity.findViewById(R.id.app_bar_search)).getText());
        System.out.println("Tabs: " + Screen.tabs(activity));
        System.out.println("Explore rows: " + Screen.rows(explore));
        System.out.println("Search 'cooking': " + Screen.search(explore, "cooking"));

        activity.openModule("Local.Video", 2L, "local-video", false, false);
        Screen.waitUntil(() -> Screen.content(activity) instanceof MediaLocalRootFragment);
        MediaLocalFolderFragment folders = (MediaLocalFolderFragment) Screen.content(activity).getChildFragmentManager().findFragmentByTag("LocalMediaRootFragment");
        Screen.waitUntil(() -> folders.adapter != null);
        System.out.print("Title: " + ((TextView) activity.findViewById(R.id.app_bar_search)).getText() + "; folders:");
        for (int i = 0; i < folders.adapter.getItemCount(); i++)
            System.out.print(" " + folders.adapter.getItem(i).title);
        System.out.println();
    }
}
