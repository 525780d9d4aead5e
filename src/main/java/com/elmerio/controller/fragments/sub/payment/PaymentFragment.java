/*
 * Hosts a payment web page in a WebVuw whose inflated root is kept in PaymentViewModel, so a
 * recreated fragment view gets the same root and the page is not loaded again. onCreateView
 * inflates only when the view model holds no root and records this in isFirstCreate. Only on that
 * first pass, onViewCreated stores the URL from the arguments, loads it and attaches the
 * page-load, chrome, file-chooser and JavaScript bridge handlers. onActivityResult sends
 * file-picker results back to the pending web callback and pushes a picked location into the page
 * as a script event. onStart asks the host, through callback, to show the ads that match this
 * page, and onDestroyView asks it to hide them.
 */
package com.elmerio.controller.fragments.sub.payment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.ads.AdsManager;
import app.core.controller.fragments.sub.payment.PaymentChromeCallback;
import app.core.controller.fragments.sub.payment.PaymentEventHandler;
import app.core.controller.fragments.sub.payment.PaymentFileChooserHandler;
import app.core.controller.fragments.sub.payment.PaymentPageLoadHandler;
import app.core.events.AnalyticsTracker;
import app.core.view.web.FileChooserChromeClient;
import app.core.view.web.JavascriptResultCallback;
import app.core.view.web.PageLoadWebViewClient;

