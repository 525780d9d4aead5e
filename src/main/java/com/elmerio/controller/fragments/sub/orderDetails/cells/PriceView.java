/*
 * Shows one price row: a label on the start side and a formatted amount on the end side, both
 * built in code inside a ConstraintLayout with a divider background. bindPrice sets the label from
 * a string resource. It then fills the amount from a Price, or, when no Price is given, from a Tax
 * whose percent is appended to the label. bindPrice$default passes a null tax when bit 4 of its
 * mask is set.
 */
package com.elmerio.controller.fragments.sub.orderDetails.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.elmerio.model.components.order.Price;
import com.elmerio.model.components.order.Tax;
import com.elmerio.optique.R;

import app.base.ui.LayoutFactory;
import app.common.ui.LayoutSize;
import com.elmerio.helpers.ViewUtils;

import kotlin.jvm.internal.Intrinsics;

public final class PriceView extends ConstraintLayout {
    public final TextView amountView;
    public final TextView labelView;

    /**
     * Requires a non-null attribute set, so code that builds the row directly must still pass one.
     */
    public PriceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attributeSet, "attributeSet");
        TextView theAmountView = new TextView(context);
        // Generated ids let the constraints below refer to each child.
        theAmountView.setId(View.generateViewId());
        ViewUtils.applyFont(theAmountView);
        // -16777216 is opaque black as an ARGB int.
        theAmountView.setTextColor(-16777216);
        LayoutFactory layoutFactory = LayoutFactory.INSTANCE;
        LayoutSize wrap = LayoutSize.WRAP;
        theAmountView.setLayoutParams(LayoutFactory.constraintParams(wrap, wrap));
        this.amountView = theAmountView;
        TextView theLabelView = new TextView(context);
        theLabelView.setId(View.generateViewId());
        ViewUtils.applyFont(theLabelView);
        // Alignment 5 is TEXT_ALIGNMENT_VIEW_START, so the label sits at the start edge in both
        // left-to-right and right-to-left layouts.
        theLabelView.setTextAlignment(5);
        theLabelView.setTextColor(-16777216);
        theLabelView.setLayoutParams(LayoutFactory.constraintParams());
        this.labelView = theLabelView;
        addView(this.amountView);
        addView(this.labelView);
        setBackgroundResource(R.drawable.line_divider_without_background);
        // The amount is centred vertically and pinned to the end. The label is centred vertically
        // and pinned to the start, and its end meets the amount's start, so the label takes the
        // room the amount leaves.
        LayoutFactory.connect(this, this.amountView.getId(), ConstraintSet.PARENT_ID, ConstraintSet.TOP, ConstraintSet.TOP);
        LayoutFactory.connect(this, this.amountView.getId(), ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, ConstraintSet.BOTTOM);
        LayoutFactory.connect(this, this.amountView.getId(), ConstraintSet.PARENT_ID, ConstraintSet.END, ConstraintSet.END);
        LayoutFactory.connect(this, this.labelView.getId(), ConstraintSet.PARENT_ID, ConstraintSet.TOP, ConstraintSet.TOP);
        LayoutFactory.connect(this, this.labelView.getId(), ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, ConstraintSet.BOTTOM);
        LayoutFactory.connect(this, this.labelView.getId(), ConstraintSet.PARENT_ID, ConstraintSet.START, ConstraintSet.START);
        LayoutFactory.connect(this, this.labelView.getId(), this.amountView.getId(), ConstraintSet.END, ConstraintSet.START);
    }

    /**
     * Only bit 4 of the mask is read: mask 6 gives 6 & 4 = 4 and passes null, while mask 3 gives 0
     * and passes the tax unchanged.
     */
    public static void bindPrice$default(PriceView view, Price price, int idRes, Tax tax, int mask) {
        // Mask bit 4 marks the tax as defaulted, which is null.
        int defaultTax = mask & 4;
        view.bindPrice(price, idRes, defaultTax != 0 ? null : tax);
    }

    public final void bindPrice(Price price, int idRes, Tax tax) {
        TextView theAmountView;
        String text;
        // The label is set first because the no-price branch reads it back to append the tax
        // percent; an early return below still leaves this label in place.
        this.labelView.setText(getContext().getString(idRes));
        if (price != null) {
            Number amount = price.getAmount();
            // A price with no amount leaves the amount text as it was.
            if (amount == null) {
                return;
            }
            double amountValue = amount.doubleValue();
            theAmountView = this.amountView;
            String currency = price.getCurrency();
            // A missing currency is formatted with an empty currency string rather than failing.
            if (currency == null) currency = "";
            text = ViewUtils.formatPrice(amountValue, currency);
        } else {
            TextView theLabelView = this.labelView;
            StringBuilder sb = new StringBuilder();
            // With label "VAT" and percent 18 the result is "VAT (% 18)".
            sb.append((Object) this.labelView.getText());
            sb.append(" (% ");
            Object percent;
            // A missing tax or percent shows "0.0".
            if (tax == null || (percent = tax.getPercent()) == null) {
                percent = 0.0;
            }
            sb.append(percent);
            sb.append(')');
            theLabelView.setText(sb.toString());
            // A null price with a null tax or tax amount leaves the amount text unchanged.
            Price taxAmount = tax == null ? null : tax.getAmount();
            Number amountValue2 = taxAmount == null ? null : taxAmount.getAmount();
            if (amountValue2 == null) {
                return;
            }
            double doubleValue = amountValue2.doubleValue();
            theAmountView = this.amountView;
            String currency2 = taxAmount.getCurrency();
            if (currency2 == null) currency2 = "";
            text = ViewUtils.formatPrice(doubleValue, currency2);
        }
        theAmountView.setText(text);
    }
}
