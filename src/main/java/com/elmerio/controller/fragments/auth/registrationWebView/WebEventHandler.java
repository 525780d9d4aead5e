/*
 * Handles events from the registration page, each given as an event name and a JSON string. An
 * alert event shows the text at details.message as a success toast through the fragment's
 * callback. The registration success event pops the back stack of the web view's NavController.
 * Other events are ignored, and each call returns Unit.
 */
package com.elmerio.controller.fragments.auth.registrationWebView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.elmerio.appTool.FragmentCallback;
import com.elmerio.helpers.ViewUtils;
import com.elmerio.model.enums.FragmentFunctionType;
import com.elmerio.view.webVuw.WebVuw;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class WebEventHandler extends Lambda<Unit> implements Function2<String, String, Unit> {
    public final RegistrationWebViewFragment fragment;
    public final WebVuw webView;

    public WebEventHandler(WebVuw webVuw, RegistrationWebViewFragment registrationWebViewFragment) {
        super(2);
        this.webView = webVuw;
        this.fragment = registrationWebViewFragment;
    }

    @Override
    public Unit invoke(String event, String data) {
        int hashCode = event.hashCode();
        // The hash codes are checked first and equals then confirms the name. A different string
        // with a colliding hash falls through unhandled.
        if (hashCode != -1460271434) {
            if (hashCode == 2123297732 && event.equals("user-web-view-alerts")) {
                JsonObject jsonObject = ViewUtils.fromJson(data, JsonObject.class);
                JsonElement jsonElement = jsonObject.getAsJsonObject("details").get("message");
                // A JSON null message shows nothing, and nothing is shown either when the fragment
                // has no callback.
                if (!jsonElement.isJsonNull()) {
                    JsonElement jsonElement2 = jsonObject.getAsJsonObject("details").get("message");
                    String asString = jsonElement2.getAsString();
                    if (asString != null) {
                        FragmentCallback it = this.fragment.callback;
                        if (it != null) {
                            it.onFragmentFunction(FragmentFunctionType.ShowElmerioSuccessToast, asString);
                        }
                    }
                }
            }
        } else if (event.equals("auth::registration.success")) {
            // The controller is found from the web view's place in the view hierarchy. Popping it
            // leaves the registration page.
            NavController controller = Navigation.findNavController(this.webView);
            controller.popBackStack();
        }
        return Unit.INSTANCE;
    }
}
