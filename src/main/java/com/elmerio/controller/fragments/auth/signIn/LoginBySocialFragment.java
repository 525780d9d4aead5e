/*
 * Shows a social sign-in web page inside a WebView and turns the page's authorization event into a
 * stored session token. The page address comes lazily from the "url_page" fragment argument.
 * onViewCreated configures the WebView, loads that address with a Store-Identifier header, and
 * registers a JavaScript handler for web events. On success the token goes to AppSettingsHolder
 * and shared preferences, is posted as a sticky NotificationToken, and the host is asked to finish
 * through the fragment callback.
 */
package com.elmerio.controller.fragments.auth.signIn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import app.main.ui.fragments.auth.signin.SocialLoginWebViewClient;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.elmerio.appTool.FragmentCallback;
import com.elmerio.controller.fragments.BaseFragment;
import com.elmerio.helpers.ViewUtils;
import com.elmerio.model.enums.FragmentFunctionType;
import com.elmerio.model.eventBus.NotificationToken;
import com.elmerio.model.singleton.AppSettingsHolder;
import com.elmerio.model.webEvents.ElmerioWebEventWithData;
import com.elmerio.optique.R;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.greenrobot.eventbus.EventBus;

public final class LoginBySocialFragment extends BaseFragment {
    /**
     * Maps view ids to views found under getView(). It is created on first lookup and emptied by
     * clearViews, so it must not outlive the view hierarchy it was filled from.
     */
    public HashMap viewCache;
    /**
     * Holds the page URL, read from the arguments on the first getValue(). It stays null when
     * there are no arguments or no "url_page" entry.
     */
    public final Lazy pageUrl;

    public LoginBySocialFragment() {
        final class PageUrlInitializer extends Lambda<String> implements Function0<String> {
            @Override
            public String invoke() {
                Bundle arguments = LoginBySocialFragment.this.getArguments();
                return arguments != null ? arguments.getString("url_page") : null;
            }

            public PageUrlInitializer() {
                super(0);
            }
        }
        // NONE mode skips locking, so the value should be read on one thread; the code here reads
        // it only from onViewCreated.
        pageUrl = LazyKt.lazy(LazyThreadSafetyMode.NONE, new PageUrlInitializer());
    }

    @Override
    public void clearViews() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    // Caches view lookups by id
    public View _$_findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        // A cached null counts as a miss, so an id absent from the layout is looked up again on
        // every call.
        View view = (View) this.viewCache.get(id);
        if (view != null) {
            return view;
        }
        View rootView = getView();
        // Before onCreateView supplies a view, or after it is destroyed, there is no root, so the
        // lookup returns null and caches nothing.
        if (rootView == null) {
            return null;
        }
        View foundView = rootView.findViewById(id);
        this.viewCache.put(id, foundView);
        return foundView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_login_social, group, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        WebView webView = (WebView) _$_findCachedViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        WebSettings userAgentSettings = webView.getSettings();
        userAgentSettings.setUserAgentString("shopapp");
        WebSettings fileSettings = webView.getSettings();
        fileSettings.setAllowFileAccess(true);
        WebSettings encodingSettings = webView.getSettings();
        encodingSettings.setDefaultTextEncodingName("utf-8");
        WebSettings scriptSettings = webView.getSettings();
        scriptSettings.setJavaScriptEnabled(true);
        WebSettings windowSettings = webView.getSettings();
        windowSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        PageLoadListener pageListener = PageLoadListener.INSTANCE;
        WebView clientWebView = (WebView) _$_findCachedViewById(R.id.web_view);
        // The listener passed here is PageLoadListener, whose invoke does nothing.
        clientWebView.setWebViewClient(new SocialLoginWebViewClient(this, pageListener));
        String url = (String) pageUrl.getValue();
        // Without a URL nothing is loaded, but the JavaScript handler below is still registered.
        if (url != null) {
            Long id = AppSettingsHolder.Companion.getSingletonAppData().getId();
            // A missing store id is sent as 0, so the header is always present, e.g.
            // "Store-Identifier: 0".
            long storeId = id != null ? id.longValue() : 0L;
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Store-Identifier", String.valueOf(storeId));
            ((WebView) _$_findCachedViewById(R.id.web_view)).loadUrl(url, headers);
        }
        // Receives web events with their data; an instance is wrapped in ElmerioWebEventWithData
        // and exposed to page scripts under the name "Android".
        final class SocialEventHandler extends Lambda<Unit> implements Function2<String, String, Unit> {
            @Override
            public Unit invoke(String event, String data) {
                // Dispatch on the web event name; error messages are ignored
                int hashCode = event.hashCode();
                // The hash comparison only narrows the candidates; equals confirms the name, and
                // any other event falls through to return Unit.
                if (hashCode != -707539751) {
                    if (hashCode == -414702268) {
                        event.equals("mobile::social-error-message");
                    }
                } else if (event.equals("mobile::social-authorized")) {
                    // Expects data to be a JSON object whose "details" object carries a string
                    // "token".
                    JsonElement tokenElement = ViewUtils.fromJson(data, JsonObject.class)
                            .getAsJsonObject("details").get("token");
                    String newToken = tokenElement.getAsString();
                    FragmentActivity activity = LoginBySocialFragment.this.getActivity();
                    // If the fragment has no activity, the token is neither stored nor posted and
                    // the fragment does not finish.
                    if (activity != null) {
                        AppSettingsHolder.Companion.setToken(newToken);
                        ViewUtils.getPrefsEditor(activity).putString("token", newToken)
                                .putLong("token_time", System.currentTimeMillis()).apply();
                        // Sticky posting keeps the event for subscribers that register after this
                        // call.
                        EventBus.getDefault().postSticky(new NotificationToken(newToken));
                        FragmentCallback callback = LoginBySocialFragment.this.callback;
                        if (callback != null) {
                            callback.onFragmentFunction(FragmentFunctionType.Finish, null);
                        }
                    }
                }
                return Unit.INSTANCE;
            }

            public SocialEventHandler() {
                super(2);
            }
        }
        ((WebView) _$_findCachedViewById(R.id.web_view))
                .addJavascriptInterface(new ElmerioWebEventWithData(new SocialEventHandler()), "Android");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();
    }
}
