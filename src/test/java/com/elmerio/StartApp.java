/*
 * Boots the app against the store stub and reports what its first screen shows. It waits until the
 * bottom navigation has menu items and the home list has rows, then prints every shown, non-empty
 * text in the window. Last, it draws the decor view into a PNG file.
 */
package com.elmerio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elmerio.controller.activities.mainActivity.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.elmerio.optique.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import stubserver.StoreServer;

/**
 * The README's start command (not part of the test run): starts stubs/' store server, then
 * Robolectric hosts the app against it, from AppConfige into MainActivity, prints the texts on the
 * screen once the store's settings and home sections have come, and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StoreServer server = StoreStub.start();
        System.out.println("== Store stub at " + server.url());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        BottomNavigationView tabs = activity.findViewById(R.id.bottom_navigation);
        // feed is null until the home fragment inflates its view, so that check comes before the
        // adapter is read.
        StoreStub.await(() -> {
            RecyclerView feed = activity.findViewById(R.id.rv_home_page);
            return tabs.getMenu().size() > 0 && feed != null && feed.getAdapter().getItemCount() > 0;
        });
        // One more idle lets work queued by the last binding finish before the texts are read and
        // the screen is drawn.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("== Texts on the screen");
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; createBitmap throws
        // IllegalArgumentException if that size is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream throws FileNotFoundException if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screen written to target/screen.png");
        server.stop();
    }

    /**
     * Walks the tree depth-first, parent before children. It stops at any view that is not shown,
     * since a hidden parent hides its whole subtree.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
