/*
 * Small loading panel that inflates view_custome_progress, sizes itself as a fixed 80dp square for
 * a FrameLayout parent, takes its background from BackgroundFactory and hands the gif_loading
 * image to ViewUtils.setupLoader.
 */
package com.elmerio.view.customProgress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elmerio.optique.R;

import app.core.utils.BackgroundFactory;
import com.elmerio.helpers.ViewUtils;

import java.util.HashMap;

public final class CustomProgress extends LinearLayout {
    public HashMap _$_findViewCache;

    public CustomProgress(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_custome_progress, this);
        setBackground(BackgroundFactory.create(0,0,ViewUtils.dpToPxFloat(this, 8),0xE6F8F8F8));
        int size = ViewUtils.dpToPx(this, 80);
        // These params target a FrameLayout parent, and both sides are 80dp converted to pixels.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size, 17);

        setLayoutParams(layoutParams);
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        // Checks the id-keyed view cache first and calls findViewById only on a miss. The view
        // must be an ImageView, or the cast below fails.
        View gifLoading = (View) _$_findViewCache.get(Integer.valueOf(R.id.gif_loading));
        if (gifLoading == null) {
            gifLoading = findViewById(R.id.gif_loading);
            _$_findViewCache.put(Integer.valueOf(R.id.gif_loading), gifLoading);
        }
        ViewUtils.setupLoader((ImageView) gifLoading);

    }
}
