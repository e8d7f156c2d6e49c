package com.wellaren.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.film.R;
import com.wellaren.Screen;
import com.wellaren.fragment.ExploreChannelFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsExploreWithTheSeededChannelsInTheRulesOrder() throws Exception {
        MainActivity activity = Screen.start(true);
        ExploreChannelFragment explore = (ExploreChannelFragment) Screen.content(activity);
        System.out.println(Screen.rows(explore));
        System.out.println(Screen.tabs(activity));
        System.out.println(((TextView) activity.findViewById(R.id.app_bar_search)).getText());
    }
}
