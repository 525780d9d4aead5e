/*
 * Updates the rating text under a star bar whenever its rating changes: cellType 0 writes into the
 * store cell of the RatingDetailsFragment given as target, and 1 into the shipping company cell.
 */
package com.elmerio.controller.fragments.sub.ratingDetails;

import android.view.View;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.elmerio.optique.R;
import com.elmerio.widgets.ElmerioTextView;

import com.elmerio.helpers.ViewUtils;

public final class RatingExpressionListener implements SimpleRatingBar.OnRatingBarChangeListener {

    public final int cellType;

    /**
     * Cast to RatingDetailsFragment on each change, so it has to be one.
     */
    public final Object target;

    public RatingExpressionListener(int cellType, Object target) {
        this.cellType = cellType;
        this.target = target;
    }

    @Override
    public final void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
        int type = this.cellType;
        String str = "";
        if (type != 0) {
            if (type != 1) {
                // Any other cellType throws a NullPointerException.
                throw null;
            }
            View cell = ((RatingDetailsFragment) this.target).findCachedViewById(R.id.cell_shopping_company_rating);
            ElmerioTextView expressionView = (ElmerioTextView) cell.findViewById(R.id.tv_rating_expression);
            // A positive rating is truncated to an int for ViewUtils.getRatingTextRes, e.g. 3.5
            // gives 3; 0 clears the text.
            expressionView.setText(rating > 0 ? ((RatingDetailsFragment) this.target).getString(ViewUtils.getRatingTextRes((int) rating)) : str);
            return;
        }
        View cell = ((RatingDetailsFragment) this.target).findCachedViewById(R.id.cell_store_rating);
        ElmerioTextView expressionView = (ElmerioTextView) cell.findViewById(R.id.tv_rating_expression);
        expressionView.setText(rating > 0 ? ((RatingDetailsFragment) this.target).getString(ViewUtils.getRatingTextRes((int) rating)) : str);
    }
}
