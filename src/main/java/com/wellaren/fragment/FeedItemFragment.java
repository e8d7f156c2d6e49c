/*
 * Shows a feed's title, an optional image and its entry titles in a list, loading the entries off
 * the main thread. onViewCreated binds the views and, for a preview, takes the title and first
 * image from the arguments. It then shows entries the instance already holds or starts
 * LoadEntriesTask. The task downloads the preview link, or reads the feed, module and entries from
 * the database by module id. onPostExecute stores the title and entries in the fragment's fields
 * and calls showEntries to fill the list adapter.
 */
package com.wellaren.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.context.SyncManager;
import com.wellaren.data.Feed;
import com.wellaren.data.FeedEntry;
import com.wellaren.data.Module;
import com.film.R;

import core.support.util.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed screen: an added feed module ("ModuleId") with its stored title and entries, or a
 * preview ("DisplayType" "Preview") of "PreviewLink", downloaded on opening, with "PreviewTitle"
 * and the first of "PreviewImages".
 */
public class FeedItemFragment extends Fragment {
    public ApplicationContext appContext;
    public MainActivity mainActivity;
    public TextView titleView;
    public ImageView imageView;
    public ListView listView;
    /**
     * Set from the arguments for a preview, or by LoadEntriesTask for a module; null until one of
     * them runs.
     */
    public String title;
    /**
     * Null until a load completes; once non-null, onViewCreated shows it instead of loading again.
     */
    public List<FeedEntry> entries;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.feed_item_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            appContext = (ApplicationContext) getActivity().getApplicationContext();
            mainActivity = (MainActivity) getActivity();
            titleView = view.findViewById(R.id.feed_title);
            imageView = view.findViewById(R.id.feed_image);
            listView = view.findViewById(R.id.feed_entries);

            Bundle args = getArguments();
            // Only previews take their title here; for a module the title stays as held until the
            // task supplies one.
            if (isPreview()) {
                title = args.getString("PreviewTitle");
                ArrayList<String> images = args.getStringArrayList("PreviewImages");
                if (images != null && images.size() > 0) {
                    imageView.setVisibility(View.VISIBLE);
                    mainActivity.getImageLoader().displayImage(images.get(0), imageView);
                }
            }
            // On a fresh module screen the title is still null here, so the text view starts empty
            // until onPostExecute sets it.
            titleView.setText(title);

            // A retained instance keeps its loaded entries when its view is created again.
            if (entries != null)
                showEntries();
            else
                new LoadEntriesTask().execute();
        } catch (Exception ex) {
            ErrorLogger.logError(ex);
        }
    }

    public boolean isPreview() {
        return getArguments() != null && "Preview".equals(getArguments().getString("DisplayType"));
    }

    public void showEntries() {
        // The task can finish after the view is gone; the entries stay in the field and are shown
        // when onViewCreated runs again.
        if (getView() == null)
            return;
        titleView.setText(title);
        List<String> titles = new ArrayList<>();
        for (FeedEntry entry : entries)
            titles.add(entry.title);
        // Only entry titles are listed, each in the platform's one-line item layout.
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
    }

    public class LoadEntriesTask extends AsyncTask<Void, Void, List<FeedEntry>> {
        /**
         * Written on the background thread and read in onPostExecute; it stays null when neither a
         * feed title nor a module is found, which keeps the current title.
         */
        public String loadedTitle;

        @Override
        public List<FeedEntry> doInBackground(Void... params) {
            try {
                // A preview is downloaded every time it is loaded and gets no title from this
                // task.
                if (isPreview())
                    return SyncManager.download(getArguments().getString("PreviewLink"));
                long moduleId = getArguments().getLong("ModuleId");
                Feed feed = appContext.dbManager.getFeedByModuleId(moduleId);
                Module module = appContext.dbManager.getModuleById(moduleId);
                // The feed's own title wins, and the module name is the fallback.
                if (feed != null && feed.getTitle() != null)
                    loadedTitle = feed.getTitle();
                else if (module != null)
                    loadedTitle = module.getName();
                return appContext.dbManager.getEntries(moduleId);
            } catch (Exception ex) {
                ErrorLogger.logError(ex);
                // Any failure yields an empty list, so onPostExecute still gets a non-null list
                // that showEntries can iterate.
                return new ArrayList<>();
            }
        }

        @Override
        public void onPostExecute(List<FeedEntry> result) {
            if (loadedTitle != null)
                title = loadedTitle;
            // A non-null result, even an empty one, makes a recreated view reuse it rather than
            // load again.
            entries = result;
            showEntries();
        }
    }
}
