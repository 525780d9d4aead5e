/*
 * Composite phone-number field that pairs a CountryCodePicker, built in code rather than inflated,
 * with the edit text from the view_mobile_input layout. The picker is registered with the edit
 * text, so each text change asks it whether the full number is valid, stores the answer in
 * validMobile and tints the check icon. Tapping the country code label or the arrow opens the
 * picker dialog. Choosing a country rewrites countryIso, countryKey and the code label. getData
 * passes the ISO code, the plus-prefixed key and the national part from getMobileNo to the
 * argOnClickSubmit callback, if one is set.
 */
package com.elmerio.view.commonViews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.hbb20.CountryCodePicker;
import com.elmerio.model.singleton.AppSettingsHolder;
import com.elmerio.optique.R;
import com.elmerio.widgets.ElmerioEditText;
import com.elmerio.widgets.ElmerioIcons;
import com.elmerio.widgets.ElmerioTextView;

import app.common.ui.LayoutSize;
import com.elmerio.helpers.ViewUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class MobileInputView extends ConstraintLayout implements View.OnClickListener {

    /**
     * These defaults match the country the picker is set to in the constructor. They change only
     * through the picker's country listener or the setters below.
     */
    public String countryIso = "SA";
    public String countryKey = "+966";

    public ElmerioTextView countryCodeView;
    public ElmerioEditText mobileEditText;
    public ElmerioIcons arrowDownIcon;
    public ElmerioIcons checkIcon;
    /**
     * Created in the constructor instead of being looked up in the layout, so it is never null. It
     * is not added to this view hierarchy here and is used only for its dialog and number checks.
     */
    public final CountryCodePicker countryCodePicker;
    /**
     * The TextWatcher keeps this in step with the text, so it reflects only the last edit.
     * setValidMobile can override it until the next edit.
     */
    public boolean validMobile;
    /**
     * Receives (countryIso, countryKey, mobile number) when getData is called. If it is null,
     * getData does nothing.
     */
    public Function3<? super String, ? super String, ? super String, Unit> argOnClickSubmit;

    public MobileInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        countryCodePicker = new CountryCodePicker(context);
        countryCodePicker.setDialogBackgroundColor(Color.WHITE);
        // The dialog font uses the app-wide font name from AppSettingsHolder, loaded from the
        // assets fonts folder and then re-wrapped in NORMAL style.
        String fontName = AppSettingsHolder.Companion.getInstance().getAppFont$app_automation_appRelease();

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
        typeface = Typeface.create(typeface, Typeface.NORMAL);
        countryCodePicker.setDialogTypeFace(typeface);

        inflate(context, R.layout.view_mobile_input, this);
        LayoutSize width = LayoutSize.FILL;
        LayoutSize height = LayoutSize.WRAP;
        // LayoutSize.NONE maps to 0 pixels; any other size uses the enum's own value, here FILL
        // for width and WRAP for height.
        ConstraintLayout.LayoutParams _params = new ConstraintLayout.LayoutParams((width == LayoutSize.NONE) ? 0 : width.getValue(), (height == LayoutSize.NONE) ? 0 : height.getValue());
        setLayoutParams(_params );

        // Each lookup is null if the layout lacks the id, which is why every later use of these
        // views is guarded.
        countryCodeView = findViewById(R.id.country_code);
        mobileEditText = findViewById(R.id.et_mobile);
        arrowDownIcon = findViewById(R.id.icon_arrow_down);
        checkIcon = findViewById(R.id.check_icon);

        if (mobileEditText != null) {
            mobileEditText.setBackground(null);
        }

        if (countryCodeView != null) {
            countryCodeView.setOnClickListener(this);
        }
        if (arrowDownIcon != null) {
            arrowDownIcon.setOnClickListener(this);
        }

        //Configure CountryCodePicker
        countryCodePicker.setCountryForPhoneCode(966);
        // The phone code and the name code select the same starting country as the field defaults.
        // The preference string lists the preferred countries for the dialog.
        countryCodePicker.setDefaultCountryUsingNameCode("SA");
        countryCodePicker.setCountryPreference("SA,US");
       countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                countryIso = countryCodePicker.getSelectedCountryNameCode();
                // The key gets a leading plus, so code 44 gives "+44", while the label below shows
                // the bare code.
                countryKey ="+"+countryCodePicker.getSelectedCountryCode();
                if (countryCodeView != null) {
                    countryCodeView.setText(String.format("%s",countryCodePicker.getSelectedCountryCode()));
                }

            }
        });
        // Linking the edit text lets the picker build getFullNumber and answer isValidFullNumber
        // from the typed digits plus the selected code.
        countryCodePicker.registerCarrierNumberEditText(mobileEditText);

        if (mobileEditText != null) {
            mobileEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Tint the check icon by whether the picker accepts the entered number
                    if(countryCodePicker.isValidFullNumber()){
                        // The flag is set before the null check, so validation still tracks the
                        // text when the layout has no check icon.
                        validMobile = true;
                        if(checkIcon == null) return;
                        checkIcon.setTextColor(ViewUtils.getColor(MobileInputView.this, R.color.green));
                    }else{
                        validMobile = false;
                        if(checkIcon == null) return;
                        checkIcon.setTextColor(Color.GRAY);
                    }
                }
            });
        }

    }


    public CountryCodePicker getCountryCodePicker$app_automation_appRelease() {
        return this.countryCodePicker;
    }

    public String getCountryIso$app_automation_appRelease() {
        return this.countryIso;
    }

    public String getCountryKey$app_automation_appRelease() {
        return this.countryKey;
    }

    public void setValidMobile$app_automation_appRelease(boolean z) {
        this.validMobile = z;
    }

    /**
     * Strips as many leading characters as the selected code has: full number 447000 with code 44
     * gives 7000. Null values from the picker count as empty strings.
     */
    public String getMobileNo() {
        String substring;
        String fullNumber = this.countryCodePicker.getFullNumber();
        String countryCode = "";
        if (fullNumber == null) {
            fullNumber = "";
        }
        String selectedCountryCode = this.countryCodePicker.getSelectedCountryCode();
        if (selectedCountryCode != null) {
            countryCode = selectedCountryCode;
        }
        // The full number starts with the country code; strip it off
        int startIndex = countryCode.length();
        substring = fullNumber.substring(startIndex);
        return substring;
    }

    @Override
    public void onClick (View view){
        // The code label and the arrow both route here, so either click opens the same country
        // dialog.
        countryCodePicker.launchCountrySelectionDialog(null);
    }
    public Function3<String, String, String, Unit> getArgOnClickSubmit$app_automation_appRelease() {
        // Unchecked cast that narrows the stored callback's wildcard type to exact String
        // parameters.
        return (Function3<String, String, String, Unit>) this.argOnClickSubmit;
    }

    public void setArgOnClickSubmit$app_automation_appRelease(Function3<? super String, ? super String, ? super String, Unit> onClickSubmitListener) {
        this.argOnClickSubmit = onClickSubmitListener;
    }

    public void setCountryIso$app_automation_appRelease(String str) {
        this.countryIso = str;
    }

    public void setCountryKey$app_automation_appRelease(String str) {
        this.countryKey = str;
    }

    /**
     * Despite returning nothing, this is the submit path. It computes the mobile number at call
     * time and passes it to the callback together with the current country fields.
     */
    public void getData$app_automation_appRelease() {
        Function3<? super String, ? super String, ? super String, Unit> onClickSubmitListener = argOnClickSubmit;
        if (onClickSubmitListener != null) {
            Unit unit = onClickSubmitListener.invoke(countryIso,countryKey,getMobileNo());
        }

    }
}
