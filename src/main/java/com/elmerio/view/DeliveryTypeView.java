/*
 * Card-style ConstraintLayout showing one delivery option as an icon glyph and a name, with a
 * check badge for the selected state. The constructor inflates the layout, sizes the view to full
 * width and wrapped height, draws a thin bordered white card and gives the badge a faint round
 * fill. setDeliveryInfo fills the two text views. setSelectedState switches colors, border and
 * badge visibility between the selected and unselected looks. Each child lookup goes through
 * findCachedViewById, which keeps found views in a per-instance map.
 */
package com.elmerio.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elmerio.optique.R;
import com.elmerio.widgets.ElmerioIcons;
import com.elmerio.widgets.ElmerioTextView;

import app.core.utils.BackgroundFactory;
import app.common.ui.LayoutSize;
import com.elmerio.helpers.ViewUtils;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class DeliveryTypeView extends ConstraintLayout {
    public HashMap _$_findViewCache;
    public DeliveryTypeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attributeSet, "attributeSet");
        View.inflate(context, R.layout.view_delivery_type, this);
        // Inlined default-argument mask: only the width and height bits are read
        LayoutSize width, height;
        boolean flag;
        // 12 is binary 1100, so bits 1 and 2 are clear; width resolves to FILL here and height to
        // WRAP below.
        if ((12 & 1) != 0) {
            width = LayoutSize.NONE;
        } else {
            width = LayoutSize.FILL;
        }

        if ((12 & 2) != 0) {
            height = LayoutSize.NONE;
        } else {
            height = LayoutSize.WRAP;
        }

        flag = (12 & 4) != 0;
        flag = (12 & 8) != 0;
        Intrinsics.checkNotNullParameter(width, "width");
        Intrinsics.checkNotNullParameter(height, "height");
        // NONE would give a 0 px side; here width takes FILL's value and height WRAP's.
        this.setLayoutParams(new ConstraintLayout.LayoutParams(LayoutSize.NONE != width ? width.getValue() : 0, LayoutSize.NONE != height ? height.getValue() : 0));
        BackgroundFactory factory = BackgroundFactory.INSTANCE;
        int strokeWidth = ViewUtils.dpToPx(this, 1.0F);
        int strokeColor = ViewUtils.getColor(this, R.color.lighter_border3);
        int fillColor = ViewUtils.getColor(this, R.color.white);
        // Resting look: a 1 dp lighter_border3 stroke around a white fill with 8 dp corners. These
        // are the same values the false branch of setSelectedState rebuilds, so deselecting
        // returns the card to this state.
        this.setBackground(factory.create(strokeWidth, strokeColor, ViewUtils.dpToPxFloat(this, 8.0F), fillColor));
        View checkIcon = (View)((ElmerioIcons)this.findCachedViewById(R.id.ic_check));
        Intrinsics.checkNotNullExpressionValue(checkIcon, "ic_check");
        // Zero stroke width and color leave the badge borderless. The 180 dp corner radius rounds
        // it heavily, and the fill is ViewUtils.deriveColor applied to the secondary color.
        checkIcon.setBackground(BackgroundFactory.create(0, 0, ViewUtils.dpToPxFloat(this, 180.0F), ViewUtils.deriveColor(ViewUtils.getSecondaryColor())));
        checkIcon = (View)((ElmerioIcons)this.findCachedViewById(R.id.ic_check));
        Intrinsics.checkNotNullExpressionValue(checkIcon, "ic_check");
        Drawable checkBackground = checkIcon.getBackground();
        Intrinsics.checkNotNullExpressionValue(checkBackground, "ic_check.background");
        // Drawable alpha runs from 0 to 255, so 35 makes the badge fill faint. setSelectedState
        // only toggles the badge's visibility, so this faint fill stays for the view's life.
        checkBackground.setAlpha(35);
    }

    /**
     * Both values go straight into text views. The icon string is rendered as glyph text by
     * ElmerioIcons, not loaded as an image.
     */
    public final void setDeliveryInfo(String deliveryIcon, String deliveryTitle) {
        // Intrinsics throws on a null argument before either text view is touched.
        Intrinsics.checkNotNullParameter(deliveryIcon, "deliveryIcon");
        Intrinsics.checkNotNullParameter(deliveryTitle, "deliveryTitle");
        ElmerioIcons tv_delivery_icon = (ElmerioIcons)this.findCachedViewById(R.id.tv_delivery_icon);
        Intrinsics.checkNotNullExpressionValue(tv_delivery_icon, "tv_delivery_icon");
        tv_delivery_icon.setText((CharSequence)deliveryIcon);
        ElmerioTextView deliveryName = (ElmerioTextView)this.findCachedViewById(R.id.tv_delivery_name);
        Intrinsics.checkNotNullExpressionValue(deliveryName, "tv_delivery_name");
        deliveryName.setText((CharSequence)deliveryTitle);
    }

    /**
     * Rebuilds the full look on each call instead of patching the current one. true gives accent
     * text on both views, a 2 dp border and the secondary color as fill. false restores the
     * default icon and text colors and the constructor's 1 dp lighter_border3 border on white.
     */
    public final void setSelectedState(boolean foundRadioButton) {
        ElmerioIcons checkIcon = (ElmerioIcons)this.findCachedViewById(R.id.ic_check);
        Intrinsics.checkNotNullExpressionValue(checkIcon, "ic_check");
        // The badge is gone when the argument is false and shown when it is true.
        ViewUtils.setGone(checkIcon, !foundRadioButton);
        if (foundRadioButton) {
            ElmerioIcons deliveryIcon = (ElmerioIcons)this.findCachedViewById(R.id.tv_delivery_icon);
            Intrinsics.checkNotNullExpressionValue(deliveryIcon, "tv_delivery_icon");
            ViewUtils.applyAccentTextColor(deliveryIcon);
            ElmerioTextView deliveryName = (ElmerioTextView)this.findCachedViewById(R.id.tv_delivery_name);
            Intrinsics.checkNotNullExpressionValue(deliveryName, "tv_delivery_name");
            ViewUtils.applyAccentTextColor(deliveryName);
            // Stroke and fill share the secondary color, so the border merges into the fill and
            // only the heavier 2 dp edge differs in width.
            int strokeWidth = ViewUtils.dpToPx(this, 2.0F);
            int strokeColor = ViewUtils.getSecondaryColor();
            int fillColor = ViewUtils.getSecondaryColor();
            GradientDrawable drawable = BackgroundFactory.rounded(GradientDrawable.RECTANGLE, strokeWidth, strokeColor, ViewUtils.dpToPxFloat(this, 8.0F));
            // A color int of 0 skips setColor and leaves the drawable without a solid fill.
            if (fillColor != 0) {
                drawable.setColor(ColorStateList.valueOf(fillColor));
            }

            this.setBackground(drawable);
        } else {
            ((ElmerioIcons)this.findCachedViewById(R.id.tv_delivery_icon)).setTextColor(ViewUtils.getDefaultIconColor());
            ElmerioTextView deliveryName = (ElmerioTextView)this.findCachedViewById(R.id.tv_delivery_name);
            deliveryName.setTextColor(ViewUtils.getColor(this, R.color.default_text_color));
            int strokeWidth = ViewUtils.dpToPx(this, 1.0F);
            int strokeColor = ViewUtils.getColor(this, R.color.lighter_border3);
            int fillColor = ViewUtils.getColor(this, R.color.white);
            GradientDrawable drawable = BackgroundFactory.rounded(GradientDrawable.RECTANGLE, strokeWidth, strokeColor, ViewUtils.dpToPxFloat(this, 8.0F));
            if (fillColor != 0) {
                drawable.setColor(ColorStateList.valueOf(fillColor));
            }

            this.setBackground(drawable);
        }
    }

    /**
     * Same lazy map as elsewhere. A miss stores the findViewById result, and a stored null reads
     * as a miss, so absent ids are looked up again each time.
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
}
