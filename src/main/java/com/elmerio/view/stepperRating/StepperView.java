/*
 * A three-step progress indicator for rating an order: the store, the shipping and the products.
 * The constructor inflates view_stepper into this layout, sets the three labels and fixes the size
 * to full width and wrapped height. updateStepView records the step, and for each label and point
 * pair it calls applyStepState to restyle them. It also paints the connecting lines in the primary
 * color. Child views are looked up once through findCachedView and kept in viewCache.
 * currentStepNumber is advanced inside updateStepView from flags on orderDetails, so its value
 * depends on which steps were passed and in what order.
 */
package com.elmerio.view.stepperRating;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elmerio.model.OrderDetailsRating;
import com.elmerio.optique.R;
import com.elmerio.widgets.ElmerioTextView;

import app.common.ui.LayoutSize;
import app.core.utils.BackgroundFactory;
import com.elmerio.helpers.ViewUtils;

import java.util.HashMap;

public final class StepperView extends ConstraintLayout {
    /**
     * Created on first lookup, maps a view id to the child found for it, and is never cleared.
     */
    public HashMap viewCache;
    public RatingStep currentStep;
    /**
     * Always a fresh OrderDetailsRating from the constructor; updateStepView reads its shipping
     * and testimonial flags when counting steps.
     */
    public OrderDetailsRating orderDetails;
    /**
     * Starts at 1 and is only ever increased by updateStepView, never reset.
     */
    public int currentStepNumber;
    /**
     * Fixed at 3 here and read only by the RateProduct branch.
     */
    public int totalSteps;

    /**
     * Visual state of one step's label and point.
     */
    public enum StepState{
        NotCompeted,
        OnProgress,
        Competed
    }
    public enum RatingStep{
        RateStore,
        RateShipping,
        RateProduct,
        CompletedRating
    }

