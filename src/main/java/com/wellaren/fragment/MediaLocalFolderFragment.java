/*
 * Shows one grid cell per MediaStore video folder and forwards the tapped folder to a
 * FolderListener, which is the parent MediaLocalRootFragment when there is one. On every onResume
 * it checks the read-storage permission and, when the permission is granted, runs LoadFoldersTask.
 * That task queries all videos on a background thread, keeps the first row of each bucket, and
 * rebinds the grid on the main thread. The scroll position is saved in onPause and reapplied when
 * bindItems has to build a new layout manager, and the adapter is kept when the instance survives
 * view recreation. Scroll direction hides or shows the toolbar and notifies the media manager.
 */
package com.wellaren.fragment;

import android.Manifest;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.Module;
import com.wellaren.entity.mediastore.MediaStoreItem;
import com.wellaren.fragment.adapter.MediaLocalFolderAdapter;
import com.wellaren.view.ListSpacingDecoration;
import com.wellaren.view.observablescrollview.ObservableRecyclerView;
import com.wellaren.view.observablescrollview.ObservableScrollViewCallbacks;
import com.wellaren.view.observablescrollview.ScrollState;
import com.film.R;

import core.support.widget.ItemClickHelper;
import core.support.util.DimensionUtils;
import core.support.util.ErrorLogger;
import core.support.helper.StringUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import pub.devrel.easypermissions.AfterPermissionGranted;

public class MediaLocalFolderFragment extends Fragment implements ObservableScrollViewCallbacks {
    public ApplicationContext appContext;
    public MainActivity mainActivity;
    public MediaLocalFolderAdapter adapter;
    public ObservableRecyclerView recyclerView;
    public TextView emptyView;
    public int spacing = 0;

    public long moduleId;
    /**
     * Snapshot taken from the layout manager in onPause; it is restored only when bindItems
     * creates a layout manager, for example after the view is rebuilt.
     */
    public Parcelable layoutState;
    public GridLayoutManager layoutManager;
    /**
     * Set only when the parent is a MediaLocalRootFragment; otherwise it stays null and
     * onItemClick ignores taps.
     */
    public FolderListener folderListener;
    /**
     * Loaded by LoadFoldersTask in the background; its name alone becomes the toolbar title.
     */
    public Module module;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Get module id
            moduleId = this.getArguments().getLong("ModuleId");

            View view = getView();

            if (appContext.themeManager.isDarkTheme()) {
                view.findViewById(R.id.recycler_layout).setBackgroundColor(getResources().getColor(R.color.main_background_dark));
            } else {
                view.findViewById(R.id.recycler_layout).setBackgroundColor(getResources().getColor(R.color.main_background_light));
            }

            recyclerView = (ObservableRecyclerView) view.findViewById(R.id.recycler);
            recyclerView.setHasFixedSize(true);
            recyclerView.setScrollViewCallbacks(this);
            recyclerView.setVerticalFadingEdgeEnabled(false);

            emptyView = (TextView) view.findViewById(R.id.empty);
            if (appContext.themeManager.isDarkTheme()) {
                emptyView.setTextColor(getResources().getColor(R.color.theme_dark_footer));
            } else {
                emptyView.setTextColor(getResources().getColor(R.color.theme_light_footer));
            }

            // Hidden until a load finishes, so the empty message is not shown before the first
            // query returns.
            emptyView.setVisibility(View.GONE);

            if (getParentFragment() != null && getParentFragment() instanceof MediaLocalRootFragment) {
                folderListener = (MediaLocalRootFragment) getParentFragment();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex); // log it
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = (ApplicationContext) getActivity().getApplicationContext();
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recycler_list, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null before the first bind, in which case nothing is saved and any earlier snapshot is
        // kept.
        if (layoutManager != null)
            layoutState = layoutManager.onSaveInstanceState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the file list or from the permission dialog
        // reloads the folders.
        checkPermRefresh();
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        if (scrollState == ScrollState.UP) {
            if (mainActivity.isToolbarShown()) {
                mainActivity.hideToolbar(null);
                appContext.mediaManager.onToolbarHidden();
            }
        } else if (scrollState == ScrollState.DOWN) {
            if (!mainActivity.isToolbarShown()) {
                mainActivity.showToolbar(null);
                appContext.mediaManager.onToolbarShown();
            }
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void updateTitle() {
        try {
            if (module != null) {
                String title = StringUtils.format(appContext, module.getName());
                TextView tv = (TextView) getActivity().findViewById(R.id.app_bar_search);
                tv.setText(title);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex); // log it
        }
    }

    public final void bindItems(List<MediaStoreItem> items) {
        // Reuses the existing adapter, handing it each reload's list, so the restored position
        // survives across reloads.
        if (adapter == null) {
            adapter = new MediaLocalFolderAdapter(appContext, items);
        } else {
            adapter.items = items;
            adapter.notifyDataSetChanged();
        }
        // A non-null layout manager means this view was already bound, so the decoration, span
        // lookup and state restore are skipped, and the decorations do not stack across reloads.
        if (recyclerView.getLayoutManager() == null) {
            layoutManager = new GridLayoutManager(appContext, 3);
            recyclerView.setLayoutManager(layoutManager);

            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Reads adapter.items, not a captured list, so span sizes follow whatever list
                    // the latest reload handed the adapter.
                    int type = 1;
                    if (adapter.items != null)
                        type = adapter.items.get(position).type;
                    switch (type) {
                        case 0:
                            return 3; //Number of columns
                        default:
                            return 1;
                    }
                }
            });

