/*
 * Bottom sheet dialog in the light bottom-sheet style whose body is the view the caller stores in
 * contentView before showing it; onCreateView returns that view as it is and inflates nothing.
 */
package com.wellaren.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.film.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class MenuBottomSheetDialogFragment extends BottomSheetDialogFragment {
    public View contentView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogLight);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return contentView;
    }
}
