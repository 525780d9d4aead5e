package com.elmerio.controller.fragments.sub.brands;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * The injector Hilt_BrandsFragment asks its fragment component for (Hilt generates one like it for
 * an @AndroidEntryPoint fragment; this one is declared, since the fragment's Hilt base is written out).
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface BrandsFragment_GeneratedInjector {
    void injectBrandsFragment(BrandsFragment brandsFragment);
}
