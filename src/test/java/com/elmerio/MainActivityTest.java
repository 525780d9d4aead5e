package com.elmerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.elmerio.controller.activities.mainActivity.MainActivity;
import com.elmerio.optique.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void appStartsAndMainScreenShowsToolbarAndTabBar() {
        assertEquals(AppConfige.class, RuntimeEnvironment.getApplication().getClass());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.toolbar).isShown());
        assertTrue(activity.findViewById(R.id.bottom_navigation).isShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nav_host_fragment).getVisibility());
    }
}
