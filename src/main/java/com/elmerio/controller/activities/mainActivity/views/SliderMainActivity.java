/*
 * A composite menu view with a header, a category list, a list of user shortcuts and a logout row.
 * The constructor creates both adapters, building the shortcut list from string resources and the
 * stored rating settings, and attaches only the category adapter. Callbacks are kept in fields and
 * copied into the adapters and header only when setCategories or setData runs, so they must be set
 * before those calls to take effect. setData shows or hides the user section based on the user,
 * then decides the logout row from the logout-disabled setting alone.
 */
package com.elmerio.controller.activities.mainActivity.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.elmerio.model.AppSetting;
import com.elmerio.model.SettingAbout;
import com.elmerio.model.StoreCategory;
import com.elmerio.model.User;
import com.elmerio.optique.R;

import com.elmerio.settings.AppSettingsHolder2;
import app.core.ui.views.adapters.category.CategoriesAdapter;
import core.app.ui.common.menu.user.items.adapter.UserItemsAdapter;
import app.common.ui.LayoutSize;
import com.elmerio.helpers.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SliderMainActivity extends ConstraintLayout {
    /**
     * Copied into userItemsAdapter on each setData call. A later change does not reach the adapter
     * until setData runs again.
     */
    public Function1<? super SettingAbout, Unit> onUserItemClick;
    /**
     * Copied into categoryAdapter on each setCategories call.
     */
    public Function1<? super StoreCategory, Unit> onCategoryClick;
    public HashMap _$_findViewCache;
    /**
     * Handed to the header on each setData call.
     */
    public Function0<Unit> onLoginOrProfileClick;
    public final CategoriesAdapter categoryAdapter;
    /**
     * Built once in the constructor. It is attached to rv_user_items only when setData gets a
     * non-null user.
     */
    public UserItemsAdapter userItemsAdapter;

    public final Function1<StoreCategory, Unit> getArgOnCategoryClick$app_automation_appRelease() {
        return (Function1<StoreCategory, Unit>) this.onCategoryClick;
    }


    public final void setArgOnCategoryClick$app_automation_appRelease(Function1<? super StoreCategory, Unit> lVar) {
        this.onCategoryClick = lVar;
    }


    public final Function0<Unit> getArgOnLoginOrProfileClick$app_automation_appRelease() {
        return this.onLoginOrProfileClick;
    }

    public final void setArgOnLoginOrProfileClick$app_automation_appRelease(Function0<Unit> aVar) {
        this.onLoginOrProfileClick = aVar;
    }



    public final Function1<SettingAbout, Unit> getArgOnUserItemClick$app_automation_appRelease() {
        return (Function1<SettingAbout, Unit>) this.onUserItemClick;
    }


    public final void setArgOnUserItemClick$app_automation_appRelease(Function1<? super SettingAbout, Unit> lVar) {
        this.onUserItemClick = lVar;
    }


    public final void setCategories$app_automation_appRelease(ArrayList<StoreCategory> arrayList) {
        CategoriesAdapter aVar = this.categoryAdapter;
        // The callback current at this call is captured, so setting it afterwards needs another
        // setCategories call.
        aVar.onItemClick = this.onCategoryClick;
        aVar.setItems(arrayList);
    }

    public final void setData$app_automation_appRelease(User user) {
        ((MainSliderHeaderView) findCachedView(R.id.view_header)).setArgOnLoginOrProfileClick$app_automation_appRelease(this.onLoginOrProfileClick);
        userItemsAdapter.onItemClick = this.onUserItemClick;
        ((MainSliderHeaderView) findCachedView(R.id.view_header)).setData$app_automation_appRelease(user);
        if (user != null) {
            ItemLogoutView itemLogoutView = (ItemLogoutView) findCachedView(R.id.view_logout);
            ViewUtils.setGone(itemLogoutView, false);
            LinearLayout linearLayout = (LinearLayout) findCachedView(R.id.user_container);
            ViewUtils.setGone(linearLayout, false);
            RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.rv_user_items);
            recyclerView.setAdapter(userItemsAdapter);
            // Keeps up to 30 off-screen item views. The shortcut list has at most 3 entries, so
            // all of them stay cached.
            recyclerView.setItemViewCacheSize(30);
        }
        else {
            ItemLogoutView itemLogoutView2 = (ItemLogoutView) findCachedView(R.id.view_logout);
            ViewUtils.setGone(itemLogoutView2, true);
            LinearLayout linearLayout2 = (LinearLayout) findCachedView(R.id.user_container);
            ViewUtils.setGone(linearLayout2, true);
        }
        Context context = getContext();
        // This runs last and overrides the logout row's user-based visibility from above. For
        // example, with a null user and logout enabled, the row ends up visible. The user
        // container keeps its user-based state.
        if (ViewUtils.isLogoutDisabled(context)) {
            ItemLogoutView itemLogoutView3 = (ItemLogoutView) findCachedView(R.id.view_logout);
            ViewUtils.setGone(itemLogoutView3, true);
        }
        else {
            ItemLogoutView itemLogoutView4 = (ItemLogoutView) findCachedView(R.id.view_logout);
            ViewUtils.setGone(itemLogoutView4, false);
        }
    }

    public SliderMainActivity(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.categoryAdapter = new CategoriesAdapter(false);
        // Stable ids can only be turned on before the adapter has observers, which is why this
        // comes before setAdapter below.
        this.categoryAdapter.setHasStableIds(true);
        View.inflate(context, R.layout.slider_main_activity, this);
        LayoutSize width = LayoutSize.FILL;
        LayoutSize height = LayoutSize.WRAP;
        LayoutSize none = LayoutSize.NONE;
        int layoutWidth = width != none ? width.getValue() : 0;
        int layoutHeight = height != none ? height.getValue() : 0;
        // FrameLayout params with gravity 0, full width and wrapped height.
        setLayoutParams(new FrameLayout.LayoutParams(layoutWidth, layoutHeight, 0));
        ArrayList<SettingAbout> list = new ArrayList<>();
        AppSettingsHolder2 appSettingsHolder2 = AppSettingsHolder2.INSTANCE;
        // Rating flags are read once here, so later settings changes do not alter the shortcut
        // list.
        AppSetting.RatingInformation ratingInformation = AppSettingsHolder2.getInstance().getSettings(context).getRating();
        String string = context.getString(R.string.orders_list_title);
        // The shortcut entries use negative ids -1, -2 and -3.
        list.add(new SettingAbout(-1,"orders",string, 59754));
        String string2 = context.getString(R.string.my_wish);
        list.add(new SettingAbout(-2,"wish_list", string2, 60577));
        // Any one enabled flag adds the rating entry. For example, shipping alone gives 3 entries,
        // and no flags give 2.
        if (ratingInformation.getProductsEnabled() || ratingInformation.getTestimonialsEnabled() || ratingInformation.getShippingEnabled()) {
            String string3 = context.getString(R.string.title_store_rating);
            list.add(new SettingAbout(-3, "rating", string3, 61352));
        }


        userItemsAdapter = new UserItemsAdapter(list);
        // Only the adapter is attached now. Category items arrive later through setCategories.
        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.rv_categories);
        recyclerView.setAdapter(this.categoryAdapter);
    }

    // Looks a view up by id once and caches it.
    public View findCachedView(int i) {
        // Lookups search only this view's subtree. Ids that resolve to null are looked up again on
        // every call.
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View findViewById = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), findViewById);
            return findViewById;
        }
        return view;
    }
}
