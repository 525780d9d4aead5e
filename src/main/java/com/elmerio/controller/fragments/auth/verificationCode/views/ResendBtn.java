/*
 * Builds a compact button from two centered text views placed side by side: an icon drawn with a
 * glyph font, then a caption. The constructor creates both children and sets the padding.
 * setContent fills in the caption string and the glyph, and applyColors draws the rounded outline
 * and recolors both texts. The constructor sets no background and leaves both texts empty and
 * black, so callers need to call setContent and applyColors before the button looks finished.
 */
package com.elmerio.controller.fragments.auth.verificationCode.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmerio.helpers.ViewUtils;

import app.base.ui.LayoutFactory;
import app.common.ui.LayoutSize;
import app.core.utils.BackgroundFactory;

public final class ResendBtn extends LinearLayout {
    /**
     * Caption view, added after the icon so it sits to the icon's right in this horizontally
     * oriented layout.
     */
    public final TextView titleView;
    /**
     * Glyph view; its text is rendered with the bundled icon font rather than through
     * ViewUtils.applyFont.
     */
    public final TextView iconView;

    public ResendBtn(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        TextView textView = new TextView(context);
        textView.setTextSize(14f);
        textView.setIncludeFontPadding(false);
        // 17 is Gravity.CENTER, so the caption is centered inside its own bounds.
        textView.setGravity(17);
        textView.setTextColor(Color.BLACK);
        ViewUtils.applyFont(textView, 1);
        // The caption's horizontal padding is also the only gap between icon and caption, because
        // the icon view gets no padding.
        int padding = ViewUtils.dpToPx(textView, 8.0f);
        textView.setPadding(padding, 0, padding, 0);
        LayoutFactory layoutFactory = LayoutFactory.INSTANCE;
        LayoutSize layoutSize = LayoutSize.FILL;
        LayoutSize layoutSize2 = LayoutSize.WRAP;
        textView.setLayoutParams(LayoutFactory.linearParams(layoutSize2, layoutSize));
        this.titleView = textView;
        TextView textView2 = new TextView(context);
        textView2.setTextSize(14f);
        textView2.setIncludeFontPadding(false);
        textView2.setGravity(17);
        textView2.setTextColor(Color.BLACK);
        String fontPath = "fonts/" + "sallaicons.ttf";
        // The font asset is read on every construction, and Typeface.createFromAsset throws if the
        // file is absent from assets; style 0 is Typeface.NORMAL.
        Typeface typeface = Typeface.create(Typeface.createFromAsset(context.getAssets(), fontPath), 0);
        textView2.setTypeface(typeface);
        textView2.setLayoutParams(LayoutFactory.linearParams(layoutSize2, layoutSize));
        this.iconView = textView2;
        // Children are added icon first, which fixes the icon-then-caption order.
        addView(textView2);
        addView(this.titleView);
        int verticalPadding = ViewUtils.dpToPx(this, 3.0f);
        int horizontalPadding = ViewUtils.dpToPx(this, 16.0f);
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    }

    public final void applyColors(int fillColor, int strokeColor, int textColor) {
        float radius = ViewUtils.dpToPxFloat(this, 4.0f);
        // The outline is 1.5dp thick with 4dp corners and is stroked in strokeColor.
        GradientDrawable gradientDrawable = BackgroundFactory.rounded(GradientDrawable.RECTANGLE, ViewUtils.dpToPx(this, 1.5f), strokeColor, radius);
        // A fillColor of 0 (fully transparent) counts as "no fill" and leaves the fill the
        // drawable was given by BackgroundFactory.rounded.
        if (fillColor != 0) {
            gradientDrawable.setColor(ColorStateList.valueOf(fillColor));
        }
        setBackground(gradientDrawable);
        // Icon and caption always share the same text color.
        this.iconView.setTextColor(textColor);
        this.titleView.setTextColor(textColor);
    }

    public final void setContent(int textRes, int iconRes) {
        TextView textView = this.titleView;
        Context context = getContext();
        // textRes must name an existing string resource, or getString throws
        // Resources.NotFoundException.
        textView.setText(context.getString(textRes));
        // the icon is a glyph code of the icon font
        this.iconView.setText(ViewUtils.iconText(iconRes));
    }

    public final TextView getTvTitle$app_automation_appRelease() {
        return this.titleView;
    }

}
