/*
 * Shows a currency title above a spinner and reports the user's currency choice through an
 * optional callback. setData copies the given list into the list the adapter already holds,
 * refreshes the adapter, registers this view as the spinner's selection listener, and preselects
 * the entry whose code matches the currency CurrencyHelper returns for the context. onItemSelected
 * forwards a pick only when its code differs from that saved currency, so reselecting the saved
 * one calls nothing.
 */
package com.elmerio.controller.fragments.main.settings.settingsView.extensionView.itemCurrencyView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elmerio.model.Currency;
import com.elmerio.optique.R;

import app.main.settings.CurrencyHelper;
import app.base.screens.fragments.main.settings.views.extensions.currency.CurrencyAdapter;
import app.base.ui.LayoutFactory;
import app.common.ui.LayoutSize;
import com.elmerio.helpers.ViewUtils;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class RestaurantCurrencyView extends LinearLayout implements android.widget.AdapterView.OnItemSelectedListener {
    public final Spinner spinner;
    public final TextView titleView;
    /**
     * The adapter was built around this same instance, so setData changes it in place with clear
     * and addAll instead of replacing it.
     */
    public final ArrayList<Currency> currencies;
    public final CurrencyAdapter adapter;
    /**
     * Optional callback; while it is null, selections are ignored.
     */
    public Function1<? super Currency, Unit> argOnSelectCurrency;

    public RestaurantCurrencyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.currencies = new ArrayList<>();
        this.adapter = new CurrencyAdapter(context, this.currencies);

        TextView view = new TextView(context);
        view.setTextColor(ViewUtils.getColor(view, R.color.default_text_color));
        view.setTextSize(16.0f);
        view.setText(context.getString(R.string.currency));
        view.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        FrameLayout.LayoutParams frameLayoutParams = LayoutFactory.frameLayoutParams(LayoutSize.WRAP,
                LayoutSize.WRAP, 0, 0, 85);
        view.setIncludeFontPadding(false);
        ViewUtils.applyFont(view);
        // Padding is 16 dp on the left, top and right, and zero at the bottom, which keeps the
        // title close to the spinner below it.
        int padding = ViewUtils.dpToPx(view, 16.0f);
        view.setPadding(padding, padding, padding, 0);
        view.setLayoutParams(frameLayoutParams);
        titleView = view;

        Spinner view2 = new Spinner(context);
        view2.setAdapter(adapter);
        view2.setBackgroundColor(Color.WHITE);
        view2.setLayoutParams(LayoutFactory.linearParams(LayoutSize.FILL, LayoutSize.NONE, 0, ViewUtils.dpToPx(view2, 50.0f), 0.0F));
        padding = ViewUtils.dpToPx(view2, 4.0f);
        view2.setPadding(padding, 0, padding, 0);
        spinner = view2;

        // Vertical order follows the addView calls: title first, then spinner.
        setOrientation(VERTICAL);
        addView(titleView);
        addView(spinner);
        FrameLayout.LayoutParams layoutParams = LayoutFactory.frameLayoutParams(LayoutSize.FILL, LayoutSize.WRAP);
        setLayoutParams(layoutParams);
    }

    /**
     * Returns the same callback narrowed to Currency by an unchecked cast.
     */
    public final Function1<Currency, Unit> getArgOnSelectCurrency$app_automation_appRelease() {
        return (Function1<Currency, Unit>) this.argOnSelectCurrency;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // The position indexes currencies, which is the list the adapter displays, so both refer
        // to the same entry.
        String currentCurrency = currencies.get(position).getCode();
        // Intrinsics.areEqual is null-safe. If both the picked code and the saved currency are
        // null, they count as equal and no callback fires. Picking any entry whose code differs
        // from the saved one invokes the callback with that Currency.
        if (!Intrinsics.areEqual(currentCurrency, CurrencyHelper.getInstance().getCurrency(getContext()))) {
            if (argOnSelectCurrency != null) {
                argOnSelectCurrency.invoke(currencies.get(position));
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    public final void setArgOnSelectCurrency$app_automation_appRelease(Function1<? super Currency, Unit> lVar) {
        this.argOnSelectCurrency = lVar;
    }

    public final void setData$app_automation_appRelease(ArrayList<Currency> list) {
        // A null list is ignored entirely: the current entries, the listener and the selection all
        // stay as they are.
        if (list != null) {
            this.currencies.clear();
            this.currencies.addAll(list);
            this.adapter.notifyDataSetChanged();

            int size = list.size();

            // The listener is attached only once data exists, so no selection events reach
            // onItemSelected before the first setData.
            spinner.setOnItemSelectedListener(this);

            String savedCurrency = CurrencyHelper.getInstance().getCurrency(getContext());
            for (int i = 0; i < size; ++i) {
                String currencyCode = list.get(i).getCode();
                // Entries with a null code are skipped, and the first matching index wins. If
                // nothing matches, the spinner keeps whatever selection it already has.
                if (currencyCode != null && Intrinsics.areEqual(savedCurrency, currencyCode)) {
                    spinner.setSelection(i);
                    break;
                }
            }
        }
    }
}
