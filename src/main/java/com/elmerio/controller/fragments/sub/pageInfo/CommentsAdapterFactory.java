/*
 * Supplies CommentsAdapter instances for lazy initialization through one shared INSTANCE. Its
 * invoke builds a new adapter on each call, so each lazy holder that uses it, such as the one in
 * PageInfoFragment, gets its own adapter.
 */
package com.elmerio.controller.fragments.sub.pageInfo;

import g.a.a.a.b.b.r.CommentsAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CommentsAdapterFactory extends Lambda<CommentsAdapter> implements Function0<CommentsAdapter> {
    public static final CommentsAdapterFactory INSTANCE = new CommentsAdapterFactory();

    public CommentsAdapterFactory() {
        super(0);
    }

    @Override
    public CommentsAdapter invoke() {
        return new CommentsAdapter();
    }
}
