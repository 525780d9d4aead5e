/*
 * Builds a full-width frame holding one centered text label that shows the authenticate-user
 * string with button styling, a primary-color background and density-scaled padding. The label is
 * kept in a public final field so owners can reach it after construction.
 */
package com.elmerio.controller.fragments.main.settings.settingsView.extensionView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.elmerio.helpers.ViewUtils;
import com.elmerio.optique.R;
import com.elmerio.widgets.ElmerioTextView;

import app.base.ui.LayoutFactory;
import app.common.ui.LayoutSize;
import app.core.utils.BackgroundFactory;

public final class LoginView extends FrameLayout {
    /**
     * Assigned once in the constructor and added as the frame's only child.
     */
    public final ElmerioTextView authenticateText;

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ElmerioTextView elmerioTextView = new ElmerioTextView(context, null);
        elmerioTextView.setText(context.getString(R.string.authenticate_user));
        ViewUtils.applyButtonStyle(elmerioTextView);

        elmerioTextView.setIncludeFontPadding(false);
        // The 8 dp value is converted to pixels before BackgroundFactory receives it, so the
        // background scales with screen density.
        elmerioTextView.setBackground(BackgroundFactory.create(0, 0, ViewUtils.dpToPxFloat(elmerioTextView, 8.0f), ViewUtils.getPrimaryColor()));
        elmerioTextView.setGravity(17);

        // Horizontal padding is 32 dp and vertical padding is 8 dp. On a density of 2 that gives
        // 64 px at left and right and 16 px at top and bottom.
        int pd1 = ViewUtils.dpToPx(elmerioTextView, 32.0f);
        int pd2 = ViewUtils.dpToPx(elmerioTextView, 8.0f);
        elmerioTextView.setPadding(pd1, pd2, pd1, pd2);

        elmerioTextView.setLayoutParams(LayoutFactory.frameLayoutParams(LayoutSize.WRAP,
                LayoutSize.WRAP, 0, 0, Gravity.CENTER));
        this.authenticateText = elmerioTextView;

        // The frame fills the parent's width and wraps its height, so the centered, wrap-sized
        // label sits in the middle of the full width.
        FrameLayout.LayoutParams loginViewLayoutParams = LayoutFactory.frameLayoutParams(LayoutSize.FILL,
                LayoutSize.WRAP, 0, 0, Gravity.CENTER);

        setLayoutParams(loginViewLayoutParams);

        addView(this.authenticateText);
    }
}
