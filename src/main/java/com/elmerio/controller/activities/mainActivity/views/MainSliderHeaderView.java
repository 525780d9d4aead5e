/*
 * A header that shows an avatar, a name line and a login/profile button. setData switches these
 * between signed-in and guest states. The constructor inflates the layout, sizes the view to full
 * width and wrapped height, and gives the button a white pill background over a primary-coloured
 * container. Taps on the button forward to onLoginOrProfileClick, which is read at tap time so it
 * can be replaced later.
 */
package com.elmerio.controller.activities.mainActivity.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elmerio.model.User;
import com.elmerio.optique.R;
import com.elmerio.widgets.ElmerioTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import app.core.utils.BackgroundFactory;
import app.common.ui.LayoutSize;
import com.elmerio.helpers.ViewUtils;

import java.util.Arrays;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class MainSliderHeaderView extends ConstraintLayout {

    /**
     * Null is allowed, and then taps are ignored.
     */
    public Function0<Unit> onLoginOrProfileClick;

    public HashMap _$_findViewCache;

    public final Function0<Unit> getArgOnLoginOrProfileClick$app_automation_appRelease() {
        return this.onLoginOrProfileClick;
    }

    public final void setArgOnLoginOrProfileClick$app_automation_appRelease(Function0<Unit> onLoginOrProfileClick) {
        this.onLoginOrProfileClick = onLoginOrProfileClick;
    }

    public final void setData$app_automation_appRelease(User user) {
        if ((user != null ? user.getAvatar() : null) != null && StringsKt.startsWith(user.getAvatar(), "https://", false)) {
            CircleImageView circleImageView = (CircleImageView) findCachedView(R.id.iv_user_image);
            ViewUtils.loadImage(circleImageView, user.getAvatar());
        }
        else {
            CircleImageView circleImageView2 = (CircleImageView) findCachedView(R.id.iv_user_image);
            // Passing a null URL with a drawable makes the guest icon show instead.
            ViewUtils.loadImage(circleImageView2, null, R.drawable.ic_guest);
        }
        if (user != null) {
            TextView textView = (ElmerioTextView) findCachedView(R.id.tv_fullname);
            // Only the signed-in branch sets visibility. The guest branch leaves the name view in
            // whatever visibility it already had.
            textView.setVisibility(android.view.View.VISIBLE);
            TextView textView2 = (ElmerioTextView) findCachedView(R.id.tv_fullname);
            // First and last name are joined with one space, so "A" and "B" give "A B". A null
            // part prints as "null".
            String format = String.format("%s %s", Arrays.copyOf(new Object[]{user.getFirstName(), user.getLastName()}, 2));
            textView2.setText(format);
            TextView textView3 = (ElmerioTextView) findCachedView(R.id.tv_show_profile);
            textView3.setText(getContext().getString(R.string.personal_profile));
        }
        else {
            TextView textView = (ElmerioTextView) findCachedView(R.id.tv_show_profile);
            textView.setText(getContext().getString(R.string.login_title));
            textView = (ElmerioTextView) findCachedView(R.id.tv_fullname);
            textView.setText(getContext().getString(R.string.welomce_visitor));
        }
    }


    public MainSliderHeaderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        ViewGroup.inflate(context, R.layout.view_main_slider_header, this);
        LayoutSize width = LayoutSize.FILL;
        LayoutSize height = LayoutSize.WRAP;
        // With mask 0xc both tests are 0, so width stays FILL and height stays WRAP.
        if ((0xc & 1) != 0) {
            width = LayoutSize.NONE;
        }
        if ((0xc & 2) != 0) {
            height = LayoutSize.NONE;
        }
        int i = 0xc & 4;
        int i1 = 0xc & 8;
        LayoutSize none = LayoutSize.NONE;
        setLayoutParams(new ConstraintLayout.LayoutParams(width != none ? width.getValue() : 0,
                height != none ? height.getValue() : 0));
        ElmerioTextView elmerioTextView = (ElmerioTextView) findCachedView(R.id.tv_show_profile);
        View cachedView = findCachedView(R.id.tv_show_profile);
        ((ElmerioTextView) cachedView).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Function0<Unit> onLoginOrProfileClick = MainSliderHeaderView.this.getArgOnLoginOrProfileClick$app_automation_appRelease();
                if (onLoginOrProfileClick != null)
                    onLoginOrProfileClick.invoke();
            }
        });
        // A 100dp radius exceeds half the height of a typical button, which rounds both ends fully
        // on a white fill.
        elmerioTextView.setBackground(BackgroundFactory.create(0, 0, ViewUtils.dpToPxFloat(elmerioTextView, 100.0f), Color.WHITE));
        ConstraintLayout constraintLayout = (ConstraintLayout) findCachedView(R.id.main_container);
        constraintLayout.setBackgroundColor(ViewUtils.getPrimaryColor());
    }

    // Looks a view up by id once and caches it.
    public View findCachedView(int i) {
        // Lookups search only this view's subtree. Null results are not served from the cache and
        // are looked up again.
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
