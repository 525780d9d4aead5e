/*
 * A compound logout row that inflates cell_logo_out into itself and forwards any tap to
 * onLogoutClick, which is read at tap time. The constructor then sizes the row to full width and
 * wrapped height and applies the app font to the label. It draws the icon glyph with a font loaded
 * from assets, coloured red. Finally it gives the main container a 1dp, 6dp-rounded outline in a
 * darkened red. Child views are fetched through findCachedView's map.
 */
package com.elmerio.controller.activities.mainActivity.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elmerio.optique.R;

import app.core.utils.BackgroundFactory;
import app.common.ui.LayoutSize;
import com.elmerio.helpers.ViewUtils;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ItemLogoutView extends ConstraintLayout {
    /**
     * Null is allowed, and then a tap does nothing. Because it is read on each tap, it can be set
     * after construction.
     */
    public Function0<Unit> onLogoutClick;
    public HashMap _$_findViewCache;

    public final Function0<Unit> getArgOnLogoutClick$app_automation_appRelease() {
        return this.onLogoutClick;
    }

    public final void setArgOnLogoutClick$app_automation_appRelease(Function0<Unit> onLogoutClick) {
        this.onLogoutClick = onLogoutClick;
    }

    public ItemLogoutView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Inflating with this view as root returns the root, so the listener covers the whole row.
        ViewGroup.inflate(context, R.layout.cell_logo_out, this).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Function0<Unit> onLogoutClick = ItemLogoutView.this.getArgOnLogoutClick$app_automation_appRelease();
                if (onLogoutClick != null)
                    onLogoutClick.invoke();
            }
        });
        LayoutSize width = LayoutSize.FILL;
        LayoutSize height = LayoutSize.WRAP;
        // The mask 0xc only has bits 4 and 8 set. Both 0xc & 1 and 0xc & 2 are 0, so neither
        // branch runs and width stays FILL and height stays WRAP.
        if ((0xc & 1) != 0) {
            width = LayoutSize.NONE;
        }
        if ((0xc & 2) != 0) {
            height = LayoutSize.NONE;
        }
        LayoutSize none = LayoutSize.NONE;
        // A NONE size would map to 0, which cannot happen with the values above.
        setLayoutParams(new ConstraintLayout.LayoutParams(width != none ? width.getValue() : 0,
                height != none ? height.getValue() : 0));
        ViewUtils.applyFont((TextView) findCachedView(R.id.tv_logout));
        TextView textView2 = (TextView) findCachedView(R.id.tv_logout_icon);
        // The asset path is built as "fonts/sallaicons.ttf", and style 0 is Typeface.NORMAL.
        Typeface typeface = Typeface.create(Typeface.createFromAsset(context.getAssets(),
                new StringBuilder().append("fonts/").append("sallaicons.ttf").toString()), 0);
        textView2.setTypeface(typeface);
        textView2.setTextColor(ViewUtils.getColor(context, R.color.red));
        textView2.setText(ViewUtils.iconText(61211));
        ConstraintLayout constraintLayout = (ConstraintLayout) findCachedView(R.id.main_container);
        // The outline width is 1dp converted to pixels for this view.
        int strokeWidth = ViewUtils.dpToPx(this, 1.0f);
        int red = ViewUtils.getColor(context, R.color.red);
        // Stroke is the red color with each channel scaled by 0.6.
        int scaledRed = ViewUtils.scaleChannel(Color.red(red), 0.6);
        int scaledGreen = ViewUtils.scaleChannel(Color.green(red), 0.6);
        int scaledBlue = ViewUtils.scaleChannel(Color.blue(red), 0.6);
        // The alpha comes unchanged from the red resource, and the corner radius is 6dp.
        constraintLayout.setBackground(BackgroundFactory.create(strokeWidth,
                Color.argb(Color.alpha(red), scaledRed, scaledGreen, scaledBlue), ViewUtils.dpToPxFloat(this, 6.0f)));
    }

    // Looks a view up by id once and caches it.
    public View findCachedView(int i) {
        // Lookups search only this view's subtree. An id that resolves to null is looked up again
        // on every call.
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View findViewById = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), findViewById);
            return findViewById;
        }
        return view;
    }
}