import com.elmerio.appTool.FragmentCallback;
import com.elmerio.controller.fragments.BaseFragment;
import com.elmerio.model.AdModel;
import com.elmerio.model.enums.FragmentFunctionType;
import com.elmerio.model.webEvents.ElmerioWebEventWithData;
import com.elmerio.view.webVuw.WebVuw;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PaymentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Builds the argument bundle whose keys onStart and onViewCreated read back.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Resolved on the first getViewModel call and scoped to this fragment, so every later call
     * returns the same PaymentViewModel instance.
     */
    public final Lazy viewModel;
    public long loadStartTime;
    /**
     * Set by onCreateView to true only when that call inflated a new root, which tells
     * onViewCreated to run the one-time setup.
     */
    public boolean isFirstCreate;
    public boolean isPaused;
    public boolean isResumed;
    /**
     * Maps view ids to views for findCachedView; it is cleared when the view is destroyed, so
     * lookups against a later view do not return stale entries.
     */
    public HashMap viewCache;

    /**
     * Holds the pending web file-chooser callback until onActivityResult answers it once and sets
     * it back to null.
     */
    public ValueCallback<Uri[]> filePathCallback;

    /**
     * Only wires up the lazy view-model lookup; the ViewModelProvider is not consulted until
     * getViewModel is first called.
     */
    public PaymentFragment() {
        final class ViewModelInitializer extends Lambda<PaymentViewModel> implements Function0<PaymentViewModel> {
            @Override
            public PaymentViewModel invoke() {
                ViewModel viewModel = new ViewModelProvider(PaymentFragment.this).get(PaymentViewModel.class);
                Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProvider(this).\u2026entViewModel::class.java)");
                return (PaymentViewModel) viewModel;
            }

            public ViewModelInitializer() {
                super(0);
            }
        }

        this.viewModel = LazyKt.lazy(new ViewModelInitializer());
    }

    @Override
    public void clearViews() {
        // Does nothing if no lookup has happened yet, because the map is created lazily.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    // Looks a view up once and keeps it by id until the cache is cleared.
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        // A miss, including an id whose earlier lookup stored null, falls through to a fresh
        // findViewById.
        if (view == null) {
            View view2 = getView();
            // With no fragment view (before creation or after destruction) this returns null and
            // caches nothing.
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    public final PaymentViewModel getViewModel() {
        return (PaymentViewModel) viewModel.getValue();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 answers the page's pending file chooser; every result code is
        // forwarded, and parseResult turns a cancel into null so the page learns that nothing was
        // picked.
        if (requestCode == 100) {
            ValueCallback<Uri[]> valueCallback = this.filePathCallback;
            if (valueCallback != null) {
                Uri[] uriArrParseResult = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                valueCallback.onReceiveValue(uriArrParseResult);
                // Cleared after one use so a later result cannot reach a request that has already
                // been answered.
                this.filePathCallback = null;
                Context context = getContext();
                if (context != null) {
                    AnalyticsTracker.logEvent("upload_transaction_image");
                }
            }
            // Returns for request code 100 even when no callback was waiting, so the location
            // branch below never sees this code.
            return;
        }
        // A location comes back only with RESULT_OK (-1) under request code 200, as a double array
        // extra named latLng.
        if (resultCode == -1 && requestCode == 200 && data != null) {
            double[] doubleArrayExtra = data.getDoubleArrayExtra("latLng");
            // Anything other than exactly two values is ignored, so index 0 is the latitude and
            // the last index, 1, is the longitude.
            if (doubleArrayExtra == null || doubleArrayExtra.length != 2) {
                return;
            }
            WebVuw webVuw = (WebVuw) findCachedView(com.elmerio.optique.R.id.theView);
            if (webVuw != null) {
                Intrinsics.checkNotNullExpressionValue(doubleArrayExtra, "theLatLng");
                if (doubleArrayExtra.length == 0) {
                    throw new NoSuchElementException("Array is empty.");
                }
                // The doubles use Java's default string form, so a value of 46.0 is written as
                // 46.0.
                String latLngJson = "{'lat':" + doubleArrayExtra[0] + ",'lng':" + doubleArrayExtra[doubleArrayExtra.length - 1] + "}";
                WebView webView = webVuw.webView;
                Object[] objArr = new Object[2];
                objArr[0] = "mobile::checkout.location-resolved";
                objArr[1] = latLngJson;
                // Gives Elmerio.event.createAndDispatch('mobile::checkout.location-resolved',
                // {'lat':24.7,'lng':46.6}). The second argument is inserted unquoted so the page
                // receives an object.
                String str = String.format("Elmerio.event.createAndDispatch('%s', %s)", Arrays.copyOf(objArr, 2));
                Intrinsics.checkNotNullExpressionValue(str, "java.lang.String.format(format, *args)");
                webView.evaluateJavascript(str, JavascriptResultCallback.INSTANCE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        if (getViewModel().rootView == null) {
            getViewModel().rootView = inflater.inflate(com.elmerio.optique.R.layout.fragment_payment, container, false);
            this.isFirstCreate = true;
        } else {
            this.isFirstCreate = false;
        }
        return getViewModel().rootView;
    }

    @Override
    public void onDestroyView() {
        // The host is asked to hide any ad shown for this page before the view cache is emptied.
        super.onDestroyView();
        FragmentCallback analyticsEvent = this.callback;
        if (analyticsEvent != null) {
            analyticsEvent.onFragmentFunction(FragmentFunctionType.HideAd, null);
        }
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The kept view holds this activity's context: a new activity (a rotation) inflates and
        // sets up its own.
        getViewModel().rootView = null;
    }

    @Override
    public void onRefresh() {
        WebVuw webVuw = (WebVuw) findCachedView(com.elmerio.optique.R.id.theView);
        if (webVuw != null) {
            webVuw.reload();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        for (AdModel adModel : AdsManager.getInstance().getAds(requireContext())) {
            String string = "payment";
            Bundle arguments = getArguments();
            // The page name is thankYou when the is_from_payment argument is true and payment
            // otherwise, including when there are no arguments.
            if (arguments != null ? arguments.getBoolean("is_from_payment", false) : false) {
                string = "thankYou";
            }
            List<String> pages = adModel.getPages();
            boolean inAllPages = pages != null ? pages.contains("all") : false;
            List<String> pages2 = adModel.getPages();
            boolean inCurrentPage = pages2 != null ? pages2.contains(string) : false;
            boolean notClosed = !adModel.getCloseIn().contains(string);
            // An ad is shown when its pages list contains all or the page name and its closeIn
            // list lacks that name; for example, pages [all] with closeIn [payment] is skipped on
            // the payment page but shown on thankYou.
            if (inAllPages || inCurrentPage) {
                if (notClosed) {
                    // The page name is stored on the ad before it is handed to the host.
                    adModel.setCurrentPage(string);
                    FragmentCallback analyticsEvent = this.callback;
                    if (analyticsEvent != null) {
                        analyticsEvent.onFragmentFunction(FragmentFunctionType.ShowAd, adModel);
                    }
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        if (this.isFirstCreate) {
            PaymentViewModel viewModel = getViewModel();
            Bundle arguments = getArguments();
            String string = arguments != null ? arguments.getString("payment_url") : null;
            // The payment_url argument must be present; checkNotNull throws when it is missing.
            Intrinsics.checkNotNull(string);
            Objects.requireNonNull(viewModel);
            viewModel.paymentUrl = string;
            WebVuw webVuw = (WebVuw) findCachedView(com.elmerio.optique.R.id.theView);
            Objects.requireNonNull(webVuw);
            // Makes this fragment the swipe-refresh listener, which routes the gesture to
            // onRefresh.
            webVuw.swipeRefresh.setOnRefreshListener(this);
            WebVuw webVuw2 = (WebVuw) findCachedView(com.elmerio.optique.R.id.theView);
            if (webVuw2 != null) {
                String str = getViewModel().paymentUrl;
                if (str == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("paymentUrl");
                    throw null;
                }
                webVuw2.load(str, null);
            }
            WebVuw webVuw3 = (WebVuw) findCachedView(com.elmerio.optique.R.id.theView);
            if (webVuw3 != null) {
                PaymentPageLoadHandler pageLoadHandler = new PaymentPageLoadHandler(this);
                webVuw3.webView.setWebViewClient(new PageLoadWebViewClient(webVuw3, pageLoadHandler));
            }
            WebVuw webVuw4 = (WebVuw) findCachedView(com.elmerio.optique.R.id.theView);
            if (webVuw4 != null) {
                PaymentChromeCallback chromeCallback = new PaymentChromeCallback(this);
                PaymentFileChooserHandler fileChooserHandler = new PaymentFileChooserHandler(this);
                webVuw4.webView.setWebChromeClient(new FileChooserChromeClient(chromeCallback, fileChooserHandler));
            }
            WebVuw webVuw5 = (WebVuw) findCachedView(com.elmerio.optique.R.id.theView);
            if (webVuw5 != null) {
                PaymentEventHandler eventHandler = new PaymentEventHandler(this);
                // The bridge is visible to page scripts as Android; the calls it receives are
                // passed to PaymentEventHandler.
                webVuw5.webView.addJavascriptInterface(new ElmerioWebEventWithData(eventHandler), "Android");
            }
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * the_title is written here but not read by this fragment.
         */
        public final Bundle createArguments(String title, String paymentUrl, boolean isFromPayment) {
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(paymentUrl, "paymentUrl");
            Bundle bundle = new Bundle();
            bundle.putString("the_title", title);
            bundle.putBoolean("is_from_payment", isFromPayment);
            bundle.putString("payment_url", paymentUrl);
            return bundle;
        }
    }
}
