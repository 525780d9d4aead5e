package com.elmerio.controller.fragments.sub.allComments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.elmerio.NewBaseFragment;
import com.elmerio.utils.BaseViewModel;

import dagger.hilt.android.internal.managers.ViewComponentManager$FragmentContextWrapper;

import app.core.screens.main.sub.comments.CommentsFragmentComponent;

import k0.b0.a;
import k0.r.k0_2;

import l0.b.a.c.c.e;
import l0.b.b.b;

public abstract class Hilt_AllCommentsFragment<VBinding extends a, ViewModel extends BaseViewModel> extends NewBaseFragment<VBinding, ViewModel> implements b {
    public ContextWrapper componentContext;
    public final Object componentLock = new Object();
    public volatile e componentManager;
    public boolean injected = false;

    @Override
    public final Object b() {
        // The volatile field lets the common path skip the lock. The second check inside the lock
        // ensures only one component manager is created when threads race.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new e(this);
                }
            }
        }
        return this.componentManager.b();
    }

    @Override
    public void onAttach(Activity activity) {
        boolean z2;
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        if (contextWrapper != null) {
            Context context = contextWrapper;
            // Walks through wrapper contexts until it reaches an Activity or a non-wrapper. It
            // compares the activity the component context was built on with the one attaching now.
            while ((context instanceof ContextWrapper) && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            z2 = context == activity;
        } else {
            z2 = true;
        }
        // The first attach has no componentContext and always passes. Later attaches must resolve
        // to the same activity, because a retained fragment would keep its old injected context.
        g.u.c.a.n(z2, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        injectIfNeeded();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Inflation goes through the fragment's component context wrapper rather than the plain
        // inflater context.
        return LayoutInflater.from(new ViewComponentManager$FragmentContextWrapper(onGetLayoutInflater, this));
    }

    public final void injectIfNeeded() {
        // A non-null componentContext marks setup as done, so both onAttach overloads can call
        // this while injection runs at most once.
        if (this.componentContext == null) {
            this.componentContext = new ViewComponentManager$FragmentContextWrapper(super.getContext(), this);
            if (!this.injected) {
                this.injected = true;
                ((CommentsFragmentComponent) b()).inject((AllCommentsFragment) this);
            }
        }
    }

    @Override
    public Context getContext() {
        // Null until the first attach runs injectIfNeeded.
        return this.componentContext;
    }

    @Override
    public k0_2.b getDefaultViewModelProviderFactory() {
        return g.u.c.a.D(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        injectIfNeeded();
    }
}
