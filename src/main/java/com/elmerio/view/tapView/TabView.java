/*
 * A horizontal row of text tabs built by addTabs, where each tab's view id is its index so a click
 * maps straight to a position. selectItem resets every tab's colors and selects the chosen one.
 * When layoutTabs is set, it also saves a Vertical or Horizontal choice to the app's default-named
 * shared preferences. It then records the position and invokes argTabItemClick. addTabs can read
 * that saved value back to pick the first selected tab. addTabs must run before any selection,
 * because selectItem indexes items by position.
 */
package com.elmerio.view.tapView;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import app.common.data.ListType;
import app.core.utils.BackgroundFactory;
import com.elmerio.helpers.ViewUtils;
import app.common.views.tabs.TabItemView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TabView extends LinearLayout implements View.OnClickListener{
    /**
     * Tabs in the order added, so a tab's index equals the id it was given.
     */
    public final ArrayList<TabItemView> items;
    public static final int defaultPosition = 0;
    public int currentPosition;
    /**
     * Receives the selected index; invoked only from selectItem, after currentPosition has been
     * updated.
     */
    public Function1<? super Integer, Unit> argTabItemClick;
    // Tabs that show layout icons or restore the saved layout choose a list layout, which is saved;
    // other text tabs (such as the orders' tabs) save none.
    private boolean layoutTabs;

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new ArrayList<>();
        this.setOrientation(LinearLayout.HORIZONTAL);
        // The same rounded background that selectItem gives each unselected tab.
        this.setBackground(BackgroundFactory.create(0, 0, ViewUtils.dpToPx(this, 8f), -1381654));
    }

    public final Function1<Integer, Unit> getArgTabItemClick$app_automation_appRelease() {
        return (Function1<Integer, Unit>) this.argTabItemClick;
    }

    public final int getCurrentPosition$app_automation_appRelease() {
        return this.currentPosition;
    }

    public final ArrayList<TabItemView> getItems$app_automation_appRelease() {
        return this.items;
    }

    public final void setArgTabItemClick$app_automation_appRelease(Function1<? super Integer, Unit> argTabItemClick) {
        this.argTabItemClick = argTabItemClick;
    }

    public final void setCurrentPosition$app_automation_appRelease(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @Override public void onClick(View v){
        if (v != null) {
            // The clicked view's id is the tab index assigned in addTabs.
            this.selectItem(v.getId());
        }
    }




    public final void selectItem(int position){
        // Re-selecting the current tab does nothing: no restyle, no save and no callback.
        if (this.currentPosition == position)
            return;
        Iterator<TabItemView> iterator = this.items.iterator();
        while(iterator.hasNext()) {
            TextView item0 = iterator.next();
            item0.setTextColor(-16777216);
            item0.setBackground(
                BackgroundFactory.create(
                    0,
                    0,
                    ViewUtils.dpToPx(item0, 8.0f),
                    -1381654
                )
            );
        }
        // Called after every tab is reset, so only this tab shows as selected.
        items.get(position).select();
        // Persists the chosen list layout
        if (layoutTabs) {
            // Index 0 maps to Vertical and any other index to Horizontal; for example, tab 1 saves
            // Horizontal, stored by Gson as the quoted enum name.
            ListType tempURL = position == 0 ? ListType.Vertical : ListType.Horizontal;
            Context context = getContext();
            SharedPreferences prefs = context.getSharedPreferences(
                    context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
            prefs.edit().putString("list_type", new Gson().toJson(tempURL)).apply();
        }
        this.currentPosition = position;
        if (argTabItemClick != null)
            argTabItemClick.invoke(position);
    }
    public final void addTabs(ArrayList<String> titles, boolean isIcon, boolean restorePosition){
        String obj;
        Typeface typeface;
        int index0 = 0;
        // Recomputed on each call, so the latest addTabs call decides whether later selections are
        // saved.
        layoutTabs = isIcon || restorePosition;
        Iterator<String> iterator = titles.iterator();
        while(iterator.hasNext()) {
            obj = iterator.next();
            String title = obj;
            index0 = index0 + 1;
            int index = index0 - 1;
            // Zero-based: the first title gets id 0, the second id 1.
            int id = index;
            TabItemView item = new TabItemView(getContext());
            item.setId(id);
            if (isIcon) {
                Context context = item.getContext();
                // The icon font is loaded from assets again for each icon tab.
                typeface = Typeface.create(Typeface.createFromAsset(context.getAssets(),
                        "fonts/" + "sallaicons.ttf"), Typeface.NORMAL);
                item.setTypeface(typeface);
                item.setTextSize(15f);
                item.setPadding(ViewUtils.dpToPx(item, 16f),
                        ViewUtils.dpToPx(item, 8f),
                        ViewUtils.dpToPx(item, 16f),
                        ViewUtils.dpToPx(item, 8f));
            }
            item.setText(title);
            item.setOnClickListener(this);
            this.addView(item);
            this.items.add(item);
        }

        ListType temp;
        TabItemView tempItem;
        if(restorePosition){
            Context context = getContext();
            SharedPreferences prefs = context.getSharedPreferences(
                    context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
            // With nothing saved, the empty string parses to null, and the null then falls back to
            // Vertical and tab 0.
            String tempStr = prefs.getString("list_type", "");
            if (tempStr == null) tempStr = "";
            temp = new Gson().fromJson(
                    new JsonReader(new StringReader(tempStr)){
                        {
                            // Lenient parsing also accepts a stored enum name without quotes.
                            setLenient(true);
                        }
                    }, ListType.class);
            // Any saved value other than Vertical selects the second tab, so restoring then needs
            // at least two tabs; the else branch needs at least one.
            tempItem = (temp == null ? ListType.Vertical : temp) != ListType.Vertical ? items.get(1) : items.get(0);
        }else tempItem = items.get(0);
        // select is called directly here, so nothing is saved and no callback fires.
        tempItem.select();
        this.currentPosition = items.indexOf(tempItem);
    }
}