    public StepperView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        currentStep = RatingStep.RateStore;
        orderDetails = new OrderDetailsRating();
        currentStepNumber = 1;
        totalSteps = 3;
        // Inflating with this view as root attaches the layout's children here, which is what lets
        // findViewById in findCachedView find them.
        inflate(context, R.layout.view_stepper, this);
        LayoutSize width = LayoutSize.FILL;
        LayoutSize height = LayoutSize.WRAP;
        // LayoutSize.NONE would map to 0; with FILL and WRAP both branches use getValue().
        setLayoutParams(new ConstraintLayout.LayoutParams(
                width != LayoutSize.NONE ? width.getValue() : 0,
                height != LayoutSize.NONE ? height.getValue() : 0));
        // The casts require these ids to be ElmerioTextView instances in view_stepper.
        ElmerioTextView tvFirstName = (ElmerioTextView) this.findCachedView(R.id.tv_first_name);
        tvFirstName.setText(context.getString(R.string.the_store));
        ElmerioTextView tvSecondName = (ElmerioTextView) this.findCachedView(R.id.tv_second_name);
        tvSecondName.setText(context.getString(R.string.the_shipping));
        ElmerioTextView tvThirdName = (ElmerioTextView) this.findCachedView(R.id.tv_third_name);
        tvThirdName.setText(context.getString(R.string.the_products));
    }
    public final RatingStep getCurrentStep$app_automation_appRelease() {
        return this.currentStep;
    }

    public final int getCurrentStepNumber$app_automation_appRelease() {
        return this.currentStepNumber;
    }
    public final int getTotalSteps$app_automation_appRelease() {
        return totalSteps;
    }
    // Looks up child views by id and caches them
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        Object lObj = this.viewCache.get(id);
        // A missing id makes findViewById return null, which is stored; since get then returns
        // null again, the lookup is repeated on every later call.
        if (lObj == null) {
            View v = this.findViewById(id);
            this.viewCache.put(id, v);
            return v;
        }
        return (View)lObj;
    }

    /**
     * Completed points get a filled primary-color shape from BackgroundFactory and return early.
     * The other two states build an outlined GradientDrawable with a 2dp stroke and a 180dp corner
     * radius, large enough to fully round a small point. They differ only in label and stroke
     * color: the default and light border colors when not started, the primary color when in
     * progress.
     */
    public final void applyStepState(StepState status, ElmerioTextView label, View point) {
        GradientDrawable drawable;
        switch (status) {
            case NotCompeted:
                label.setTextColor(ViewUtils.getColor(this, R.color.default_text_color));
                int lc0 = ViewUtils.dpToPx(this, 2f);
                int stroke = ViewUtils.getColor(this, R.color.light_border);
                float radius0 = ViewUtils.dpToPxFloat(this, 180f);
                int background0 = ViewUtils.getColor(this, R.color.lighter_border);
                drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setStroke(lc0, stroke);
                drawable.setCornerRadius(radius0);
                // A resolved color of 0 skips the fill, leaving the drawable with no fill color
                // set.
                if (background0 != 0) drawable.setColor(ColorStateList.valueOf(background0));
                break;
            case OnProgress:
                label.setTextColor(ViewUtils.getPrimaryColor());
                int lc1 = ViewUtils.dpToPx(this, 2f);
                int stroke1 = ViewUtils.getPrimaryColor();
                float radius1 = ViewUtils.dpToPxFloat(this, 180f);
                int background1 = ViewUtils.getColor(this, R.color.lighter_border);
                drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setStroke(lc1, stroke1);
                drawable.setCornerRadius(radius1);
                if (background1 != 0) drawable.setColor(ColorStateList.valueOf(background1));
                break;
            case Competed:
                label.setTextColor(ViewUtils.getPrimaryColor());

                point.setBackground(BackgroundFactory.create(0, 0, ViewUtils.dpToPxFloat(this, 180f), ViewUtils.getPrimaryColor()));
                return;
            default:
                return;
        }
        point.setBackground(drawable);
    }
    /**
     * Only the pairs and lines named in each branch are touched. RateStore therefore leaves the
     * line colors as they were, and RateShipping leaves the third point as it was.
     */
    public final void updateStepView(RatingStep status) {

        this.currentStep = status;
        switch (status) {
            case RateStore:
                applyStepState(StepState.OnProgress, (ElmerioTextView) this.findCachedView(R.id.tv_first_name), this.findCachedView(R.id.first_point_view));
                applyStepState(StepState.NotCompeted, (ElmerioTextView) this.findCachedView(R.id.tv_second_name), this.findCachedView(R.id.second_point_view));
                applyStepState(StepState.NotCompeted, (ElmerioTextView) this.findCachedView(R.id.tv_third_name), this.findCachedView(R.id.third_point_view));
                break;
            case RateShipping:
                applyStepState(StepState.Competed, (ElmerioTextView) this.findCachedView(R.id.tv_first_name), this.findCachedView(R.id.first_point_view));
                applyStepState(StepState.OnProgress, (ElmerioTextView) this.findCachedView(R.id.tv_second_name), this.findCachedView(R.id.second_point_view));
                this.findCachedView(R.id.first_line).setBackgroundColor(ViewUtils.getPrimaryColor());
                // With testimonials enabled, the step number moves from 1 to 2 here.
                if (orderDetails.getTestimonialsEnabled())
                    this.currentStepNumber++;
                break;
            case RateProduct:
                applyStepState(StepState.Competed, (ElmerioTextView) this.findCachedView(R.id.tv_first_name), this.findCachedView(R.id.first_point_view));
                applyStepState(StepState.Competed, (ElmerioTextView) this.findCachedView(R.id.tv_second_name), this.findCachedView(R.id.second_point_view));
                applyStepState(StepState.OnProgress, (ElmerioTextView) this.findCachedView(R.id.tv_third_name), this.findCachedView(R.id.third_point_view));
                this.findCachedView(R.id.second_line).setBackgroundColor(ViewUtils.getPrimaryColor());
                this.findCachedView(R.id.first_line).setBackgroundColor(ViewUtils.getPrimaryColor());
                // Example: with testimonials enabled and RateShipping never called, the number
                // goes 1 to 2 here and then to 3 on the next check. With only shipping enabled it
                // goes 1 to 2. After RateShipping has already raised it to 2, this check fails and
                // the next one raises it to 3.
                if (orderDetails.getTestimonialsEnabled() && this.currentStepNumber == 1 &&
                        this.totalSteps == 3)
                    this.currentStepNumber++;
                if(orderDetails.getShippingEnabled() || orderDetails.getTestimonialsEnabled())
                    this.currentStepNumber++;
                    break;
            // Marks all three steps done and colors both lines; currentStepNumber is left
            // unchanged.
            case CompletedRating:
                applyStepState(StepState.Competed, (ElmerioTextView) this.findCachedView(R.id.tv_first_name), this.findCachedView(R.id.first_point_view));
                applyStepState(StepState.Competed, (ElmerioTextView) this.findCachedView(R.id.tv_second_name), this.findCachedView(R.id.second_point_view));
                applyStepState(StepState.Competed, (ElmerioTextView) this.findCachedView(R.id.tv_third_name), this.findCachedView(R.id.third_point_view));
                this.findCachedView(R.id.second_line).setBackgroundColor(ViewUtils.getPrimaryColor());
                this.findCachedView(R.id.first_line).setBackgroundColor(ViewUtils.getPrimaryColor());
                break;
        }
    }
}
