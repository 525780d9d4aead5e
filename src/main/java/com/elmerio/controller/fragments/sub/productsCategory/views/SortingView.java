/*
 * A sorting bar that inflates view_sorting into itself, sets the label font and shows one glyph
 * from an icon font in the icon view. It also fills the tab view with two icon tabs. selectTab
 * re-runs the tab click callback when the requested tab is already current, and otherwise selects
 * it through the TabView.
 */
package com.elmerio.controller.fragments.sub.productsCategory.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elmerio.optique.R;
import com.elmerio.view.tapView.TabView;

import com.elmerio.helpers.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class SortingView extends ConstraintLayout {
    public HashMap viewCache;

    public SortingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.view_sorting, this);

        TextView tv_sorting = (TextView) findCachedView(R.id.tv_sorting);
        ViewUtils.applyFont(tv_sorting);
        TextView iconView = (TextView) findCachedView(R.id.tv_icon);
        String _fontName = "sallaicons.ttf";

        // The icon font is loaded from the fonts folder in assets; style 0 is Typeface.NORMAL.
        Typeface typeFace = Typeface.create(Typeface.createFromAsset(context.getAssets(), "fonts/" + _fontName), 0);
        iconView.setTypeface(typeFace);

        // Same view as iconView, now returned from the cache.
        TextView tv_icon = (TextView) findCachedView(R.id.tv_icon);
        tv_icon.setText(ViewUtils.iconText(0xe96d));

        ArrayList<String> dataList = new ArrayList<String>();
        dataList.add(ViewUtils.iconText(0xe9df));
        dataList.add(ViewUtils.iconText(0xe927));

        TabView tabView = (TabView) findCachedView(R.id.tab_view);
        
        tabView.addTabs(dataList,true, true);
    }

    /**
     * Searches this layout itself, so unlike the fragment versions there is no missing root view
     * to check for; an id not in the layout yields null.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public final void selectTab(int i) {
        TabView tabView = (TabView) findCachedView(R.id.tab_view);
        // A layout without the tab view makes this call do nothing.
        if (tabView != null) {
            // The tab restored from the stored list type is already selected, so its layout is
            // applied through the tab callback.
            if (tabView.currentPosition == i && tabView.argTabItemClick != null) {
                tabView.argTabItemClick.invoke(i);
            } else {
                tabView.selectItem(i);
            }
        }

    }
}
