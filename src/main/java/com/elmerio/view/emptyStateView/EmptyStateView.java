/*
 * Empty-state panel inflated from view_empty_state. When XML attributes are given, the styleable
 * EmptyStateView array drives the title, the message, the icon text and size, and whether the
 * message is visible. Child views come through _$_findCachedViewById, which keeps one lookup per
 * id in a HashMap. The main view always gets the shared default click listener, with or without
 * attributes.
 */
package com.elmerio.view.emptyStateView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elmerio.optique.R;

import core.app.Styleable;
import com.elmerio.helpers.ViewUtils;
import core.app.view.emptystate.ClickListeners;

import java.util.HashMap;

public final class EmptyStateView extends LinearLayout {

    public HashMap _$_findViewCache;

    public EmptyStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        inflate(context, R.layout.view_empty_state, this);
        if (attrs != null) {
            // The reads below use fixed styleable indices with fallbacks: the current icon text
            // size, black for the title colour, false for message visibility and 0 for the icon
            // index.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleable.EmptyStateView, 0, 0);
            ViewUtils.applyFont((TextView) _$_findCachedViewById(R.id.tv_empty_state_title));
            ViewUtils.applyFont((TextView) _$_findCachedViewById(R.id.tv_empty_state_message));
            TextView icon = (TextView) _$_findCachedViewById(R.id.tv_empty_state_icon);
            icon.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(2, icon.getTextSize()));
            ((TextView) _$_findCachedViewById(R.id.tv_empty_state_title)).setTextColor(a.getColor(6, Color.BLACK));
            TextView tv_empty_state_title = (TextView) _$_findCachedViewById(R.id.tv_empty_state_title);
            tv_empty_state_title.setText(a.getString(5));
            TextView tv_empty_state_message = (TextView) _$_findCachedViewById(R.id.tv_empty_state_message);
            tv_empty_state_message.setText(a.getString(4));
            TextView tv_empty_state_message2 = (TextView) _$_findCachedViewById(R.id.tv_empty_state_message);
            ViewUtils.setVisible(tv_empty_state_message2, a.getBoolean(0, false));
            // A non-zero icon index wins over the plain icon text
            if (a.getInt(1, 0) != 0) {
                TextView tv_empty_state_icon = (TextView) _$_findCachedViewById(R.id.tv_empty_state_icon);
                tv_empty_state_icon.setText(ViewUtils.iconText(a.getInt(1, 0)));
            } else {
                TextView tv_empty_state_icon2 = (TextView) _$_findCachedViewById(R.id.tv_empty_state_icon);
                String string = a.getString(3);
                if (string == null) {
                    string = "";
                }
                tv_empty_state_icon2.setText(string);
            }
        }
        ((LinearLayout) _$_findCachedViewById(R.id.main_view)).setOnClickListener(ClickListeners.DEFAULT_CLICK);
    }

    public View _$_findCachedViewById(int i) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        // A null result is stored too, so an id that is absent from the layout is looked up again
        // on every call.
        View view = (View) _$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            _$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
