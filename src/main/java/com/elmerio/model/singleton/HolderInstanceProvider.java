/*
 * Supplies the shared AppSettingsHolder to the lazy in AppSettingsHolder: its no-argument invoke
 * returns the object kept by AppSettingsHolder.Holder, and INSTANCE is the provider passed there.
 */
package com.elmerio.model.singleton;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class HolderInstanceProvider extends Lambda<AppSettingsHolder> implements Function0<AppSettingsHolder> {
    public static final HolderInstanceProvider INSTANCE = new HolderInstanceProvider();

    @Override
    public AppSettingsHolder invoke() {
        return AppSettingsHolder.Holder.INSTANCE.getInstance();
    }

    public HolderInstanceProvider() {
        // Passes 0 to the superclass constructor, matching the no-argument method invoke.
        super(0);
    }
}
