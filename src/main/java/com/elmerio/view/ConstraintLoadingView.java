/*
 * Full-screen ConstraintLayout overlay that inflates its loading layout, fills its parent, and
 * lets callers show or hide a progress container. The constructor sizes the view and puts a
 * do-nothing click listener on that container. showLoading and hideLoading fetch the same
 * container. The constructor and both methods get it through findCachedViewById, which keeps found
 * children in a per-view HashMap.
 */
package com.elmerio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elmerio.optique.R;

import java.util.HashMap;

import app.common.ui.LayoutSize;
import com.elmerio.helpers.ViewUtils;
import kotlin.jvm.internal.Intrinsics;

public class ConstraintLoadingView extends ConstraintLayout {

    public HashMap _$_findViewCache;
    public ConstraintLoadingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        View.inflate(context, R.layout.view_constraint_loading, this);

        // Inlined default-argument mask: only the width and height bits are read
        LayoutSize width, height;
        // 12 is binary 1100, so bits 1 and 2 are clear. This test and the height test below both
        // take the else branch, and the view is FILL in both directions.
        if ((12 & 1) != 0) {
            width = LayoutSize.NONE;
        } else {
            width = LayoutSize.FILL;
        }

        if ((12 & 2) != 0) {
            height = LayoutSize.NONE;
        } else {
            height = LayoutSize.FILL;
        }

        boolean flag4 = (12 & 4) != 0;
        boolean flag8 = (12 & 8) != 0;
        Intrinsics.checkNotNullParameter(width, "width");
        Intrinsics.checkNotNullParameter(height, "height");
        // NONE would map to a 0 px dimension; any other size passes its own value, so both sides
        // get FILL's value here.
        this.setLayoutParams(new ConstraintLayout.LayoutParams(LayoutSize.NONE != width ? width.getValue() : 0, LayoutSize.NONE != height ? height.getValue() : 0));
        ((FrameLayout) this.findCachedViewById(R.id.progressParContainer)).setOnClickListener(ConsumeClickListener.INSTANCE);
    }

    /**
     * Creates the map on first use, then serves ids from it. A miss runs findViewById and stores
     * the result; a stored null reads back as a miss, so an absent id is searched again on every
     * call.
     */
    public View findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View)this._$_findViewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    /**
     * Throws from the not-null check if the layout has no progressParContainer; otherwise it
     * passes true to ViewUtils.setVisible.
     */
    public final void showLoading() {
        FrameLayout container = (FrameLayout)findCachedViewById(R.id.progressParContainer);
        Intrinsics.checkNotNullExpressionValue(container, "progressParContainer");
        ViewUtils.setVisible(container, true);
    }

    public final void hideLoading() {
        FrameLayout container = (FrameLayout)findCachedViewById(R.id.progressParContainer);
        Intrinsics.checkNotNullExpressionValue(container, "progressParContainer");
        ViewUtils.setVisible(container, false);
    }

    // Consumes clicks on the loading overlay.
    private static final class ConsumeClickListener implements OnClickListener {
        public static final ConsumeClickListener INSTANCE = new ConsumeClickListener();

        /**
         * The body is empty; the listener's only effect comes from being registered.
         */
        public final void onClick(View view) {
        }
    }
}
