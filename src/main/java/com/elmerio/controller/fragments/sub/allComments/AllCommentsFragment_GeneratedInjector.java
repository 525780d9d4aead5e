package com.elmerio.controller.fragments.sub.allComments;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * The injector Hilt_AllCommentsFragment asks its fragment component for (Hilt generates one like it for
 * an @AndroidEntryPoint fragment; this one is declared, since the fragment's Hilt base is written out).
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface AllCommentsFragment_GeneratedInjector {
    void injectAllCommentsFragment(AllCommentsFragment allCommentsFragment);
}
