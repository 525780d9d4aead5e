/*
 * Email entry row built in code: an EditText and an icon TextView placed side by side. A
 * TextWatcher on the input sends each new text to the optional onStringChanged callback. It then
 * tests the text against Patterns.EMAIL_ADDRESS, recolors the icon and stores the outcome in
 * validEmail. Callers set the callback through its setter and reach the input and icon through the
 * getters.
 */
package com.elmerio.view.authentication.commonViews;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.ui.LayoutFactory;
import com.elmerio.helpers.ViewUtils;
import app.common.ui.LayoutSize;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AuthEmailInput extends LinearLayout {
   public Function1<? super String, Unit> onStringChanged;
   public boolean validEmail;
   public final EditText etInput;
   public final TextView tvIcon;

   public AuthEmailInput(Context context, AttributeSet attributeSet) {
      super(context, attributeSet);
      Intrinsics.checkNotNullParameter(context, "context");
      EditText editText = new EditText(context);
      editText.setHintTextColor(-7829368);
      editText.setTextSize(12.0F);
      editText.setIncludeFontPadding(false);
      editText.setHint("your@email.com");
      editText.setBackground(null);
      // setTextCursorDrawable exists only from API 29, so older devices keep the default cursor.
      if (Build.VERSION.SDK_INT >= 29) {
         editText.setTextCursorDrawable(null);
      }
      editText.setTextColor(-7829368);
      // TYPE_TEXT_VARIATION_EMAIL_ADDRESS
      editText.setInputType(32);
      ViewUtils.applyFont(editText);
      editText.setGravity(17);
      editText.setTextAlignment(3);
      int padding = ViewUtils.dpToPx(editText, 12.0F);
      editText.setPadding(padding, 0, padding, 0);
      LayoutFactory factory = LayoutFactory.INSTANCE;
      LayoutSize fill = LayoutSize.FILL;
      LinearLayout.LayoutParams inputParams = LayoutFactory.linearParams(LayoutSize.NONE, fill, 0, 0, 0.9F);
      editText.setTextDirection(4);
      // Adds 5 dp of space on the input's left after the factory has built its params.
      inputParams.setMargins(ViewUtils.dpToPx(editText, 5.0F), 0, 0, 0);
      editText.setLayoutParams(inputParams);
      this.etInput = editText;

      TextView iconView = new TextView(context);
      // The icon font is loaded from the assets folder at fonts/sallaicons.ttf each time a view is
      // built.
      Typeface typeface = Typeface.create(Typeface.createFromAsset(context.getAssets(),
              new StringBuilder().append("fonts/").append("sallaicons.ttf").toString()), 0);
      iconView.setTypeface(typeface);
      // The icon is a font glyph, so its text color alone shows the validation state.
      iconView.setText(ViewUtils.iconText(60059));
      iconView.setTextColor(-7829368);
      iconView.setTextSize(14.0F);
      iconView.setGravity(17);
      LinearLayout.LayoutParams iconParams = LayoutFactory.linearParams(LayoutSize.NONE, fill, 0, 0, 0.1F);
      iconParams.setMargins(0, 0, ViewUtils.dpToPx(iconView, 2.0F), 0);
      iconView.setLayoutParams(iconParams);
      this.tvIcon = iconView;

      // Adding the views in this order puts the input first and the icon second in the row.
      addView(this.etInput);
      addView(this.tvIcon);
      // afterTextChanged runs after every change, including text set from code, so validation and
      // the callback follow any new content.
      this.etInput.addTextChangedListener(new TextWatcher() {
         @Override
         public void afterTextChanged(Editable editable) {
            // The callback runs before validation, so validEmail still holds the previous result
            // while it executes.
            if (editable != null) {
               String text = editable.toString();
               Function1<String, Unit> listener = AuthEmailInput.this.getOnStringChanged$app_automation_appRelease();
               if (listener != null) {
                  listener.invoke(text);
               }
            }
            if (editable != null) {
               CharSequence text = editable.toString();
               boolean valid = true;
               // The icon turns green for a valid address and stays gray otherwise
               if (text.length() > 0) {
                  if (!TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
                     AuthEmailInput.this.getTvIcon$app_automation_appRelease().setTextColor(-12470955);
                  } else {
                     AuthEmailInput.this.getTvIcon$app_automation_appRelease().setTextColor(-7829368);
                     valid = false;
                  }
               } else {
                  AuthEmailInput.this.getTvIcon$app_automation_appRelease().setTextColor(-7829368);
                  valid = false;
               }
               // The field is written on every change, so after any edit it matches the current
               // text; before the first edit it keeps the boolean default false.
               AuthEmailInput.this.setValidEmail$app_automation_appRelease(valid);
            }
         }

         @Override
         public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

         @Override
         public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
      });
   }

   public final EditText getEtInput$app_automation_appRelease() {
      return this.etInput;
   }

   /**
    * Casts back to the narrower function type. The value may be null, which the watcher checks
    * before invoking it.
    */
   public final Function1<String, Unit> getOnStringChanged$app_automation_appRelease() {
      return (Function1<String, Unit>) this.onStringChanged;
   }

   public final TextView getTvIcon$app_automation_appRelease() {
      return this.tvIcon;
   }

   /**
    * Passing null removes the callback; the watcher then skips the call.
    */
   public final void setOnStringChanged$app_automation_appRelease(Function1<? super String, Unit> onStringChanged) {
      this.onStringChanged = onStringChanged;
   }

   public final void setValidEmail$app_automation_appRelease(boolean validEmail) {
      this.validEmail = validEmail;
   }
}
