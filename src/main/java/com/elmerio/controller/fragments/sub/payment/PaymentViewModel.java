/*
 * Keeps the payment fragment's root view and URL while the fragment is recreated.
 */
package com.elmerio.controller.fragments.sub.payment;

import android.view.View;

import androidx.lifecycle.ViewModel;

public final class PaymentViewModel extends ViewModel {
    public View rootView;
    public String paymentUrl;

}
