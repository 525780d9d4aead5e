/*
 * Builds a row of up to two centered text tabs, email and mobile, and decides which of them to add
 * from the auth settings read during construction. Tapping a tab first invokes the onSwitchType
 * callback with the matching TabType. It then restyles the pair through setSelectedTab: the tapped
 * tab gets the white rounded background and default text color, and the other turns grey and loses
 * its background. The email tab starts in the selected style even when it is not added.
 */
package com.elmerio.controller.fragments.auth.signIn.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elmerio.helpers.ViewUtils;
import com.elmerio.model.AppSetting;
import com.elmerio.optique.R;
import com.elmerio.settings.AppSettingsHolder2;

import app.base.ui.LayoutFactory;
import app.common.ui.LayoutSize;
import app.core.utils.BackgroundFactory;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TabContainer extends LinearLayout {
    /**
     * Set by the owner after construction; while it is null, a tap only restyles the tabs.
     */
    public Function1<? super TabType, Unit> onSwitchType;
    public final TextView emailView;
    public final TextView mobileView;

    public enum TabType {
        Email,
        Mobile
    }

    public TabContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutFactory layoutFactory = LayoutFactory.INSTANCE;
        TextView textView = new TextView(context);
        textView.setText(context.getString(R.string.email));
        // Gravity 17 is Gravity.CENTER, so the label sits in the middle of its tab.
        textView.setGravity(17);
        textView.setIncludeFontPadding(false);
        textView.setTextColor(ContextCompat.getColor(context, R.color.default_text_color));
        textView.setTextSize(14.0f);
        ViewUtils.applyFont(textView, 1);
        BackgroundFactory backgroundFactory = BackgroundFactory.INSTANCE;
        // Email starts as the selected tab, with a white fill and 8dp corners; the mobile tab
        // below gets no background and grey text to match.
        textView.setBackground(BackgroundFactory.create(0, 0, ViewUtils.dpToPxFloat(textView, 8.0f), Color.WHITE));
        // Equal 0.5 weights give both tabs the same share of the row's spare width; when only one
        // tab is added, it takes all of it.
        LinearLayout.LayoutParams params = LayoutFactory.linearParams(LayoutSize.NONE, LayoutSize.FILL, 0, 0, 0.5f);
        int margin = ViewUtils.dpToPx(textView, 3.0f);
        params.setMargins(margin, margin, margin, margin);
        textView.setLayoutParams(params);
        this.emailView = textView;
        TextView textView2 = new TextView(context);
        textView2.setText(context.getString(R.string.mobile_phone));
        textView2.setGravity(17);
        textView2.setTextColor(ContextCompat.getColor(context, R.color.gray_A1));
        textView2.setTextSize(14.0f);
        textView2.setIncludeFontPadding(false);
        ViewUtils.applyFont(textView2, 1);
        LinearLayout.LayoutParams params2 = LayoutFactory.linearParams(LayoutSize.NONE, LayoutSize.FILL, 0, 0, 0.5f);
        int margin2 = ViewUtils.dpToPx(textView2, 3.0f);
        params2.setMargins(margin2, margin2, margin2, margin2);
        textView2.setLayoutParams(params2);
        this.mobileView = textView2;
        setGravity(17);
        Boolean bool = null;
        // Each settings lookup here calls getAuth afresh, and a null Auth yields null flags.
        // Traced: mobileAllowed FALSE adds the email tab; mobileAllowed TRUE or null adds it only
        // when emailAllowed is TRUE. So with a null Auth neither tab is added and the row is
        // empty.
        AppSetting.Auth mobileAuth = AppSettingsHolder2.getInstance().getSettings(context).getAuth();
        // The email tab is shown unless mobile login is enabled without email login
        if (!Objects.equals(mobileAuth != null ? mobileAuth.getMobileAllowed() : null, Boolean.FALSE)) {
            AppSetting.Auth auth = AppSettingsHolder2.getInstance().getSettings(context).getAuth();
            if (Objects.equals(auth != null ? auth.getEmailAllowed() : null, Boolean.TRUE)) {
                addView(textView);
            }
        } else {
            addView(textView);
        }
        AppSetting.Auth auth2 = AppSettingsHolder2.getInstance().getSettings(context).getAuth();
        if (auth2 != null) {
            bool = auth2.getMobileAllowed();
        }
        // The mobile tab needs an explicit TRUE; null or FALSE leaves it out.
        if (Objects.equals(bool, Boolean.TRUE)) {
            addView(textView2);
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TabContainer.onEmailTabClick(TabContainer.this, view);
            }
        });
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TabContainer.onMobileTabClick(TabContainer.this, view);
            }
        });
        setLayoutParams(LayoutFactory.linearParams(LayoutSize.FILL, LayoutSize.WRAP));
    }

    private static void onEmailTabClick(TabContainer tabContainer, View view) {
        // The field is read at tap time, so a callback assigned after construction is used.
        Function1<? super TabType, Unit> listener = tabContainer.onSwitchType;
        if (listener != null) {
            listener.invoke(TabType.Email);
        }
        // The callback runs before the restyle, so an exception thrown from it leaves the old
        // selection on screen.
        tabContainer.setSelectedTab(tabContainer.emailView, tabContainer.mobileView);
    }

    private static void onMobileTabClick(TabContainer tabContainer, View view) {
        Function1<? super TabType, Unit> listener = tabContainer.onSwitchType;
        if (listener != null) {
            listener.invoke(TabType.Mobile);
        }
        tabContainer.setSelectedTab(tabContainer.mobileView, tabContainer.emailView);
    }

    /**
     * The first argument takes the selected style and the second the unselected one; calling this
     * directly lets the owner set the selection without invoking onSwitchType.
     */
    public final void setSelectedTab(TextView textView, TextView textView2) {
        BackgroundFactory backgroundFactory = BackgroundFactory.INSTANCE;
        textView.setBackground(BackgroundFactory.create(0, 0, ViewUtils.dpToPxFloat(this, 8.0f), Color.WHITE));
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.default_text_color));
        textView2.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_A1));
        textView2.setBackground(null);
    }

    /**
     * The cast only narrows the wildcard; invoking the result with a TabType is what the field
     * already allows.
     */
    public final Function1<TabType, Unit> getArgOnSwitchType$app_automation_appRelease() {
        return (Function1<TabType, Unit>) this.onSwitchType;
    }

    public final void setArgOnSwitchType$app_automation_appRelease(Function1<? super TabType, Unit> listener) {
        this.onSwitchType = listener;
    }
}
