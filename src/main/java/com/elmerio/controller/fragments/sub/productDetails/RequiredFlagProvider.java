/*
 * Supplies NotifyMeDialog's lazily read required-field flags, chosen by index.
 */
package com.elmerio.controller.fragments.sub.productDetails;

import android.os.Bundle;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Index 0 reads the email flag from the dialog arguments, index 1 the mobile flag.
public final class RequiredFlagProvider extends Lambda<Boolean> implements Function0<Boolean> {
    public final int index;
    /**
     * Must be a NotifyMeDialog, because it is cast to one on each invoke.
     */
    public final Object owner;

    @Override
    public final Boolean invoke() {
        // Missing arguments give false, and getBoolean also returns false for a missing key.
        boolean fallback = false;
        if (this.index != 0) {
            if (this.index != 1) {
                // Any index other than 0 or 1 throws a NullPointerException.
                throw null;
            }
            Bundle arguments = ((NotifyMeDialog) this.owner).getArguments();
            return arguments != null ? arguments.getBoolean("mobile_is_required") : fallback;
        }
        Bundle arguments2 = ((NotifyMeDialog) this.owner).getArguments();
        return arguments2 != null ? arguments2.getBoolean("email_is_required") : fallback;
    }

    public RequiredFlagProvider(int i, Object obj) {
        super(0);
        this.index = i;
        this.owner = obj;
    }
}
