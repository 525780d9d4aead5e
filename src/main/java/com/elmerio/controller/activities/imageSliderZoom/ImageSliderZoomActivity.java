/*
 * Shows a list of image references from the launching intent in a swipeable, one-item-at-a-time
 * RecyclerView. The "images" and "position" extras are read lazily, so the intent is first touched
 * when onCreate asks for them. onCreate wires a snap helper, a horizontal layout manager and an
 * ImagesAdapter onto the same cached RecyclerView. If a usable list arrived, it loads the adapter,
 * sizes the PagerIndicator from the item count and jumps to the requested index when that index is
 * below the list size. All view lookups go through findCachedView's per-activity map.
 */
package com.elmerio.controller.activities.imageSliderZoom;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.elmerio.optique.R;
import com.elmerio.view.indefinitePagerIndicator.PagerIndicator;

import core.app.ui.base.BaseActivity;
import core.app.ui.base.images.ImagesAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * A full-screen {@code BaseActivity} that shows the images passed in the
 * {@code images} extra in a horizontal pager, starting at {@code position}.
 */
public final class ImageSliderZoomActivity extends BaseActivity {

    /**
     * Created on the first lookup and keyed by view id. A null lookup result is stored, but get
     * then returns null again, so that id is looked up afresh on every call.
     */
    public HashMap _$_findViewCache;
    /**
     * Resolves once, on first getValue, to the "images" extra cast to ArrayList, or to null.
     */
    public final Lazy images;
    /**
     * Resolves once to the "position" extra, or to 0 when the extra is absent.
     */
    public final Lazy position;

    public ImageSliderZoomActivity() {
        final class ImagesExtraProvider extends Lambda<ArrayList<String>> implements Function0<ArrayList<String>> {
            @Override
            public ArrayList<String> invoke() {
                Serializable serializableExtra = ImageSliderZoomActivity.this.getIntent().getSerializableExtra("images");
                // A missing extra or one of any other type fails instanceof, so it yields null
                // instead of throwing ClassCastException.
                return (ArrayList) (!(serializableExtra instanceof ArrayList) ? null : serializableExtra);
            }

            public ImagesExtraProvider() {
                super(0);
            }
        }
        // The intent is read only when the value is first requested, which here happens in
        // onCreate.
        images = LazyKt.lazy(new ImagesExtraProvider());
        final class PositionExtraProvider extends Lambda<Integer> implements Function0<Integer> {
            @Override
            public Integer invoke() {
                return ImageSliderZoomActivity.this.getIntent().getIntExtra("position", 0);
            }

            public PositionExtraProvider() {
                super(0);
            }
        }
        position = LazyKt.lazy(new PositionExtraProvider());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_images_zoom);

        // The snap helper makes each fling settle on exactly one item, which gives the
        // page-by-page behaviour.
        new PagerSnapHelper().attachToRecyclerView((RecyclerView) findCachedView(R.id.rv_images));
        final RecyclerView rvImages = (RecyclerView) findCachedView(R.id.rv_images);
        // Orientation 0 is LinearLayoutManager's horizontal orientation.
        rvImages.setLayoutManager(new LinearLayoutManager(this, 0, /* reverseLayout = */ false));
        final ImagesAdapter adapter = new ImagesAdapter();
        RecyclerView rvImages2 = (RecyclerView) findCachedView(R.id.rv_images);
        rvImages2.setAdapter(adapter);
        ArrayList listImages = (ArrayList) images.getValue();
        // With no usable list the adapter stays empty, and neither the indicator nor the scroll
        // position is touched.
        if (listImages != null) {
            adapter.images = listImages;
            // The adapter's list field is assigned directly, so it must be told to rebind.
            adapter.notifyDataSetChanged();
            final PagerIndicator pagerIndicator = (PagerIndicator) findCachedView(R.id.pager_indicator);
            pagerIndicator.updateIndicators(rvImages, adapter.images.size(), true);
            // Out-of-range indices are ignored. For example, position 5 with 3 images leaves the
            // pager on item 0.
            if (((Number) position.getValue()).intValue() < listImages.size()) {
                rvImages.scrollToPosition(((Number) position.getValue()).intValue());
            }
        }
    }

    // Looks a view up by id once and caches it.
    public View findCachedView(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }
}
