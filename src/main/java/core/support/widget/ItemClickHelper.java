/*
 * Attaches one shared click listener and one shared long-click listener to each child of a
 * RecyclerView as it is attached, and turns each click into that child's adapter position for the
 * registered listeners. addTo keeps the helper as a tag on the RecyclerView, so a second call
 * returns the same helper instead of adding another attach listener. Listeners can be set or
 * replaced at any time, because the shared listeners read the fields when a click happens.
 */
package core.support.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.film.R;

/** Reports clicks and long clicks on the items of one RecyclerView. */
public class ItemClickHelper {
    public final RecyclerView recyclerView;
    public OnItemClickListener onItemClickListener;
    public OnItemLongClickListener onItemLongClickListener;

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click on a view with no adapter position is dropped.
            int position = recyclerView.getChildAdapterPosition(v);
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION)
                onItemClickListener.onItemClicked(recyclerView, position, v);
        }
    };

    private final View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int position = recyclerView.getChildAdapterPosition(v);
            if (onItemLongClickListener != null && position != RecyclerView.NO_POSITION)
                return onItemLongClickListener.onItemLongClicked(recyclerView, position, v);
            // Returning false when no listener handled the long click leaves it unconsumed for the
            // platform.
            return false;
        }
    };

    private ItemClickHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setTag(R.id.item_click_helper, this);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Setting the listeners on attach also covers reused views, which are attached
                // again whenever they are shown.
                view.setOnClickListener(onClickListener);
                view.setOnLongClickListener(onLongClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static ItemClickHelper addTo(RecyclerView view) {
        ItemClickHelper helper = (ItemClickHelper) view.getTag(R.id.item_click_helper);
        // Reusing the tagged helper keeps one attach listener per RecyclerView, however often
        // addTo is called.
        return helper != null ? helper : new ItemClickHelper(view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClicked(RecyclerView recyclerView, int position, View v);
    }
}
