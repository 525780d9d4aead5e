/*
 * Search bar LinearLayout that inflates its layout, holds direct references to the input, cancel
 * label, loader container, progress image and QR button, and styles them from app settings. The
 * constructor resolves each child once and colors the cancel label from the app bar's icon color.
 * It then picks a search-box background depending on whether a joker color is set, applies the app
 * font, and sets full-width, wrapped-height params. The loader is prepared last. Getters and
 * setters expose the stored references, and the setters reject null.
 */
package com.elmerio.view.assBar.searchBarWithAutocomplete;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elmerio.model.appArchitecture.AppData;
import com.elmerio.model.singleton.AppSettingsHolder;
import com.elmerio.optique.R;
import com.elmerio.widgets.ElmerioIcons;
import com.elmerio.widgets.ElmerioTextView;

import app.core.utils.BackgroundFactory;
import app.common.ui.LayoutSize;
import com.elmerio.helpers.ViewUtils;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class SearchBarView extends LinearLayout {
   /**
    * These five fields are filled in the constructor from findViewById. A setter later replaces
    * only the field, not the child inside the inflated layout.
    */
   public ElmerioIcons btnQrCode;
   public ElmerioTextView cancel;
   public EditText etSearch;
   public ConstraintLayout loaderContainer;
   public ImageView progressBar;
   /**
    * Used in the constructor only for search_container; the other children are held in the fields
    * above.
    */
   public HashMap _$_findViewCache;
   public SearchBarView(Context context, AttributeSet attributeSet) {
      super(context, attributeSet);
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(attributeSet, "attributeSet");
      inflate(context, R.layout.view_search_bar, this);
      // Each lookup is checked right away, so a layout missing any of these ids fails construction
      // with an exception that names the failed call.
      View view = this.findViewById(R.id.etSearch);
      Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.etSearch)");
      this.etSearch = (EditText)view;
      view = this.findViewById(R.id.tvCancel);
      Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.tvCancel)");
      this.cancel = (ElmerioTextView)view;
      view = this.findViewById(R.id.loader_container);
      Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.loader_container)");
      this.loaderContainer = (ConstraintLayout)view;
      view = this.findViewById(R.id.progressBar);
      Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.progressBar)");
      this.progressBar = (ImageView)view;
      view = this.findViewById(R.id.btn_qr_code);
      Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.btn_qr_code)");
      this.btnQrCode = (ElmerioIcons)view;
      ElmerioTextView cancelView = this.cancel;
      AppData.AppBar appBar = AppSettingsHolder.Companion.getSingletonAppData().getAppBar();
      // The app bar settings may be absent, and so may their icon color; either case falls back to
      // the constant below.
      Long iconsColor = appBar != null ? appBar.getIconsColor() : null;
      long textColor;
      if (iconsColor != null) {
         textColor = iconsColor.longValue();
      } else {
         textColor = 4294967295L;
      }

      // Narrowing to int keeps the low 32 bits, so a color stored as an unsigned 32-bit long
      // becomes the matching signed color int.
      cancelView.setTextColor((int)textColor);
      if (this._$_findViewCache == null) {
         this._$_findViewCache = new HashMap();
      }

      // search_container is fetched through the same get, findViewById, put sequence that
      // findCachedViewById uses in the other views.
      view = (View)this._$_findViewCache.get(R.id.search_container);
      if (view == null) {
         view = this.findViewById(R.id.search_container);
         this._$_findViewCache.put(R.id.search_container, view);
      }

      LinearLayout searchContainer = (LinearLayout)view;
      GradientDrawable background;
      // With a joker color set, the box gets a 1 dp border in that color, 8 dp corners and a fill
      // through setColor. Otherwise it gets a borderless 8 dp rounded Color.WHITE shape.
      if (AppSettingsHolder.Companion.getInstance().isJokerColorSet$app_automation_appRelease()) {
         float radius = ViewUtils.dpToPxFloat(searchContainer, 8.0F);
         background = BackgroundFactory.rounded(GradientDrawable.RECTANGLE, ViewUtils.dpToPx(searchContainer, 1.0F), AppSettingsHolder.Companion.getInstance().getAppJokerColor$app_automation_appRelease(), radius);
         background.setColor(ColorStateList.valueOf(-1));
      } else {
         background = BackgroundFactory.create(0, 0, ViewUtils.dpToPxFloat(searchContainer, 8.0F), Color.WHITE);
      }

      searchContainer.setBackground(background);
      ViewUtils.applyFont(this.etSearch);
      // Inlined default-argument mask: width falls back to FILL, height to WRAP
      LayoutSize width;
      // 28 is binary 11100, so the 1 and 2 bits tested here and below are both clear and each test
      // takes its else branch.
      if ((28 & 1) != 0) {
         width = LayoutSize.NONE;
      } else {
         width = LayoutSize.FILL;
      }

      LayoutSize height;
      if ((28 & 2) != 0) {
         height = LayoutSize.NONE;
      } else {
         height = LayoutSize.WRAP;
      }

      Intrinsics.checkNotNullParameter(width, "width");
      Intrinsics.checkNotNullParameter(height, "height");
      // The weight of 0 means the bar claims no leftover space from a LinearLayout parent.
      this.setLayoutParams(new LinearLayout.LayoutParams(LayoutSize.NONE != width ? width.getValue() : 0, LayoutSize.NONE != height ? height.getValue() : 0, 0.0F));
      // The loader is set up after the layout params, with its default image.
      ViewUtils.setupLoader(this.progressBar);
   }

   /**
    * Each getter returns whatever the constructor or the matching setter last stored.
    */
   public final ElmerioIcons getBtn_qr_code() {
      return this.btnQrCode;
   }

   public final ElmerioTextView getCancel() {
      return this.cancel;
   }

   public final EditText getEtSearch() {
      return this.etSearch;
   }

   public final ConstraintLayout getLoaderContainer() {
      return this.loaderContainer;
   }

   public final ImageView getProgressBar() {
      return this.progressBar;
   }

   /**
    * Setters only reassign the field. Intrinsics throws on null, so none of these references can
    * be cleared through them.
    */
   public final void setBtn_qr_code(ElmerioIcons btnQrCode) {
      Intrinsics.checkNotNullParameter(btnQrCode, "<set-?>");
      this.btnQrCode = btnQrCode;
   }

   public final void setCancel(ElmerioTextView cancel) {
      Intrinsics.checkNotNullParameter(cancel, "<set-?>");
      this.cancel = cancel;
   }

   public final void setEtSearch(EditText etSearch) {
      Intrinsics.checkNotNullParameter(etSearch, "<set-?>");
      this.etSearch = etSearch;
   }

   public final void setLoaderContainer(ConstraintLayout loaderContainer) {
      Intrinsics.checkNotNullParameter(loaderContainer, "<set-?>");
      this.loaderContainer = loaderContainer;
   }

   public final void setProgressBar(ImageView progressBar) {
      Intrinsics.checkNotNullParameter(progressBar, "<set-?>");
      this.progressBar = progressBar;
   }
}
