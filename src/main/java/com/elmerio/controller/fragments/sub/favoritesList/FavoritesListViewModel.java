/*
 * Holds the favorites list, the adapter built over that same list, and the fragment's inflated
 * root view, so all three outlive the fragment's view.
 */
package com.elmerio.controller.fragments.sub.favoritesList;

import android.view.View;

import com.elmerio.model.components.Favorite;

import app.core.ui.fragments.sub.favorites.FavoritesAdapter;

import java.util.ArrayList;

import androidx.lifecycle.ViewModel;

public final class FavoritesListViewModel extends ViewModel {
    public final ArrayList<Favorite> favorites;
    public final FavoritesAdapter adapter;
    public View rootView;

    public FavoritesListViewModel() {
        ArrayList<Favorite> arrayListOf = new ArrayList<>();
        this.favorites = arrayListOf;
        FavoritesAdapter favoritesAdapter = new FavoritesAdapter(arrayListOf);
        // Stable ids let the RecyclerView match items across notifyDataSetChanged calls.
        favoritesAdapter.setHasStableIds(true);
        this.adapter = favoritesAdapter;
    }
}
