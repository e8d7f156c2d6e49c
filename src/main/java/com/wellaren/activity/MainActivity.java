/*
 * Builds the start screen and switches the content area between modules. onCreate sets the theme
 * before super.onCreate and inflation, then wires the toolbar, tab strip and player bar, and fills
 * the tabs. On a fresh start it opens the last viewed module, or else the Explore module. Tab
 * selection and the startup path both go through openModule. openModule picks a fragment by the
 * module's type string, resets the toolbar, tab strip and back-press listener, and replaces the
 * content frame. The toolbar helpers only toggle the visibility of appBarLayout.
 */
package com.wellaren.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.film.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.wellaren.context.ApplicationContext;
import com.wellaren.context.BottomBar;
import com.wellaren.data.Module;
import com.wellaren.fragment.ExploreChannelFragment;
import com.wellaren.fragment.FeedItemFragment;
import com.wellaren.fragment.MediaLocalRootFragment;
import com.wellaren.metadata.MetadataModule;
import com.wellaren.view.observablescrollview.Scrollable;

import app.metadata.registry.MetadataModuleRegistry;
import app.metadata.registry.ThemeUtils;
import core.support.navigation.BackPressListener;

/**
 * The start: a toolbar with the added modules in a tab strip, the open module below it and the player bar at the bottom.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Cached application object; onCreate assigns it first because ThemeUtils, the tab strip and
     * openModule all read services from it.
     */
    public ApplicationContext appContext;
    public AppBarLayout appBarLayout;
    public TabLayout tabStrip;
    /**
     * Set by the current content screen through setBackPressListener and cleared by openModule, so
     * a handler never outlives the screen that set it.
     */
    public BackPressListener backPressListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        appContext = (ApplicationContext) getApplicationContext();
        // setTheme only affects views inflated after it, so it must run before super.onCreate and
        // setContentView.
        ThemeUtils.apply(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        tabStrip = (TabLayout) findViewById(R.id.tab_strip);
        // The bar is stored on the application object so MediaManager can reach it; each new
        // activity instance replaces it with a bar wrapping its own view.
        appContext.bottomBar = new BottomBar(findViewById(R.id.player_bar));
        // The loader is a process-wide singleton that outlives activity recreation, so it is
        // initialized only the first time.
        if (!ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Tabs are added before their listener is attached, so building the strip does not open
        // any module by itself.
        refreshTabStrip();

        // On recreation the fragment manager restores the content fragment itself, so a module is
        // opened only on a fresh start.
        if (savedInstanceState == null) {
            Long lastId = appContext.settings.getLastViewedModuleId();
            // A stored id whose row no longer exists gives null and falls through to Explore; if
            // there is no Explore module either, the content frame stays empty.
            Module last = lastId == null ? null : appContext.moduleRepository.getModuleById(lastId);
            MetadataModuleRegistry registry = new MetadataModuleRegistry(appContext);
            if (last != null) {
                // Neither on the back stack nor animated: the first screen has nothing to go back
                // to.
                openModule(last.getType(), last.getModuleId(), last.getGuid(), false, false);
            } else if (registry.hasExploreModule()) {
                MetadataModule explore = registry.findModuleByType("Explore");
                openModule(explore.Type, explore.Id, explore.Guid, false, false);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onSearchRequested() {
        View searchText = findViewById(R.id.search_edittext);
        // Reports the search as handled only when the current layout has a search field and it
        // accepts focus.
        return searchText != null && searchText.requestFocus();
    }

    @Override
    public void onBackPressed() {
        // The content screen gets the first chance; returning true consumes the press, so the
        // activity does not go back or finish.
        if (backPressListener != null && backPressListener.onBackPressed())
            return;
        super.onBackPressed();
    }

    public ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    /**
     * Shows the module of the given type in main_content_frame; the first flag keeps the screen it replaces on the back
     * stack, the second fades it in.
     */
    public void openModule(String type, Long moduleId, String guid, boolean addToBackStack, boolean animate) {
        // Any type string other than the three below returns before anything changes, so the
        // current screen, title and listener stay as they are.
        Fragment fragment;
        if (type.equals("Explore"))
            fragment = new ExploreChannelFragment();
        else if (type.equals("Local.Video"))
            fragment = new MediaLocalRootFragment();
        else if (type.equals("Feed"))
            fragment = new FeedItemFragment();
        else
            return;
        Bundle arguments = new Bundle();
        // The chosen fragment receives the module id under the "ModuleId" key.
        arguments.putLong("ModuleId", moduleId);
        fragment.setArguments(arguments);

        // The title shows the stored module name; when no row matches the id, the guid passed in
        // is shown instead.
        Module module = appContext.moduleRepository.getModuleById(moduleId);
        ((TextView) findViewById(R.id.app_bar_search)).setText(module == null ? guid : module.getName());
        backPressListener = null;
        // A new module always starts with the tab strip and toolbar visible, undoing any hiding
        // done by the previous screen.
        setTabStripVisibility(View.VISIBLE);
        showToolbar(null);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animate)
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out_instant);
        if (addToBackStack)
            transaction.addToBackStack("ContentFrameFragment");
        // The same tag names the back stack entry and the fragment, so either can be used to find
        // the content screen.
        transaction.replace(R.id.main_content_frame, fragment, "ContentFrameFragment");
        // Allowing state loss keeps a call made after the activity saved its state from throwing;
        // that change may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Lists the added modules in the tab strip; choosing one opens it.
     */
    public void refreshTabStrip() {
        // Old listeners are removed first; otherwise each refresh would add one more, and one
        // selection would open the module several times.
        tabStrip.clearOnTabSelectedListeners();
        tabStrip.removeAllTabs();
        for (Module module : appContext.dbManager.getModules()) {
            // Only modules flagged as added get a tab, in getModules order (sort_order, then id).
            if (module.getIsAdded())
                tabStrip.addTab(tabStrip.newTab().setText(module.getName()).setTag(module), false);
        }
        tabStrip.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Module module = (Module) tab.getTag();
                openModule(module.getType(), module.getModuleId(), module.getGuid(), false, false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Choosing the current tab again reopens its module, which replaces the fragment
                // with a fresh one.
                onTabSelected(tab);
            }
        });
    }

    public void setBackPressListener(BackPressListener listener) {
        backPressListener = listener;
    }

    /**
     * Any state other than VISIBLE, including INVISIBLE, counts as hidden.
     */
    public boolean isToolbarShown() {
        return appBarLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isToolbarHidden() {
        return !isToolbarShown();
    }

    public void hideToolbar(Scrollable scrollable) {
        appBarLayout.setVisibility(View.GONE);
    }

    public void showToolbar(Scrollable scrollable) {
        appBarLayout.setVisibility(View.VISIBLE);
    }

    public void resetToolbar(Scrollable scrollable, boolean animate) {
        showToolbar(scrollable);
    }

    public void refreshToolbar() {
        showToolbar(null);
    }

    public boolean isTabStripVisible() {
        return tabStrip.getVisibility() == View.VISIBLE;
    }

    public void setTabStripVisibility(int visibility) {
        tabStrip.setVisibility(visibility);
    }
}
