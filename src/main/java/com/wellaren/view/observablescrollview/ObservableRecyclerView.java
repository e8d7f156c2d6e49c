/*
 * Tracks a running vertical scroll offset and passes scroll, touch-down and touch-up events to the
 * callbacks. scrollY is the sum of every dy received, not a value read from the layout. onDown
 * records the offset at the start of a gesture and sets firstScroll and dragging. onUpOrCancel
 * compares the current offset with that start value and reports UP, DOWN or STOP.
 */
package com.wellaren.view.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerView that reports its scroll offset and the direction of each gesture. */
public class ObservableRecyclerView extends RecyclerView implements Scrollable {
    public ObservableScrollViewCallbacks callbacks;
    public int scrollY;
    public int downScrollY;
    public boolean firstScroll;
    public boolean dragging;

    public ObservableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Summed from the deltas alone, e.g. deltas 30, 40 and -10 give 60.
        scrollY += dy;
        if (callbacks != null)
            callbacks.onScrollChanged(scrollY, firstScroll, dragging);
        // firstScroll is still true in the callback for the first moving scroll after a down, so
        // listeners can tell the first step of a gesture.
        if (dy != 0)
            firstScroll = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every non-down event goes through onUpOrCancel, which ignores all but up and cancel.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
            onDown();
        else
            onUpOrCancel(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A down already seen by onInterceptTouchEvent reaches here too when no child takes it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The dragging check keeps a second delivery of the same down from resetting
            // downScrollY and calling onDownMotionEvent twice.
            if (!dragging)
                onDown();
        } else {
            onUpOrCancel(ev);
        }
        return super.onTouchEvent(ev);
    }

    private void onDown() {
        downScrollY = scrollY;
        firstScroll = true;
        dragging = true;
        if (callbacks != null)
            callbacks.onDownMotionEvent();
    }

    private void onUpOrCancel(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL)
            return;
        dragging = false;
        if (callbacks != null)
            callbacks.onUpOrCancelMotionEvent(scrollY > downScrollY ? ScrollState.UP
                    : scrollY < downScrollY ? ScrollState.DOWN : ScrollState.STOP);
    }
}
