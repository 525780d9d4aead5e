/*
 * Lists eighteen named function types, covering titles, logos, toasts, badges, ads, loaders, cart
 * navigation and finishing.
 */
package com.elmerio.model.enums;

public enum FragmentFunctionType {
    OpenAuthActivity,
    UserFinishPayment,
    SetTitle,
    SetLogo,
    SetUpActionBar,
    Finish,
    ShowElmerioSuccessToast,
    ShowElmerioFailedToast,
    UpdateBadgeCounter,
    UpdateProfile,
    OpenExternalURL,
    ShowAd,
    HideAd,
    TEL,
    ShowLoader,
    HideLoader,
    CartAssign,
    NavigateToCartFragment,
}
