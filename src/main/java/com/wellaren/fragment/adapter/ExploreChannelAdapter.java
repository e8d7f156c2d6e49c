/*
 * Binds Explore's ExploreItem rows to a RecyclerView, choosing a view type from each item's type
 * string. Header rows become blank spacers of fixed height. The search row passes its trimmed text
 * to the fragment's search on the keyboard's search action or Enter. Group rows show a title, and
 * all other rows use the layout passed in, showing a title, an added mark and an image. setItems
 * replaces the whole list, while updateItem refreshes the single row that equals the given item.
 */
package com.wellaren.fragment.adapter;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.film.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellaren.context.ApplicationContext;
import com.wellaren.fragment.ExploreChannelFragment;
import com.wellaren.fragment.ExploreChannelFragment.ExploreItem;

import java.util.List;

import core.support.util.DimensionUtils;

/**
 * Explore's rows: headers, the search box, group titles, and channels or search results in the given item layout.
 */
public class ExploreChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These view types come from the reserved type strings in getItemViewType; every other type
     * string is treated as a channel or result row.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_SEARCH = 1;
    public static final int TYPE_GROUP = 2;
    public static final int TYPE_ITEM = 3;

    public ApplicationContext appContext;
    public ExploreChannelFragment fragment;
    public List<ExploreItem> items;
    public int itemLayout;
    public ImageLoader imageLoader;

    /**
     * itemLayout is the resource inflated for TYPE_ITEM rows, so callers choose the channel cell
     * look; imageLoader loads those rows' images.
     */
    public ExploreChannelAdapter(ApplicationContext appContext, ExploreChannelFragment fragment, List<ExploreItem> items, int itemLayout, ImageLoader imageLoader) {
        this.appContext = appContext;
        this.fragment = fragment;
        this.items = items;
        this.itemLayout = itemLayout;
        this.imageLoader = imageLoader;
    }

    public ExploreItem getItem(int position) {
        return items.get(position);
    }

    public void setItems(List<ExploreItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * indexOf matches by equals, so the argument must equal an element of the list; an item not in
     * the list is ignored.
     */
    public void updateItem(ExploreItem item) {
        int position = items.indexOf(item);
        if (position >= 0)
            notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before the items are loaded.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Types are compared exactly, so each item needs a non-null type.
        String type = getItem(position).type;
        if (type.equals("_HEADER"))
            return TYPE_HEADER;
        if (type.equals("_SEARCH"))
            return TYPE_SEARCH;
        if (type.equals("_GROUP"))
            return TYPE_GROUP;
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        if (viewType == TYPE_HEADER) {
            view = new View(parent.getContext());
            // Headers carry no content: a plain view 106 dp tall, converted with the screen
            // density, e.g. 318 px at density 3.0.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(appContext, 106)));
        } else if (viewType == TYPE_SEARCH) {
            final TextView searchText = (TextView) inflater.inflate(R.layout.explore_search_row, parent, false);
            searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Either the IME search action or an Enter key event triggers a search; for
                    // anything else it returns false and the framework handles the action as
                    // usual.
                    if (actionId != EditorInfo.IME_ACTION_SEARCH && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER))
                        return false;
                    fragment.search(searchText.getText().toString().trim());
                    return true;
                }
            });
            view = searchText;
        } else if (viewType == TYPE_GROUP) {
            view = inflater.inflate(R.layout.explore_group_row, parent, false);
        } else {
            view = inflater.inflate(itemLayout, parent, false);
        }
        // Rows cache no subviews, so an anonymous holder wraps the view and binding looks children
        // up with findViewById.
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExploreItem item = getItem(position);
        int viewType = getItemViewType(position);
        // Header and search rows hold no per-item data and are left as created.
        if (viewType == TYPE_GROUP) {
            ((TextView) holder.itemView).setText(item.title);
        } else if (viewType == TYPE_ITEM) {
            ((TextView) holder.itemView.findViewById(R.id.explore_item_title)).setText(item.title);
            TextView status = (TextView) holder.itemView.findViewById(R.id.explore_item_status);
            // An added channel shows a check mark on the added colour, any other a plus on the
            // not-added colour.
            status.setText(item.isAdded ? "\u2713" : "+");
            status.setBackgroundColor(appContext.getResources().getColor(item.isAdded ? R.color.added : R.color.not_added));
            String image = item.images != null && item.images.size() > 0 ? item.images.get(0) : null;
            if (image == null && item.icon != null)
                image = "assets://" + item.icon;
            imageLoader.displayImage(image, (ImageView) holder.itemView.findViewById(R.id.explore_item_icon));
        }
    }
}
