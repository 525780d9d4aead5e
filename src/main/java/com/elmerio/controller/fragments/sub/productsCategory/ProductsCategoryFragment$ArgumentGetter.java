/*
 * One Function0 class serves four lazy argument readers for ProductsCategoryFragment, and the
 * index picks the key: 0 brand_id, 1 item_id, 2 search_keyword, 3 showAllType. Each reader returns
 * null when the fragment has no arguments bundle or the key is absent.
 */
package com.elmerio.controller.fragments.sub.productsCategory;

import android.os.Bundle;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ProductsCategoryFragment$ArgumentGetter extends Lambda<String> implements Function0<String> {
    /**
     * The fragment is held as Object and cast to ProductsCategoryFragment on every invoke, so only
     * that fragment type may be passed in.
     */
    public final Object fragment;
    public final int index;

    public ProductsCategoryFragment$ArgumentGetter(int i, Object obj) {
        super(0);
        this.index = i;
        this.fragment = obj;
    }

    @Override
    public final String invoke() {
        String str = null;
        // An index outside 0–3 reaches the default branch, and throw null raises a
        // NullPointerException.
        switch (this.index) {
            case 0:
                Bundle arguments = ((ProductsCategoryFragment) this.fragment).getArguments();
                if (arguments != null) {
                    str = arguments.getString("brand_id", null);
                }
                return str;
            case 1:
                Bundle arguments2 = ((ProductsCategoryFragment) this.fragment).getArguments();
                if (arguments2 != null) {
                    str = arguments2.getString("item_id", null);
                }
                return str;
            case 2:
                Bundle arguments3 = ((ProductsCategoryFragment) this.fragment).getArguments();
                if (arguments3 != null) {
                    str = arguments3.getString("search_keyword", null);
                }
                return str;
            case 3:
                Bundle arguments4 = ((ProductsCategoryFragment) this.fragment).getArguments();
                if (arguments4 != null) {
                    str = arguments4.getString("showAllType", null);
                }
                return str;
            default:
                throw null;
        }
    }
}
