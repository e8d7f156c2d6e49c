/*
 * Hosts the local video browser in a child frame. It first places a MediaLocalFolderFragment
 * there, and when a folder is chosen it swaps in a MediaLocalFileFragment for that bucket on the
 * child back stack. On each resume it registers itself with MainActivity as the back-press
 * handler, so Back returns from the file list to the folder list before the activity acts. The
 * module id from its arguments is forwarded to both children.
 */
package com.wellaren.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.wellaren.activity.MainActivity;
import com.wellaren.entity.mediastore.MediaStoreItem;
import com.film.R;
import com.google.android.material.appbar.AppBarLayout;

import core.support.navigation.BackPressListener;

public class MediaLocalRootFragment extends Fragment implements MediaLocalFolderFragment.FolderListener, BackPressListener {
    public MainActivity mainActivity;
    public boolean hideTabStrip;
    public long moduleId;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        moduleId = bundle.getLong("ModuleId");

        // With no HideTabStrip argument the tab strip is hidden; it is left alone only when the
        // argument is false.
        if (bundle != null && bundle.containsKey("HideTabStrip"))
            hideTabStrip = bundle.getBoolean("HideTabStrip");
        else
            hideTabStrip = true;

        if (hideTabStrip)
            mainActivity.setTabStripVisibility(View.GONE);

        // The child fragment manager restores existing children after recreation, so the folder
        // list is added only when no fragment has this tag. Both children share the tag, so a
        // restored file list also counts.
        if (getChildFragmentManager().findFragmentByTag("LocalMediaRootFragment") == null) {
            Fragment fragment = new MediaLocalFolderFragment();
            // Retained across configuration changes, so the folder list keeps its adapter and
            // scroll snapshot when its view is rebuilt.
            fragment.setRetainInstance(true);
            Bundle arguments = new Bundle();
            arguments.putLong("ModuleId", moduleId);
            arguments.putBoolean("HideTabStrip", true);
            fragment.setArguments(arguments);
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.local_media_root_frame, fragment, "LocalMediaRootFragment");
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // Commits even after state has been saved, in which case this transaction can be lost
            // when state is restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        setHasOptionsMenu(true);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.local_media_root, container, false);
    }

    public void clearTitle() {

    }

    public void clearSubtitle() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered again on every resume, so this fragment receives Back whenever it is in the
        // foreground.
        mainActivity.setBackPressListener(this);
        setMenuVisibility(true);

        AppBarLayout appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.appBarLayout);
        appBarLayout.setExpanded(true);

        // Brings back a toolbar that a child's scroll handling hid before this fragment was
        // resumed.
        if (mainActivity.isToolbarHidden()) {
            mainActivity.resetToolbar(null, false);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when a file list was on the child back stack and has been popped;
        // false leaves Back to the activity.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            return true;
        }
        return false;
    }

    @Override
    public void onFolderSelected(MediaStoreItem item) {
        Fragment fragment = new MediaLocalFileFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("MediaStoreItem", item);
        arguments.putLong("ModuleId", moduleId);
        arguments.putBoolean("HideTabStrip", false);
        fragment.setArguments(arguments);

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.local_media_root_frame, fragment, "LocalMediaRootFragment");
        // The back-stack entry is what lets onBackPressed return from this file list to the folder
        // list it replaced.
        fragmentTransaction.addToBackStack("LocalMediaRootFragment");
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commitAllowingStateLoss();
    }
}
