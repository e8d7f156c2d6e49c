/*
 * Shows a grid of explore items built from the local module and feed tables, optionally preceded
 * by remote feed and podcast search results. LoadItemsTask does the work on a background thread:
 * it reads modules and feeds through appContext.dbManager, runs the searches that
 * ExploreFeedSearchType allows, orders the modules, and builds the ExploreItem rows. Its
 * onPostExecute then publishes them to the shared items field and the adapter. Tapping a row flips
 * its added state at once and hands it to ToggleModuleTask, which updates or inserts database rows
 * and then refreshes the activity's tab strip. onCreate must run first because every later step
 * reads appContext, and the grid's span lookup reads the same items field the task publishes.
 */
package com.wellaren.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.Feed;
import com.wellaren.data.Module;
import com.wellaren.feedly.FeedlySearchResponse;
import com.wellaren.feedly.FeedlySearchResult;
import com.wellaren.feedly.FeedlyService;
import com.wellaren.fragment.adapter.ExploreChannelAdapter;
import com.wellaren.itunes.ITunesSearchResponse;
import com.wellaren.itunes.ITunesSearchResult;
import com.wellaren.itunes.ITunesService;
import com.wellaren.view.ClearableEditText;
import com.wellaren.view.GridSpacingDecoration;
import com.wellaren.view.MultiSwipeRefreshLayout;
import com.wellaren.view.observablescrollview.ObservableRecyclerView;
import com.wellaren.view.observablescrollview.ObservableScrollViewCallbacks;
import com.wellaren.view.observablescrollview.ScrollState;
import com.film.R;

import lib.core.data.model.ModuleLocation;
import core.support.helper.StringUtils;
import app.metadata.registry.ThemeUtils;
import core.support.util.DimensionUtils;
import core.support.util.ErrorLogger;
import lib.core.util.UrlUtils;
import core.support.widget.ItemClickHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Also acts as the recycler's scroll callback, to hide or show the toolbar, and as the
 * swipe-to-refresh listener, to rerun the current search.
 */
