/*
 * Supplies Hilt dependency injection for BrandsFragment. It lazily creates a component manager,
 * injects the fragment once on first attach, and wraps both the fragment's context and its layout
 * inflater in a Hilt context wrapper. View models come from Hilt's default factory. When onAttach
 * receives an Activity, it checks that any attach after the first uses the same activity.
 */
package com.elmerio.controller.fragments.sub.brands;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.elmerio.NewBaseFragment;
import com.elmerio.utils.BaseViewModel;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class Hilt_BrandsFragment<VBinding extends ViewBinding, ViewModel extends BaseViewModel> extends NewBaseFragment<VBinding, ViewModel> implements GeneratedComponentManager<Object> {
    public ContextWrapper contextWrapper;
    /**
     * Volatile and double-checked under componentLock, so racing threads still create only one
     * manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory wraps the framework default, so injected view models can be created
        // through the usual provider.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Activity activity) {
        boolean sameContext;
        super.onAttach(activity);
        Context context = this.contextWrapper;
        if (context != null) {
            // Unwrap down to the activity the fragment was first attached to
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            // With no wrapper yet, this is the first attach and passes. Later attaches pass only
            // if the unwrapped base context is the same activity.
            sameContext = context == activity;
        } else {
            sameContext = true;
        }
        // Fails when the fragment is attached to a different activity than the one it was first
        // attached to.
        Preconditions.checkState(sameContext, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Views inflated for this fragment get a context from which Hilt can inject.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    public final void inject() {
        // Both onAttach overloads call this method. The null check makes the wrapper and the
        // injection happen only on the first call.
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            if (!this.injected) {
                this.injected = true;
                ((BrandsFragment_GeneratedInjector) generatedComponent()).injectBrandsFragment((BrandsFragment) this);
            }
        }
    }

    @Override
    public Context getContext() {
        // Returns null before the first attach, because the wrapper is only set in inject.
        return this.contextWrapper;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        inject();
    }
}
