package com.elmerio.controller.fragments.sub.pageInfo;

import g.a.a.a.b.b.r.CommentsAdapter;

import q0.s.a.Function0;
import q0.s.b.Lambda;

/**
 * Shared stateless factory; each call builds a new, empty CommentsAdapter.
 */
public final class CommentsAdapterFactory extends Lambda implements Function0<CommentsAdapter> {
    public static final CommentsAdapterFactory INSTANCE = new CommentsAdapterFactory();

    public CommentsAdapterFactory() {
        super(0);
    }

    @Override
    public CommentsAdapter invoke() {
        return new CommentsAdapter();
    }
}
