package com.elmerio.model.singleton;

import q0.s.a.a;
import q0.s.b.f;

/**
 * Supplies the single Holder instance, so the lazy delegate and Holder always share one object.
 */
public final class HolderInstanceProvider extends f implements a<AppSettingsHolder> {
    public static final HolderInstanceProvider INSTANCE = new HolderInstanceProvider();

    @Override
    public AppSettingsHolder a() {
        return AppSettingsHolder.Holder.INSTANCE.getInstance();
    }

    public HolderInstanceProvider() {
        // Passes 0 to the superclass constructor, matching the no-argument method a.
        super(0);
    }
}
