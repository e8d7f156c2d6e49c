package com.wellaren.view.observablescrollview;

/** Direction of the last gesture: UP when the content was scrolled up. */
public enum ScrollState {
    /**
     * STOP means the offset ended where the gesture began.
     */
    STOP, UP, DOWN
}