public class ExploreChannelFragment extends Fragment
        implements ObservableScrollViewCallbacks, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set in onCreate from the activity's application object and read on both the UI thread and
     * the background task threads.
     */
    public ApplicationContext appContext;
    public MainActivity mainActivity;
    public ObservableRecyclerView recyclerView;
    public MultiSwipeRefreshLayout swipeRefresh;
    public ExploreChannelAdapter adapter;
    /**
     * Starts at -1 until onActivityCreated reads the real value; onConfigurationChanged and
     * onResume compare against it to decide whether the grid must be rebuilt.
     */
    public int orientation = -1;
    /**
     * Written by setupLayoutManager (width of at least 600dp) and read by its span lookup to size
     * full-width rows.
     */
    public boolean isTablet;
    /**
     * Rebuilt from scratch on the background thread by each LoadItemsTask run.
     */
    public List<Module> modules = null;
    /**
     * Read from the "ModuleId" argument; Bundle.getLong yields 0 when the key is absent. onResume
     * saves it as the last viewed module.
     */
    public Long moduleId;
    /**
     * Maps a feed's module id to the feed; when two feeds share a module id, the one later in the
     * database list wins.
     */
    public Hashtable<Long, Feed> feedsByModuleId;
    /**
     * Only onRefresh reads this to avoid starting a second task while one runs; every
     * LoadItemsTask resets it to null when it finishes.
     */
    public LoadItemsTask searchTask;
    /**
     * Incremented by showRefresh and reset to 0 by hideRefresh.
     */
    public int refreshCount;
    /**
     * Bound to the thread that constructs the fragment, so the delayed runnable in onRefresh runs
     * there.
     */
    public final Handler handler = new Handler();
    /**
     * Scroll state of the layout manager. It is captured on save and before a rebuild, and applied
     * the next time setupLayoutManager creates a manager.
     */
    public Parcelable listState;
    /**
     * Last list published by LoadItemsTask; the span lookup reads it by adapter position, so it
     * must match what the adapter shows.
     */
    public List<ExploreItem> items;
    /**
     * Collapsed in onPause when its action view is expanded.
     */
    public MenuItem searchMenuItem = null;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            View view = getView();
            // Arguments must be present here; any exception in this setup is caught below and only
            // logged.
            moduleId = getArguments().getLong("ModuleId");
            orientation = getActivity().getResources().getConfiguration().orientation;

            // setup recycler view
            recyclerView = (ObservableRecyclerView) view.findViewById(R.id.home_recycler);
            recyclerView.setHasFixedSize(true);
            // Registers the tap and long-press handlers that toggle subscriptions and open or
            // preview feeds.
            initListeners();
            recyclerView.setScrollViewCallbacks(this);
            recyclerView.setVerticalFadingEdgeEnabled(false);

            if (appContext.themeManager.isDarkTheme()) {
                view.findViewById(R.id.home_list_layout).setBackgroundColor(getResources().getColor(R.color.main_background_dark));
            } else {
                view.findViewById(R.id.home_list_layout).setBackgroundColor(getResources().getColor(R.color.card_background_light));
            }

            // setup swipe refresh
            swipeRefresh = (MultiSwipeRefreshLayout) view.findViewById(R.id.swipe_container);
            swipeRefresh.setOnRefreshListener(this);
            swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light,
                    android.R.color.holo_blue_light, android.R.color.holo_orange_light,
                    android.R.color.holo_green_light);
            int start = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_progress_bar_start_margin);
            int end = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_progress_bar_end_margin);
            // Adds the same orientation-dependent offset to both positions, e.g. 106dp converted
            // to pixels in portrait, so the indicator stays clear of the content above the list.
            int offset = getSwipeOffset();
            swipeRefresh.setProgressViewOffset(false, start + offset, end + offset);
            // Only the recycler counts as a swipeable child, so the pull gesture triggers a
            // refresh only when it cannot scroll further up.
            swipeRefresh.setSwipeableChildren(R.id.home_recycler);

            // load items
            if (adapter == null)
                new LoadItemsTask(null).execute();
            else
                updateView(false);
        } catch (Exception ex) {
            ErrorLogger.logError(ex);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // The theme is reapplied on every configuration change, but the grid is rebuilt only
            // when the orientation differs from the stored one.
            ThemeUtils.apply(getActivity());
            if (orientation != newConfig.orientation) {
                orientation = newConfig.orientation;
                // Passing true saves the scroll state and recreates the layout manager, so the
                // span count fits the new width.
                updateView(true);
            }
        } catch (Exception ex) {
            ErrorLogger.logError(ex);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set here because onActivityCreated, the tasks and the menu callbacks all
        // dereference appContext without a null check.
        appContext = (ApplicationContext) getActivity().getApplicationContext();
        mainActivity = (MainActivity) getActivity();
        appContext.analytics.trackScreen("Home");
        // Without this, the search menu item handled in onOptionsItemSelected would never be
        // delivered to this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.explore_channel_list, null);
    }

    @Override
    public void onDestroy() {
        // Releases the database manager before the fragment finishes destroying; a background task
        // still running afterwards would use the released manager.
        appContext.dbManager.release();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_search:
                // Delegates to the activity's search handling, then still returns the superclass
                // result rather than reporting the item as consumed.
                getActivity().onSearchRequested();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Shared flag in the application context; onResume sets it back to true.
        appContext.isExploreVisible = false;

        if (searchMenuItem != null && searchMenuItem.isActionViewExpanded())
            searchMenuItem.collapseActionView();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRefresh() {
        // stop refresh after one second
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        }, 1000);

        // start search task
        if (searchTask == null || searchTask.getStatus() == AsyncTask.Status.FINISHED) {
            ClearableEditText searchText = (ClearableEditText) getActivity().findViewById(R.id.search_edittext);
            // The query comes from the activity's search box and is trimmed; an empty string skips
            // both remote searches just like null does.
            searchTask = new LoadItemsTask(searchText.getText().toString().trim());
            searchTask.execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setMenuVisibility(true);
        appContext.isExploreVisible = true;
        // Catches a rotation that happened while paused. With false, updateView creates a layout
        // manager only if none exists, and the new orientation is then recorded.
        if (orientation != getActivity().getResources().getConfiguration().orientation) {
            updateView(false);
            orientation = getActivity().getResources().getConfiguration().orientation;
        }

        // Persists which module was viewed last, using the id from the fragment arguments.
        appContext.settings.setLastViewedModuleId(moduleId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Guards against saving before the recycler or its layout manager exists; the key matches
        // the one read in onViewStateRestored.
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            listState = recyclerView.getLayoutManager().onSaveInstanceState();
            outState.putParcelable("LIST_STATE_KEY", listState);
        }
    }

    /**
     * A null or empty query builds only the channel list; a non-empty query also runs the remote
     * searches allowed by ExploreFeedSearchType.
     */
    public class LoadItemsTask extends AsyncTask<Void, Void, Void> {
        public String query = null;
        /**
         * Filled in doInBackground and copied to the fragment's items on the UI thread. It stays
         * null if doInBackground fails before building the list.
         */
        public List<ExploreItem> items;

        public LoadItemsTask(String query) {
            super();
            this.query = query;

        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Hides the indicator and resets refreshCount before the new rows are shown.
                hideRefresh();
                // Published before updateView and setItems, so the span lookup and the adapter see
                // the same list.
                ExploreChannelFragment.this.items = items;
                updateView(false);
                if (adapter != null)
                    adapter.setItems(items);

                // Clears the tracked task so the next pull-to-refresh can start a fresh one.
                searchTask = null;
            } catch (Exception ex) {
                ErrorLogger.logError(ex);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shows the indicator and, if the recycler has lost its adapter, reattaches the
            // existing one, creating a layout manager when none exists.
            showRefresh();
            if (recyclerView.getAdapter() == null && adapter != null) {
                recyclerView.setAdapter(adapter);
                if (recyclerView.getLayoutManager() == null)
                    setupLayoutManager();
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                List<ExploreItem> feedlySearchItems = new ArrayList<ExploreItem>();
                List<ExploreItem> podcastSearchItems = new ArrayList<ExploreItem>();


                // All module rows are loaded; they feed both the guid lookup used by search
                // results and the channel list built further down.
                List<Module> allModules = appContext.dbManager.getModules();

                List<Feed> feeds = appContext.dbManager.getFeeds();

                // init feeds by module id dictionary
                if (feedsByModuleId == null)
                    feedsByModuleId = new Hashtable<Long, Feed>();
                else
                    feedsByModuleId.clear();
                if (feeds != null) {
                    for (Feed item : feeds) {
                        feedsByModuleId.put(item.getModuleId(), item);
                    }
                }

                // Search results are matched to existing modules by guid. If two modules share a
                // guid, the later one in the list wins.
                Hashtable<String, Module> myFeedModulesByGuid = new Hashtable<String, Module>();
                for (Module item : allModules) {
                    myFeedModulesByGuid.put(item.getGuid(), item);
                }
                // filter keywords
                boolean isFiltered = false;
                // The filter setting is a semicolon-separated list matched against the whole
                // query, ignoring case. For example, filter "foo;bar" with query " Bar " matches
                // "bar", so both searches are skipped, while "bars" matches nothing.
                if (!TextUtils.isEmpty(query) && !TextUtils.isEmpty(appContext.metadata.MetadataSetting.SearchKeywordFilter)) {
                    List<String> keywordFilterList = Arrays.asList(appContext.metadata.MetadataSetting.SearchKeywordFilter.toLowerCase().split(";"));
                    isFiltered = keywordFilterList.contains(query.trim().toLowerCase());
                }
                // generate feedly search feed items
                if (!isFiltered) {
                    try {
                        // Value "B" enables both searches, "F" only the feed search and "P" only
                        // the podcast search; any other value skips this one.
                        if (!TextUtils.isEmpty(query) && (appContext.metadata.MetadataSetting.ExploreFeedSearchType.equals("B") || appContext.metadata.MetadataSetting.ExploreFeedSearchType.equals("F"))) {
                            // A new Retrofit client is built for each run, using the base URL from
                            // settings and a Gson converter for the JSON response.
                            final Retrofit.Builder feedlyGsonClientBuilder = new Retrofit.Builder();
                            feedlyGsonClientBuilder.baseUrl(appContext.settings.getFeedSearchUrl());
                            feedlyGsonClientBuilder.addConverterFactory(GsonConverterFactory.create());

                            final Response<FeedlySearchResponse> feedlySearchResponse = feedlyGsonClientBuilder
                                    .build()
                                    .create(FeedlyService.class)
                                    .search(query.trim(), "1000")
                                    .execute();
                            if (feedlySearchResponse != null && feedlySearchResponse.body() != null && feedlySearchResponse.body().getResults() != null && feedlySearchResponse.body().getResults().size() > 0) {
                                List<FeedlySearchResult> feedlySearchResults = feedlySearchResponse.body().getResults();
                                // Uses the natural ordering defined by FeedlySearchResult's
                                // Comparable implementation.
                                Collections.sort(feedlySearchResults);
                                for (FeedlySearchResult feedlySearchResult : feedlySearchResults) {
                                    String feedId = null;
                                    // Removes a leading "feed/" prefix, so "feed/abc" becomes
                                    // "abc"; ids without it are used unchanged.
                                    if (!feedlySearchResult.getFeedId().startsWith("feed/")) {
                                        feedId = feedlySearchResult.getFeedId();
                                    } else {
                                        feedId = feedlySearchResult.getFeedId().substring(5);
                                    }

                                    // The guid is derived with the same UrlUtils.toGuid used for
                                    // stored modules, so a result can be recognised as an existing
                                    // module.
                                    String guid = UrlUtils.toGuid(feedId);
                                    boolean feedExist = myFeedModulesByGuid.containsKey(guid);
                                    Module feedDb = null;
                                    boolean isAdded = false;
                                    // A result counts as added only if a matching module exists
                                    // and is marked added; a match that is not added stays false.
                                    if (feedExist) {
                                        feedDb = myFeedModulesByGuid.get(guid);
                                        if (feedDb != null && feedDb.getIsAdded())
                                            isAdded = true;
                                        else
                                            isAdded = false;
                                    }

                                    // Each result has its own try, so one malformed entry is
                                    // logged and the remaining results are still listed.
                                    try {
                                        ArrayList<String> images = new ArrayList<String>();
                                        // Takes the first non-empty of the visual, icon and cover
                                        // URLs; when all are empty the image list stays empty.
                                        if (!TextUtils.isEmpty(feedlySearchResult.getVisualUrl()))
                                            images.add(feedlySearchResult.getVisualUrl());
                                        else if (!TextUtils.isEmpty(feedlySearchResult.getIconUrl()))
                                            images.add(feedlySearchResult.getIconUrl());
                                        else if (!TextUtils.isEmpty(feedlySearchResult.getCoverUrl()))
                                            images.add(feedlySearchResult.getCoverUrl());

                                        // The title has its HTML decoded and its CR/LF characters
                                        // removed. Without an existing module, the id is
                                        // feedId.hashCode() widened to a Long, so the row stays
                                        // toggleable. Right-to-left is detected from
                                        // "direction:rtl" in the raw title, and the feed id
                                        // becomes the link.
                                        feedlySearchItems.add(new ExploreItem(Html.fromHtml(feedlySearchResult.getTitle()).toString().replaceAll("(\\r|\\n)", ""), feedlySearchResult.getSubscribers() == null ? null : feedlySearchResult.getSubscribers().toString(), "+", "Feed", feedDb == null ? Long.valueOf(feedId.hashCode()) : feedDb.getModuleId(), "feed.webp", guid, false, images, isAdded, feedlySearchResult.getTitle().contains("direction:rtl"), feedlySearchResult.getWebsite(), feedId, false));
                                    } catch (Exception ex2) {
                                        ErrorLogger.logError(ex2);
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // A failed feed search is only logged as a warning, so the podcast search
                        // and channel list still build.
                        ErrorLogger.logWarning(ex);
                    }
                }
                // generate itunes search podcast items
                if (!isFiltered) {
                    try {
                        if (!TextUtils.isEmpty(query) && (appContext.metadata.MetadataSetting.ExploreFeedSearchType.equals("B") || appContext.metadata.MetadataSetting.ExploreFeedSearchType.equals("P"))) {


                            final Retrofit.Builder iTunesGsonClientBuilder = new Retrofit.Builder();
                            iTunesGsonClientBuilder.baseUrl(appContext.settings.getPodcastSearchUrl());
                            iTunesGsonClientBuilder.addConverterFactory(GsonConverterFactory.create());

                            final Response<ITunesSearchResponse> iTunesSearchResponse = iTunesGsonClientBuilder
                                    .build()
                                    .create(ITunesService.class)
                                    .search("podcast", query.trim())
                                    .execute();
                            if (iTunesSearchResponse != null && iTunesSearchResponse.body().getResults() != null && iTunesSearchResponse.body().getResults().size() > 0) {
                                for (ITunesSearchResult iTunesSearchResult : iTunesSearchResponse.body().getResults()) {
                                    // Results without a feed URL are skipped, because the guid,
                                    // the fallback id and the link all come from it.
                                    if (iTunesSearchResult.getFeedUrl() == null)
                                        continue;
                                    String guid = UrlUtils.toGuid(iTunesSearchResult.getFeedUrl());
                                    boolean feedExist = myFeedModulesByGuid.containsKey(guid);
                                    Module feedDb = null;
                                    boolean isAdded = false;
                                    if (feedExist) {
                                        feedDb = myFeedModulesByGuid.get(guid);
                                        if (feedDb != null && feedDb.getIsAdded())
                                            isAdded = true;
                                        else
                                            isAdded = false;
                                    }

                                    // Falls back from the 600 artwork URL through 100 and 60 to
                                    // 30; if all are null, the image list holds a single null
                                    // entry.
                                    String imageUrl = iTunesSearchResult.getArtworkUrl600();
                                    if (imageUrl == null)
                                        imageUrl = iTunesSearchResult.getArtworkUrl100();
                                    if (imageUrl == null)
                                        imageUrl = iTunesSearchResult.getArtworkUrl60();
                                    if (imageUrl == null)
                                        imageUrl = iTunesSearchResult.getArtworkUrl30();

                                    ArrayList<String> images = new ArrayList<String>();
                                    images.add(imageUrl);

                                    // Podcast rows are flagged as magazine, which ToggleModuleTask
                                    // turns into a card layout. Their link is the feed URL, and
                                    // their fallback id is that URL's hash code.
                                    podcastSearchItems.add(new ExploreItem(iTunesSearchResult.getCollectionName(), null, "+", "Feed", feedDb == null ? Long.valueOf(iTunesSearchResult.getFeedUrl().hashCode()) : feedDb.getModuleId(), "feed.webp", guid, false, images, isAdded, false, null, iTunesSearchResult.getFeedUrl(), true));
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ErrorLogger.logError(ex);
                    }
                }


                // generate channel items
                final List<Module> tempModules = new ArrayList<Module>();
                final List<Module> moduleFeedList = new ArrayList<Module>();
                final List<Module> moduleFeedGroupList = new ArrayList<Module>();
                final List<Module> moduleForumList = new ArrayList<Module>();

                // Feed, feed group and forum modules are held aside so they can be placed at
                // placeholders; all other types keep their database order.
                for (Module item : allModules) {
                    if (item.getType().equals("Feed"))
                        moduleFeedList.add(item);
                    else if (item.getType().equals("FeedGroup"))
                        moduleFeedGroupList.add(item);
                    else if (item.getType().equals("Forum"))
                        moduleForumList.add(item);
                    else
                        tempModules.add(item);
                }

                // Replaces the fragment's modules field from this background thread.
                modules = new ArrayList<Module>();
                for (Module item : tempModules) {
                    // Placeholder modules are never shown. One whose guid equals
                    // ExploreFeedModuleGuid receives all feed groups and then all feeds, and one
                    // whose guid equals ExploreForumModuleGuid receives all forums. Each inserted
                    // module takes the placeholder's group name.
                    if (item.getType().equals("Placeholder")) {
                        if (appContext.metadata.MetadataSetting.ExploreFeedModuleGuid != null && item.getGuid().equals(appContext.metadata.MetadataSetting.ExploreFeedModuleGuid)) {
                            // insert feed groups
                            for (Module moduleFeedGroup : moduleFeedGroupList) {
                                moduleFeedGroup.setGroupName(item.getGroupName());
                                modules.add(moduleFeedGroup);
                            }
                            // Clearing after insertion means a second matching placeholder inserts
                            // nothing, and the remaining-list steps below skip these modules.
                            moduleFeedGroupList.clear();
                            // insert feeds
                            for (Module moduleFeed : moduleFeedList) {
                                moduleFeed.setGroupName(item.getGroupName());
                                modules.add(moduleFeed);
                            }
                            moduleFeedList.clear();
                        }
                        if (appContext.metadata.MetadataSetting.ExploreForumModuleGuid != null && item.getGuid().equals(appContext.metadata.MetadataSetting.ExploreForumModuleGuid)) {
                            // insert forum
                            for (Module moduleForum : moduleForumList) {
                                moduleForum.setGroupName(item.getGroupName());
                                modules.add(moduleForum);
                            }
                            moduleForumList.clear();
                        }
                    } else if (!item.getIsCreatedByUser()) {
                        modules.add(item);
                    }
                }
                // insert remaining feed groups
                if (moduleFeedGroupList.size() > 0) {
                    // Each addAll(0, ...) prepends, so unplaced lists end up in reverse order.
                    // With groups [G], feeds [F] and forums [R], the result is [R, F, G, rest].
                    // These keep their own group names.
                    modules.addAll(0, moduleFeedGroupList);
                    moduleFeedGroupList.clear();
                }
                // insert remaining feeds
                if (moduleFeedList.size() > 0) {
                    modules.addAll(0, moduleFeedList);
                    moduleFeedList.clear();
                }
                // insert remaining forums
                if (moduleForumList.size() > 0) {
                    modules.addAll(0, moduleForumList);
                    moduleForumList.clear();
                }

                // move added modules below sticky and non-added modules
                List<Module> nonAddedModules = new ArrayList<Module>();
                List<Module> addedModules = new ArrayList<Module>();
                for (Module item : modules) {
                    if (item.getIsStickyOnTop())
                        nonAddedModules.add(item);
                    else if (!item.getIsAdded())
                        nonAddedModules.add(item);
                    else
                        addedModules.add(item);
                }
                modules.clear();
                modules.addAll(nonAddedModules);
                modules.addAll(addedModules);

                // generate explore items
                items = new ArrayList<ExploreItem>();
                // A blank full-width header row opens the list, and another closes it after the
                // channels.
                items.add(new ExploreItem("", null, null, "_HEADER", null, null, "_HEADER", false, null, false, false, null, null, false));
                // Search type "D" omits the search box row.
                if (!appContext.metadata.MetadataSetting.ExploreFeedSearchType.equals("D"))
                    items.add(new ExploreItem("", null, null, "_SEARCH", null, null, "_SEARCH", false, null, false, false, null, null, false));

                // Add podcast result
                if (appContext.metadata.MetadataSetting.ExploreFeedSearchType.equals("B") || appContext.metadata.MetadataSetting.ExploreFeedSearchType.equals("P")) {
                    if (podcastSearchItems.size() > 0) {
                        items.add(new ExploreItem(appContext.getResources().getString(R.string.search_podcast), null, "", "_GROUP", null, null, appContext.getResources().getString(R.string.search_podcast), false, null, false, false, null, null, false));
                        items.addAll(podcastSearchItems);
                    } else if (!TextUtils.isEmpty(query)) {
                        items.add(new ExploreItem(appContext.getResources().getString(R.string.search_podcast) + " - " + getString(R.string.no_items), null, "", "_GROUP", null, null, appContext.getResources().getString(R.string.search_podcast), false, null, false, false, null, null, false));
                    }
                }

                // Add feed result
                if (appContext.metadata.MetadataSetting.ExploreFeedSearchType.equals("B") || appContext.metadata.MetadataSetting.ExploreFeedSearchType.equals("F")) {
                    if (feedlySearchItems.size() > 0) {
                        items.add(new ExploreItem(appContext.getResources().getString(R.string.search_feed), null, "", "_GROUP", null, null, appContext.getResources().getString(R.string.search_feed), false, null, false, false, null, null, false));
                        items.addAll(feedlySearchItems);
                    } else if (!TextUtils.isEmpty(query)) {
                        items.add(new ExploreItem(appContext.getResources().getString(R.string.search_feed) + " - " + getString(R.string.no_items), null, "", "_GROUP", null, null, appContext.getResources().getString(R.string.search_feed), false, null, false, false, null, null, false));
                    }
                }

                String groupName = null;

                // Add explore result
                items.add(new ExploreItem(appContext.getResources().getString(R.string.channel), null, "", "_GROUP", null, null, "_GROUP", false, null, false, false, null, null, false));
                if (modules != null && modules.size() > 0) {
                    // Seeded from the first module even if that module is skipped below, so the
                    // first visible item may already differ from it.
                    groupName = modules.get(0).getGroupName();

                    ExploreItem lastItem = null;
                    for (int i = 0; i < modules.size(); i++) {
                        Module module = modules.get(i);

                        // Types that are app functions rather than channels, and modules not
                        // marked explorable, never become explore rows.
                        if (module.getType().equals("GroupDivider"))
                            continue;
                        if (module.getType().equals("Settings"))
                            continue;
                        if (module.getType().equals("Downloads"))
                            continue;
                        if (module.getType().equals("Themes"))
                            continue;
                        if (module.getType().equals("Sync"))
                            continue;
                        if (module.getType().equals("Home"))
                            continue;
                        if (module.getType().equals("Divider"))
                            continue;
                        if (!module.getIsExplorable())
                            continue;
                        String newGroupName = module.getGroupName();

                        // A change of group name marks the previous visible item as the last of
                        // its group; blank names never start a new group, and the compared name is
                        // the last non-blank one seen.
                        if (lastItem != null && newGroupName != null && newGroupName.trim().length() > 0 && groupName != null && groupName.trim().length() > 0 && !newGroupName.equals(groupName)) {
                            lastItem.isGroupStart = true;
                        }
                        if (newGroupName != null && newGroupName.trim().length() > 0)
                            groupName = newGroupName;

                        // show default icon if module cached icon url is null
                        if (module.getIcon() == null) {
                            if (module.getType().equals("Feed")) {
                                module.setIcon("feed.webp");
                            } else if (module.getType().equals("Downloads")) {
                                module.setIcon("download.webp");
                            } else if (module.getType().equals("Sync")) {
                                module.setIcon("sync_now.webp");
                            } else if (module.getType().equals("Themes")) {
                                module.setIcon("switch_theme.webp");
                            } else if (module.getType().equals("Settings")) {
                                module.setIcon("settings.webp");
                            } else if (module.getType().equals("Explore")) {
                                module.setIcon("explore.webp");
                            } else if (module.getType().equals("Media")) {
                                module.setIcon("media_player.webp");
                            } else if (module.getType().equals("Local.Video")) {
                                module.setIcon("media_player.webp");
                            } else {
                                module.setIcon("feed.webp");
                            }
                        } else if (module.getIcon().endsWith(".png")) {
                            module.setIcon(module.getIcon().replace(".png", ".webp"));
                        }


                        // May yield null when no feed row exists for this module; the null is
                        // passed on to getModuleImages.
                        Feed feed = feedsByModuleId.get(module.getModuleId());
                        ArrayList<String> images = appContext.getModuleImages(module, feed, ModuleLocation.Launcher);
                        lastItem = new ExploreItem(StringUtils.formatName(appContext, module.getName()), null, module.getStatusLabel(), module.getType(), module.getModuleId(), module.getIcon(), module.getGuid(), module.getIsStickyOnTop(), images, module.getIsAdded(), false, null, null, false);
                        items.add(lastItem);
                    }

                    // The last visible channel always closes its group.
                    if (lastItem != null)
                        lastItem.isGroupStart = true;
                }

                items.add(new ExploreItem("", null, null, "_HEADER", null, null, "_HEADER", false, null, false, false, null, null, false));
            } catch (Exception ex) {
                // Any failure is only logged, leaving items null or partly built for
                // onPostExecute.
                ErrorLogger.logError(ex);
            }
            return null;
        }

    }

    /**
     * Persists a toggled subscription. Rows already stored for the guid get the new flag; an
     * unknown guid creates new rows only when adding.
     */
    public class ToggleModuleTask extends AsyncTask<Void, Void, Void> {
        public ExploreItem item;
        public Module module;

        public ToggleModuleTask(ExploreItem item) {
            this.item = item;
        }

        @Override
        public Void doInBackground(Void... params) {
            List<Module> moduleList = appContext.dbManager.getModulesByGuid(item.guid);
            if (moduleList.size() > 0) {
                // Every module sharing the guid receives the same added flag.
                for (Module module : moduleList) {
                    appContext.dbManager.setModuleAdded(module.getModuleId(), item.isAdded);
                }
            } else {
                // Removing an item with no stored module does nothing in the database.
                if (item.isAdded) {
                    module = new Module();
                    module.setType("Feed");
                    module.setName(item.title);
                    // New rows are marked user-created with group "CreatedByUser" and sort order
                    // 0, so LoadItemsTask never adds them through the non-placeholder branch.
                    module.setGroupName("CreatedByUser");
                    module.setSortOrder(0);
                    module.setGuid(item.guid);
                    module.setIcon(item.icon);
                    module.setIsCheckable(true);
                    module.setIsExplorable(true);
                    module.setIsAdded(true);
                    module.setIsCreatedByUser(true);
                    // Magazine items, the podcast results, get the two-column card layout.
                    if (item.isMagazine)
                        module.setLayout("CARD_MAGAZINE_X2");
                    appContext.dbManager.insertModule(module);

                    Feed feedDb = new Feed();
                    feedDb.setIsCreatedByUser(true);
                    feedDb.setGuid(item.guid);
                    feedDb.setLink(item.link);
                    // The feed row is linked through module.getModuleId() as it stands after
                    // insertModule.
                    feedDb.setModuleId(module.getModuleId());
                    feedDb.setTitle(item.title);
                    feedDb.setIsTextRTL(item.isTextRtl);
                    feedDb.setIsOpenLinkExtBrowser(true);
                    // The first image, if any, becomes the feed's favicon.
                    if (item.images != null && item.images.size() > 0)
                        feedDb.setFavIcon(item.images.get(0));
                    appContext.dbManager.insertFeed(feedDb);
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // The module field is only set when a new module was inserted. The row's hash-based
            // placeholder id is then replaced with the stored id, and the new module is synced.
            if (module != null && module.getType().equals("Feed")) {
                item.moduleId = module.getModuleId();
                appContext.syncManager.syncModule(module.getModuleId(), true);
            }
            // The tab strip is refreshed after every toggle, whether rows were updated or
            // inserted.
            mainActivity.refreshTabStrip();
        }

        @Override
        public void onProgressUpdate(Void... values) {

        }

        @Override
        public void onPreExecute() {


        }
    }

    /**
     * Row model for the grid. Types "_HEADER", "_SEARCH" and "_GROUP" are layout rows that span
     * the full width; other types are module types.
     */
    public class ExploreItem {
        public String title;
        public String subtitle;
        public String statusLabel;
        public String type;
        public Long moduleId;
        public String icon;
        public String guid;
        /**
         * Not set by the constructor; LoadItemsTask sets it on the last row of each group of
         * channels.
         */
        public boolean isGroupStart;
        public boolean isAdded = false;
        public ArrayList<String> images;
        public boolean isTextRtl = false;
        public boolean isMagazine = false;
        public String link;

        public ExploreItem(String title, String subtitle, String statusLabel, String type, Long moduleId, String icon, String guid, boolean isStickyOnTop, ArrayList<String> images, boolean isAdded, boolean isTextRtl, String website, String link, boolean isMagazine) {
            this.title = title;
            this.subtitle = subtitle;
            this.statusLabel = statusLabel;
            this.icon = icon;
            this.images = images;
            this.type = type;
            this.moduleId = moduleId;
            this.guid = guid;
            this.isAdded = isAdded;
            this.isTextRtl = isTextRtl;
            this.link = link;
            this.isMagazine = isMagazine;
        }
    }

    /**
     * Landscape uses 98dp and any other orientation 106dp, converted to pixels for the current
     * density.
     */
    public int getSwipeOffset() {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            return DimensionUtils.dpToPx(appContext, 98.0F);
        else
            return DimensionUtils.dpToPx(appContext, 106.0F);
    }

    @Override
    public void onDownMotionEvent() { }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) { }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // Scrolling up hides the toolbar and bottom bar, scrolling down shows them again; other
        // states leave them as they are.
        if (scrollState == ScrollState.UP) {
            if (mainActivity.isToolbarShown()) {
                mainActivity.hideToolbar(null);
                appContext.bottomBar.hide();
            }
        } else if (scrollState == ScrollState.DOWN) {
            if (!mainActivity.isToolbarShown()) {
                mainActivity.showToolbar(null);
                appContext.bottomBar.show();
            }
        }

        // hide keyboard
        InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getActivity().getCurrentFocus();
        if (view != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Retrieve list state
            listState = savedInstanceState.getParcelable("LIST_STATE_KEY");
        }
    }

    public final void clearItemDecorations() {
        // Always removes index 0 until none remain, so indices never shift past the end.
        while (recyclerView.getItemDecorationCount() > 0)
            recyclerView.removeItemDecorationAt(0);
    }

    public final void setupLayoutManager() {
        // Grid width in dp is widthPixels divided by density. For example, 1080px at density 3
        // gives 360dp and 3 columns, 1600px at density 2 gives 800dp and 4, and 900dp or more
        // gives 6.
        int spanCount = 3;

        final Display display = getActivity().getWindowManager().getDefaultDisplay();
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        final float density = getResources().getDisplayMetrics().density;
        final float dpWidth = displayMetrics.widthPixels / density;
        isTablet = dpWidth >= 600;
        if (dpWidth >= 900)
            spanCount = 6;
        else if (dpWidth >= 600)
            spanCount = 4;
        final int tabletSpanCount = spanCount;

        final GridLayoutManager layoutManager = new GridLayoutManager(appContext, isTablet ? tabletSpanCount : 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions outside the current list, or a null list, get a single span instead of
                // throwing.
                if (items == null || position < 0 || position >= items.size())
                    return 1;
                ExploreItem item = items.get(position);
                // Header, group and search rows take the full row width; every other row takes one
                // cell.
                if (item.type != null && (item.type.equals("_HEADER") || item.type.equals("_GROUP") || item.type.equals("_SEARCH")))
                    return isTablet ? tabletSpanCount : 3;
                else
                    return 1;
            }
        });
        if (listState != null) {
            layoutManager.onRestoreInstanceState(listState);
        }
        recyclerView.setLayoutManager(layoutManager);

        // Clears any decorations, so updateView's rebuild ends with only the single spacing
        // decoration it adds next.
        clearItemDecorations();
    }

    public final void hideRefresh() {
        refreshCount = 0;
        // Safe to call when no refresh is showing, because the layout is only told to stop if it
        // is refreshing.
        if (swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);
    }

    public final void initListeners() {
        // A tap toggles the row's subscription, including placeholder-id search results.
        ItemClickHelper.addTo(recyclerView).setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                toggleSubscription(position);
            }
        });
        ItemClickHelper.addTo(recyclerView).setOnItemLongClickListener(new ItemClickHelper.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClicked(RecyclerView recyclerView, int position, View v) {
                ExploreItem item = adapter.getItem(position);
                // Long presses on anything but feed rows are consumed without action.
                if (!item.type.equals("Feed"))
                    return true;
                if (item.isAdded) {
                    // Added feeds open as a module; other feeds open a preview built from the
                    // row's link, title and images.
                    mainActivity.openModule(item.type, item.moduleId, item.guid, true, true);
                } else {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    Fragment feedItemFragment = new FeedItemFragment();
                    Bundle args = new Bundle();
                    args.putString("DisplayType", "Preview");
                    args.putString("PreviewLink", item.link);
                    args.putString("PreviewTitle", item.title);
                    args.putStringArrayList("PreviewImages", item.images);
                    feedItemFragment.setArguments(args);
                    feedItemFragment.setRetainInstance(true);
                    fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out_instant);
                    fragmentTransaction.addToBackStack("ContentFrameFragment");
                    fragmentTransaction.replace(R.id.main_content_frame, feedItemFragment, "ContentFrameFragment");
                    // Allowing state loss keeps the commit from throwing if the activity has
                    // already saved its state.
                    fragmentTransaction.commitAllowingStateLoss();
                }
                return true;
            }
        });
    }

    public final void showRefresh() {
        refreshCount++;
        swipeRefresh.setRefreshing(true);
    }

    public void search(String keyword) {
        // Uses a local task, so the searchTask field does not track it.
        LoadItemsTask searchTask = new LoadItemsTask(keyword);
        searchTask.execute();
    }

    public final void updateView(boolean resetPosition) {
        // Returns when the fragment is no longer attached to an activity.
        if (getActivity() == null)
            return;

        // Captures the scroll position before the manager is replaced, so the new manager restores
        // it.
        if (resetPosition && recyclerView.getLayoutManager() != null)
            listState = recyclerView.getLayoutManager().onSaveInstanceState();

        if (recyclerView.getLayoutManager() == null || resetPosition) {
            setupLayoutManager();

            // Cells are spaced 3dp apart with no extra top and bottom spacing.
            int gap = DimensionUtils.dpToPx(appContext, 3.0F);
            int top = DimensionUtils.dpToPx(appContext, 0.0F);
            final GridSpacingDecoration gridSpacingDecoration = new GridSpacingDecoration(gap, top, top);

            recyclerView.addItemDecoration(gridSpacingDecoration);
        }

        if (adapter == null || recyclerView.getAdapter() == null) {
            // The adapter is created once with an empty list; a home icon style of 1 selects the
            // circular item layout, any other the square one.
            if (adapter == null)
                adapter = new ExploreChannelAdapter(appContext, this, new ArrayList<ExploreItem>(), appContext.settings.getHomeIconStyle() == 1 ? R.layout.explore_home_list_item_circle : R.layout.explore_home_list_item_square, mainActivity.getImageLoader());
            if (recyclerView.getAdapter() == null && adapter != null)
                recyclerView.setAdapter(adapter);
        }
    }

    public final void toggleSubscription(final int position) {
        ExploreItem item = adapter.getItem(position);
        // Header, search and group rows carry no id and cannot be toggled.
        if (item.moduleId == null)
            return;

        // update local result changes
        item.isAdded = !item.isAdded;
        adapter.updateItem(item);

        // update module database change
        ToggleModuleTask toggleModuleTask = new ToggleModuleTask(item);
        toggleModuleTask.execute();
    }

}
