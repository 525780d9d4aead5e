/*
 * Keeps app-wide appearance and configuration values, such as six colors, a font file, an API base
 * URL, two registration flags, product display styles and a device id. It also keeps three
 * class-level values: the current AppData, a currency code and a token. Callers reach the one
 * shared instance through Companion.getInstance, which reads a kotlin Lazy whose initializer,
 * HolderInstanceProvider, returns the object created when the nested Holder class initializes.
 * Instance values change through their setters, while the three class-level values are read and
 * written only through Companion.
 */
package com.elmerio.model.singleton;

import android.graphics.Color;

import com.elmerio.model.appArchitecture.AppData;
import com.elmerio.model.appArchitecture.ComponentsStyle;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AppSettingsHolder {

    /**
     * appStoreId has no initializer, so this returns null until its setter stores a value, and
     * that setter also accepts null.
     */
    public String getAppStoreId$app_automation_appRelease() {
        return appStoreId;
    }

    public void setAppStoreId$app_automation_appRelease(String appStoreId) {
        this.appStoreId = appStoreId;
    }

    /**
     * Built with kotlin's default synchronized lazy, so HolderInstanceProvider runs at most once,
     * on the first getValue, and every later read returns the cached AppSettingsHolder.
     */
    private static final Lazy instance$delegate = LazyKt.lazy(HolderInstanceProvider.INSTANCE);

    private String appStoreId;

    /**
     * Colors are packed ARGB ints in the form android.graphics.Color uses; all six start as opaque
     * white until a setter replaces them.
     */
    private int appColor = Color.WHITE;

    private int actionBarColor = Color.WHITE;
    private int iconColor = Color.WHITE;

    /**
     * Font file name used until its setter replaces it; that setter throws on null, so this field
     * is never null.
     */
    private String appFont = "DINNextLTArabic-Regular.ttf";

    private int appJokerColor = Color.WHITE;

    private int textJokerColor = Color.WHITE;

    private int btnBackGroundColor = Color.WHITE;

    /**
     * Default API root, kept until its setter replaces it; like the font, it cannot be set to
     * null.
     */
    private String baseUrl = "https://store.example/api/v1/";

    /**
     * Both registration flags start false until their setters change them.
     */
    private boolean isEmailRequiredForRegistration;

    private boolean isAllowAuthViaMobile;

    /**
     * Display style defaults; each of the three setters for these throws on null, so their getters
     * always return a value.
     */
    private ComponentsStyle.ProductDetailsImageSize productDetailsImageSize = ComponentsStyle.ProductDetailsImageSize.large;

    private ComponentsStyle.IndicatorType sliderIndicatorType = ComponentsStyle.IndicatorType.dotedAnimation;

    private ComponentsStyle.ProductCellStyle productCellStyleStyle = new ComponentsStyle.ProductCellStyle();

    /**
     * Has no default, so it is null until its setter runs, and that setter accepts null.
     */
    private  String deviceId ;

    private boolean isJokerColorSet;

    private boolean isMainActivityLife;
    public static final Companion Companion = new Companion(null);

    /**
     * Created during class initialization and replaceable only through
     * Companion.setSingletonAppData, which rejects null, so Companion.getSingletonAppData never
     * returns null.
     */
    private static AppData singletonAppData = new AppData();

    /**
     * Currency code shared by all callers; setCurrency rejects null, so this value is never null.
     */
    private static String currency = "SAR";

    /**
     * Null until Companion.setToken runs; that setter has no null check, so passing null clears
     * the token.
     */
    private static String token;

   public int getActionBarColor$app_automation_appRelease() {
        return actionBarColor;
    }

    public int getAppColor$app_automation_appRelease() {
        return appColor;
    }

    public String getAppFont$app_automation_appRelease() {
        return appFont;
    }

    public int getAppJokerColor$app_automation_appRelease() {
        return appJokerColor;
    }

    public String getBaseUrl$app_automation_appRelease() {
        return baseUrl;
    }

    public int getBtnBackGroundColor$app_automation_appRelease() {
        return btnBackGroundColor;
    }

    public String getDeviceId$app_automation_appRelease() {
        return deviceId;
    }

    public int getIconColor$app_automation_appRelease() {
        return iconColor;
    }

    public ComponentsStyle.ProductCellStyle getProductCellStyleStyle$app_automation_appRelease() {
        return productCellStyleStyle;
    }

    public ComponentsStyle.ProductDetailsImageSize getProductDetailsImageSize$app_automation_appRelease() {
        return productDetailsImageSize;
    }

    public ComponentsStyle.IndicatorType getSliderIndicatorType$app_automation_appRelease() {
        return sliderIndicatorType;
    }

    public int getTextJokerColor$app_automation_appRelease() {
        return textJokerColor;
    }

    public boolean isAllowAuthViaMobile$app_automation_appRelease() {
        return isAllowAuthViaMobile;
    }

    public boolean isEmailRequiredForRegistration$app_automation_appRelease() {
        return isEmailRequiredForRegistration;
    }

    public boolean isJokerColorSet$app_automation_appRelease() {
        return isJokerColorSet;
    }

    public boolean isMainActivityLife$app_automation_appRelease() {
        return isMainActivityLife;
    }

    public void setActionBarColor$app_automation_appRelease(int actionBarColor) {
        this.actionBarColor = actionBarColor;
    }

    public void setAllowAuthViaMobile$app_automation_appRelease(boolean allowAuthViaMobile) {
        isAllowAuthViaMobile = allowAuthViaMobile;
    }

    public void setAppColor$app_automation_appRelease(int appColor) {
        this.appColor = appColor;
    }

    public void setAppFont$app_automation_appRelease(String appFont) {
        // checkNotNullParameter throws when the argument is null, before the assignment, so the
        // previous font stays in place.
        Intrinsics.checkNotNullParameter(appFont, "<set-?>");
        this.appFont = appFont;
    }

    public void setAppJokerColor$app_automation_appRelease(int appJokerColor) {
        this.appJokerColor = appJokerColor;
    }

    public void setBaseUrl$app_automation_appRelease(String baseUrl) {
        Intrinsics.checkNotNullParameter(baseUrl, "<set-?>");
        this.baseUrl = baseUrl;
    }

    public void setBtnBackGroundColor$app_automation_appRelease(int btnBackGroundColor) {
        this.btnBackGroundColor = btnBackGroundColor;
    }

    public void setDeviceId$app_automation_appRelease(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEmailRequiredForRegistration$app_automation_appRelease(boolean emailRequiredForRegistration) {
        isEmailRequiredForRegistration = emailRequiredForRegistration;
    }

    public void setIconColor$app_automation_appRelease(int iconColor) {
        this.iconColor = iconColor;
    }

    public void setJokerColorSet$app_automation_appRelease(boolean jokerColorSet) {
        isJokerColorSet = jokerColorSet;
    }

    public void setMainActivityLife$app_automation_appRelease(boolean mainActivityLife) {
        isMainActivityLife = mainActivityLife;
    }

    public void setProductCellStyleStyle$app_automation_appRelease(ComponentsStyle.ProductCellStyle productCellStyleStyle) {
        Intrinsics.checkNotNullParameter(productCellStyleStyle, "<set-?>");
        this.productCellStyleStyle = productCellStyleStyle;
    }

    public void setProductDetailsImageSize$app_automation_appRelease(ComponentsStyle.ProductDetailsImageSize productDetailsImageSize) {
        Intrinsics.checkNotNullParameter(productDetailsImageSize, "<set-?>");
        this.productDetailsImageSize = productDetailsImageSize;
    }

    public void setSliderIndicatorType$app_automation_appRelease(ComponentsStyle.IndicatorType indicatorType) {
        Intrinsics.checkNotNullParameter(indicatorType, "<set-?>");
        this.sliderIndicatorType = indicatorType;
    }

    public void setTextJokerColor$app_automation_appRelease(int textJokerColor) {
        this.textJokerColor = textJokerColor;
    }

    /**
     * The JVM initializes this class once, on first use, and creates the single AppSettingsHolder
     * at that point; HolderInstanceProvider reaches it through Holder.INSTANCE.
     */
    public static final class Holder {
        public static final Holder INSTANCE = new Holder();
        private static final AppSettingsHolder instance = new AppSettingsHolder();

        private Holder() {

        }

        public final AppSettingsHolder getInstance() {
            return instance;
        }
    }

    public static final class Companion {
        private Companion() {}

        public final AppSettingsHolder getInstance() {
            // The first getValue runs HolderInstanceProvider and caches its result; the cast is
            // needed because the Lazy field is declared without a type argument.
            final Lazy lazy = AppSettingsHolder.instance$delegate;
            final Companion companion = AppSettingsHolder.Companion;
            return (AppSettingsHolder)lazy.getValue();
        }



        public final AppData getSingletonAppData() {
            return AppSettingsHolder.singletonAppData;
        }

        public final String getCurrency() {
            return AppSettingsHolder.currency;
        }

        public final String getToken() {
            return AppSettingsHolder.token;
        }


        public final void setCurrency(String currency) {
            Intrinsics.checkNotNullParameter(currency, "<set-?>");
            AppSettingsHolder.currency = currency;
        }

        public final void setSingletonAppData(AppData appData) {
            Intrinsics.checkNotNullParameter(appData, "<set-?>");
            AppSettingsHolder.singletonAppData = appData;
        }

        public final void setToken( String token) {
            AppSettingsHolder.token = token;
        }


        /**
         * Forwards to the private constructor and ignores the marker; the class passes null for it
         * when building Companion.
         */
        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
