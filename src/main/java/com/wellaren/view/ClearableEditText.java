/*
 * An AppCompatEditText with the constructors for creation from code and from XML layouts, adding
 * no behaviour of its own.
 */
package com.wellaren.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The search field's EditText. */
public class ClearableEditText extends AppCompatEditText {

    public ClearableEditText(Context context) {
        super(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
