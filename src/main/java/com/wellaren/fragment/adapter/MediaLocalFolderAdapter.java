/*
 * Binds a list of MediaStoreItem to cells inflated from one layout and shows only each item's
 * title; the holder keeps the title view so binding skips repeated lookups.
 */
package com.wellaren.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.film.R;
import com.wellaren.entity.mediastore.MediaStoreItem;

import java.util.List;

/**
 * Shows media store folders or videos, each as a cell with its title.
 */
public class MediaLocalFolderAdapter extends RecyclerView.Adapter<MediaLocalFolderAdapter.ViewHolder> {
    public Context context;
    /**
     * A null list counts as zero items; the list is held as given, so a caller that changes it
     * must notify the adapter.
     */
    public List<MediaStoreItem> items;

    public MediaLocalFolderAdapter(Context context, List<MediaStoreItem> items) {
        this.context = context;
        this.items = items;
    }

    public MediaStoreItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the context passed at construction, not the parent's.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.media_local_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.title.setText(getItem(position).title);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.media_item_title);
        }
    }
}
