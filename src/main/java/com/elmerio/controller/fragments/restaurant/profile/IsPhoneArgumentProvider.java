/*
 * Supplies the fragment's phone mode from its "is_phone" argument. It returns true when the
 * fragment has no arguments bundle, and false when a bundle exists without that key, since
 * Bundle.getBoolean defaults to false.
 */
package com.elmerio.controller.fragments.restaurant.profile;

import android.os.Bundle;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class IsPhoneArgumentProvider extends Lambda<Boolean> implements Function0<Boolean> {
    public final EditUserInformationSheetBottomFragment fragment;

    @Override
    public Boolean invoke() {
        Bundle arguments = this.fragment.getArguments();
        return Boolean.valueOf(arguments != null ? arguments.getBoolean("is_phone") : true);
    }

    public IsPhoneArgumentProvider(EditUserInformationSheetBottomFragment editUserInformationSheetBottomFragment) {
        super(0);
        this.fragment = editUserInformationSheetBottomFragment;
    }
}
