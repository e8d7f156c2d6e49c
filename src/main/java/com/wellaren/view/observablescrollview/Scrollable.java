package com.wellaren.view.observablescrollview;

/** A view whose scrolling drives the toolbar. */
public interface Scrollable {
}