            // Same padding as the file list: 56 and 48 dp, or 106 and 98 dp when the tab strip is
            // shown.
            int dpiExtraHeight = 0;
            if (mainActivity.isTabStripVisible()) {
                dpiExtraHeight = 50;
            }

            int sideMargin = DimensionUtils.dpToPx(appContext, 56 + dpiExtraHeight);
            int topMargin = DimensionUtils.dpToPx(appContext, 48 + dpiExtraHeight);

            recyclerView.addItemDecoration(new ListSpacingDecoration(spacing, sideMargin, topMargin));

            // Applied only here, right after the layout manager is created, so a plain reload does
            // not jump back to the saved position.
            if (layoutState != null && recyclerView != null && recyclerView.getLayoutManager() != null) {
                recyclerView.getLayoutManager().onRestoreInstanceState(layoutState);
            }
        }

        ItemClickHelper.addTo(recyclerView).setOnItemClickListener((recyclerView, position, v) -> onItemClick(position));
        ItemClickHelper.addTo(recyclerView).setOnItemLongClickListener((recyclerView, position, v) -> {
            onItemLongClick(position);
            return true;
        });
    }

    /**
     * The item passed on stands for the whole bucket: its id, its display name and the path of its
     * newest video.
     */
    public final void onItemClick(int position) {
        if (folderListener != null && adapter != null) {
            folderListener.onFolderSelected(adapter.getItem(position));
        }
    }

    public final void onItemLongClick(int position) {

    }

    /**
     * EasyPermissions invokes this method again once request 1029 is granted and the result
     * reaches the library. The request goes through the activity, so the grant result arrives
     * there.
     */
    @AfterPermissionGranted(1029)
    private void checkPermRefresh() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            // A new task is created on each call, because an AsyncTask instance runs only once.
            new LoadFoldersTask().execute();
        } else {
            EasyPermissions.requestPermissions(getActivity(), null, 1029, perms);
        }
    }

    public class LoadFoldersTask extends AsyncTask<Void, Void, Void> {
        public List<MediaStoreItem> items;
        public Cursor cursor;

        public LoadFoldersTask() {
            items = new ArrayList<MediaStoreItem>();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            emptyView.setVisibility(View.GONE);
        }

        @Override
        public Void doInBackground(Void... params) {

            try {
                module = appContext.moduleRepository.getModuleById(moduleId);

                Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                String[] projection = {
                        MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Video.Media.BUCKET_ID,
                        MediaStore.Video.Media.DATA,
                };

                // Rows without a bucket are excluded, which also keeps null out of the Hashtable,
                // since its containsKey and put reject null keys.
                String select = MediaStore.Video.Media.BUCKET_ID + " IS NOT NULL";

                // Sorted newest first, so the first row met for each bucket is its most recently
                // added video, and the folders are ordered by their newest video.
                cursor = appContext.getContentResolver().query(uri, projection, select, null, MediaStore.Video.Media.DATE_ADDED + " DESC");

                Hashtable<String, MediaStoreItem> itemsByBucketId = new Hashtable<String, MediaStoreItem>();
                while (cursor.moveToNext()) {
                    MediaStoreItem item = new MediaStoreItem();

                    item.bucketId = cursor.getString(1);
                    // Title holds the bucket display name (column 0), not a video title, so the
                    // cell shows the folder name.
                    item.title = cursor.getString(0);
                    item.path = cursor.getString(2);
                    item.type = 1;

                    // Keeps the first row per bucket: rows A (bucket 7), B (bucket 9) and C
                    // (bucket 7) give items [A, B], and C is dropped.
                    if (!itemsByBucketId.containsKey(item.bucketId))
                    {
                        items.add(item);
                        itemsByBucketId.put(item.bucketId, item);
                    }
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex); // log it
            } finally {
                // Closing in finally releases the cursor even when a row read throws; a null
                // cursor from the query makes moveToNext throw, which is caught and logged.
                if (cursor != null)
                    cursor.close();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                // Always rebinds, unlike the file list, so each resume's fresh list replaces the
                // old one in the same adapter.
                bindItems(items);

                if (adapter.getItemCount() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    // The adapter is attached only on the first non-empty result; later reloads
                    // update it through notifyDataSetChanged.
                    if (recyclerView.getAdapter() == null) {
                        recyclerView.setAdapter(adapter);
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }

                updateTitle();
            } catch (Exception ex) {
                ErrorLogger.log(ex); // log it
            }
        }
    }

    /**
     * Callback through which a tapped folder item reaches the hosting fragment.
     */
    public interface FolderListener {
        void onFolderSelected(MediaStoreItem item);
    }
}
