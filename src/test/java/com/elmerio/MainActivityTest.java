package com.elmerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.elmerio.controller.activities.mainActivity.MainActivity;
import com.elmerio.controller.fragments.BaseFragment;
import com.elmerio.model.enums.FragmentFunctionType;
import com.elmerio.optique.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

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

    @Test
    public void screenTitleReachesToolbarAndStoppedScreenHidesLoader() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        BaseFragment screen = new BaseFragment();
        Bundle args = new Bundle();
        args.putString("the_title", "Orders");
        screen.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.nav_host_fragment, screen).commitNow();
        assertEquals("Orders", activity.getSupportActionBar().getTitle());

        screen.callback.onFragmentFunction(FragmentFunctionType.ShowLoader, null);
        assertTrue(activity.findViewById(R.id.loader_view).isShown());
        controller.pause().stop();
        assertEquals(View.GONE, activity.findViewById(R.id.loader_view).getVisibility());
    }

    @Test
    public void failedToastWithoutMessageShowsGeneralError() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast, null);
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.general_error), ShadowToast.getTextOfLatestToast());
    }
}
