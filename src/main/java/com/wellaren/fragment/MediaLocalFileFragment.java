/*
 * Lists the videos of one MediaStore bucket as a three-column grid and plays the tapped one
 * through the application's media manager. onCreate reads the chosen folder item from the
 * arguments and prepares the media manager. onActivityCreated themes the view, wires the scroll
 * callbacks and starts LoadVideosTask, which queries MediaStore on a background thread and hands
 * the rows to onPostExecute on the main thread. onPostExecute binds the grid, switches between the
 * list and the empty text, and sets the toolbar title from the module loaded in the background.
 * Scrolling up hides the toolbar and scrolling down shows it, and the media manager is told of
 * each change.
 */
package com.wellaren.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import java.util.List;

public class MediaLocalFileFragment extends Fragment implements ObservableScrollViewCallbacks {
    public ApplicationContext appContext;
    public MainActivity mainActivity;
    /**
     * Folder chosen in the parent list; its bucketId filters the query and its title forms the
     * second half of the toolbar title.
     */
    public MediaStoreItem mediaItem;
    public MediaLocalFolderAdapter adapter;
    public ObservableRecyclerView recyclerView;
    public TextView emptyView;
    /**
     * Item gap passed to ListSpacingDecoration; zero unless it is changed before bindItems runs.
     */
    public int spacing = 0;

    public long moduleId;
    public GridLayoutManager layoutManager;
    /**
     * Written by LoadVideosTask on its background thread and read by updateTitle later in
     * onPostExecute; it stays null if the lookup fails, which leaves the title unchanged.
     */
    public Module module;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Get module id
            moduleId = this.getArguments().getLong("ModuleId");

            // getView is non-null here because onActivityCreated runs after onCreateView has
            // returned the inflated layout; any failure in the setup below is caught and logged,
            // leaving the fragment with no list loaded.
            View view = getView();

            if (appContext.themeManager.isDarkTheme()) {
                view.findViewById(R.id.recycler_layout).setBackgroundColor(getResources().getColor(R.color.main_background_dark));
            } else {
                view.findViewById(R.id.recycler_layout).setBackgroundColor(getResources().getColor(R.color.main_background_light));
            }

            mainActivity.refreshToolbar();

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

            // Started only after recyclerView and emptyView are assigned, because onPreExecute and
            // onPostExecute use both of them on the main thread.
            new LoadVideosTask().execute();
        } catch (Exception ex) {
            ErrorLogger.log(ex); // log it
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = (ApplicationContext) getActivity().getApplicationContext();
        mainActivity = (MainActivity) getActivity();
        appContext.mediaManager.prepare();

        // Read in onCreate, before onActivityCreated starts the task that filters on its bucketId.
        mediaItem = getArguments().getParcelable("MediaStoreItem");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout parameters declared on the root element of the
        // XML are not applied.
        return inflater.inflate(R.layout.recycler_list, null);
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // Acts only on a real change: hiding an already hidden toolbar or showing a visible one is
        // skipped, so the media manager gets one notification per transition.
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
                // For example, a module named Videos and a folder titled Camera give "Videos -
                // Camera" before it passes through StringUtils.format.
                String title = StringUtils.format(appContext, module.getName() + " - " + mediaItem.title);
                // The title view is looked up in the activity's layout, not in this fragment's
                // view.
                TextView tv = (TextView) getActivity().findViewById(R.id.app_bar_search);
                tv.setText(title);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex); // log it
        }
    }

    /**
     * Builds a fresh adapter and a three-column grid over items, then adds spacing and click
     * handlers; it does not attach the adapter, which onPostExecute does only when the list is
     * non-empty.
     */
    public final void bindItems(List<MediaStoreItem> items) {
        adapter = new MediaLocalFolderAdapter(appContext, items);
        layoutManager = new GridLayoutManager(appContext, 3);
        recyclerView.setLayoutManager(layoutManager);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Type 0 rows fill all three columns and every other type takes one cell.
                // LoadVideosTask sets type 1 on each video, so there are three videos per row, and
                // a null list is treated as type 1.
                int type = 1;
                if (items != null)
                    type = items.get(position).type;
                switch (type) {
                    case 0:
                        return 3; //Number of colums
                    default:
                        return 1;
                }
            }
        });

        // With the tab strip visible both paddings grow by 50 dp: side 56 becomes 106 dp and top
        // 48 becomes 98 dp, before DimensionUtils converts them to pixels.
        int dpiExtraHeight = 0;
        if (mainActivity.isTabStripVisible()) {
            dpiExtraHeight = 50;
        }

        int sideMargin = DimensionUtils.dpToPx(appContext, 56 + dpiExtraHeight);
        int topMargin = DimensionUtils.dpToPx(appContext, 48 + dpiExtraHeight);

        recyclerView.addItemDecoration(new ListSpacingDecoration(spacing, sideMargin, topMargin));

        // A click resolves the position against the adapter and passes that item to
        // mediaManager.play.
        ItemClickHelper.addTo(recyclerView).setOnItemClickListener((recyclerView, position, v) -> onItemClick(position));
        ItemClickHelper.addTo(recyclerView).setOnItemLongClickListener((recyclerView, position, v) -> {
            onItemLongClick(position);
            return true;
        });
    }

    public final void onItemClick(int position) {
        appContext.mediaManager.play(adapter.getItem(position));
    }

    public final void onItemLongClick(int position) {

    }

    /**
     * One-shot loader: items is filled in doInBackground and read in onPostExecute, and each run
     * needs a new instance because an AsyncTask can be executed only once.
     */
    public class LoadVideosTask extends AsyncTask<Void, Void, Void> {
        public List<MediaStoreItem> items;
        public Cursor cursor;

        public LoadVideosTask() {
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
                // The cursor reads below use these positions: 1 bucket id, 2 file path, 3 title;
                // the display name at 0 is not read.
                String[] projection = {
                        MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Video.Media.BUCKET_ID,
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.TITLE,
                };

                // The bucket id is bound as a selection argument, so it is passed as a value and
                // not spliced into the SQL; the newest added videos come first.
                String select = MediaStore.Video.Media.BUCKET_ID + " = ?";
                String[] selectArgs = {String.valueOf(mediaItem.bucketId)};

                // If the resolver returns null, moveToNext throws, and the exception is caught and
                // logged; items stays empty and the empty text is shown.
                cursor = appContext.getContentResolver().query(uri, projection, select, selectArgs, MediaStore.Video.Media.DATE_ADDED + " DESC");
                while (cursor.moveToNext()) {
                    MediaStoreItem item = new MediaStoreItem();
                    item.bucketId = cursor.getString(1);
                    item.title = cursor.getString(3);
                    item.path = cursor.getString(2);
                    item.type = 1;
                    items.add(item);
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex); // log it
            } finally {
                // Closing in finally releases the cursor even when reading a row throws; cursor is
                // null when the query failed before assignment.
                if (cursor != null)
                    cursor.close();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                // Binds when there is no adapter yet or nothing is attached, so an empty first
                // load leaves the RecyclerView without an adapter.
                if (adapter == null || recyclerView.getAdapter() == null) {
                    bindItems(items);
                }

                int count = adapter.getItemCount();
                if (count == 0) {
                    recyclerView.setVisibility(View.GONE);
                } else {
                    if (recyclerView.getAdapter() == null) {
                        recyclerView.setAdapter(adapter);
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                }

                // The empty text is visible exactly when the adapter holds zero items.
                emptyView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);

                updateTitle();
            } catch (Exception ex) {
                ErrorLogger.log(ex); // log it
            }
        }
    }
}
