/*
 * Used as the predicate for CollectionsKt.removeAll in CommentsAndOffersFragment.setOffers, so
 * every offer it returns true for is removed. It checks products first and tags only when products
 * are null or empty. A null get part, or null or empty collections, count as listing nothing.
 */
package com.elmerio.controller.fragments.sub.productDetails.subControllers;

import com.elmerio.model.components.SpecialOffer;

import java.util.Collection;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Matches offers whose "get" part lists neither products nor tags.
public final class OfferFilter extends Lambda<Boolean> implements Function1<SpecialOffer, Boolean> {
    /**
     * Holds no state, so a single shared instance is enough.
     */
    public static final OfferFilter INSTANCE = new OfferFilter();

    public OfferFilter() {
        super(1);
    }

    @Override
    public Boolean invoke(SpecialOffer specialOffer) {
        SpecialOffer.BuyOffers buyOffers = specialOffer.getGet();
        Collection products = buyOffers != null ? buyOffers.getProducts() : null;
        boolean matches = true;
        // For example, a get part with empty products and tags [t] gives false, so the offer is
        // kept; empty products and null tags give true, so it is removed.
        if (products == null || products.isEmpty()) {
            SpecialOffer.BuyOffers buyOffers2 = specialOffer.getGet();
            Collection tags = buyOffers2 != null ? buyOffers2.getTags() : null;
            if (tags != null && !tags.isEmpty()) {
                matches = false;
            }
        } else {
            matches = false;
        }
        return Boolean.valueOf(matches);
    }
}
