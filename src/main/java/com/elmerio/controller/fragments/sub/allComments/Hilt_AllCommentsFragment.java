/*
 * Base for the comments fragment that wires it into Hilt: it builds a per-fragment component on
 * demand, injects the fragment once on attach, and wraps its context, layout inflater and view
 * model factory so injected objects reach views and view models. The component context set during
 * injection doubles as the marker that attachment has happened.
 */
package com.elmerio.controller.fragments.sub.allComments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.elmerio.NewBaseFragment;
import com.elmerio.utils.BaseViewModel;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class Hilt_AllCommentsFragment<VBinding extends ViewBinding, ViewModel extends BaseViewModel> extends NewBaseFragment<VBinding, ViewModel> implements GeneratedComponentManager<Object> {
    public ContextWrapper componentContext;
    public final Object componentLock = new Object();
    public volatile FragmentComponentManager componentManager;
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // Double-checked locking on a volatile field creates the manager at most once even if
        // threads race here.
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
    public void onAttach(Activity activity) {
        boolean z2;
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        if (contextWrapper != null) {
            Context context = contextWrapper;
            // Unwraps the stored context down to the first Activity or plain Context, so a
            // fragment re-attached to a different activity fails the check.
            while ((context instanceof ContextWrapper) && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            z2 = context == activity;
        } else {
            // On first attach there is nothing to compare against.
            z2 = true;
        }
        Preconditions.checkState(z2, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        injectIfNeeded();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Inflated views get a context tied to this fragment's component.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    public final void injectIfNeeded() {
        // A non-null component context means injection already ran, so the second onAttach
        // overload and any reattach skip it.
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            if (!this.injected) {
                this.injected = true;
                ((AllCommentsFragment_GeneratedInjector) generatedComponent()).injectAllCommentsFragment((AllCommentsFragment) this);
            }
        }
    }

    @Override
    public Context getContext() {
        // Null until injectIfNeeded runs during attach.
        return this.componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wrapping the default factory lets @HiltViewModel classes such as AllCommentsViewModel
        // receive their injected constructor arguments.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        injectIfNeeded();
    }
}
