/*
 * Drives sign-in, registration and contact changes end to end under Robolectric: each test starts
 * MainActivity, mostly follows the drawer's log-in link into AuthActivity, fills views by id, and
 * waits with StoreStub.await while the stub server's replies move the screens on. The one-time
 * codes are read back from the stub through otp, so the tests type exactly the code the stub sent.
 * The static signIn controller is set by openSignIn and read by rotate, so rotate only works after
 * openSignIn in the same test. Success is judged by the auth activity finishing with RESULT_OK, by
 * toasts, and by the saved "token" preference matching AppSettingsHolder's token.
 */
package com.elmerio;

import static com.elmerio.StoreStub.awaitToast;
import static com.elmerio.StoreStub.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.PreferenceManager;

import com.chaos.view.PinView;
import com.common.storage.UserStorage;
import com.elmerio.controller.activities.authActivity.AuthActivity;
import com.elmerio.controller.activities.mainActivity.MainActivity;
import com.elmerio.controller.activities.mainActivity.UpdateMobileDialog;
import com.elmerio.controller.fragments.auth.registerUser.RegisterUserFragment;
import com.elmerio.controller.fragments.auth.registrationWebView.RegistrationWebViewFragment;
import com.elmerio.controller.fragments.auth.signIn.LoginBySocialFragment;
import com.elmerio.controller.fragments.auth.signIn.SignInFragment;
import com.elmerio.controller.fragments.auth.signIn.views.TabContainer;
import com.elmerio.controller.fragments.auth.updateUserInfo.UpdateUserInfoFragment;
import com.elmerio.controller.fragments.auth.verificationCode.VerificationCodeFragment;
import com.elmerio.controller.fragments.auth.verificationCode.views.ResendContainer;
import com.elmerio.helpers.ViewUtils;
import com.elmerio.model.User;
import com.elmerio.model.singleton.AppSettingsHolder;
import com.elmerio.optique.R;
import com.elmerio.view.authentication.commonViews.AuthEmailInput;
import com.elmerio.model.webEvents.ElmerioWebEventWithData;
import com.elmerio.view.commonViews.MobileInputView;
import com.elmerio.view.webVuw.WebVuw;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import stubserver.StoreServer;

/** Signing in, registering and changing the phone or e-mail, from MainActivity against the store stub. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AuthTest extends StoreTest {
    /**
     * Reads the saved session token from the default shared preferences; the null default means no
     * session is saved under "token".
     */
    private static String token() {
        return PreferenceManager.getDefaultSharedPreferences(context()).getString("token", null);
    }

    /** The app started as a guest, who taps the drawer's log-in link: the sign-in screens. */
    private static AuthActivity openSignIn(MainActivity main) throws Exception {
        // The drawer's profile link may not exist yet right after setup, so the click waits for
        // it.
        StoreStub.await(() -> main.findViewById(R.id.tv_show_profile) != null);
        main.findViewById(R.id.tv_show_profile).performClick();
        // The link starts AuthActivity for a result. Robolectric only records the intent and does
        // not launch it, so the test builds the activity itself from the captured intent.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AuthActivity.REQUEST, started.requestCode);
        // Kept in the static field so rotate can later recreate this same sign-in activity.
        signIn = Robolectric.buildActivity(AuthActivity.class, started.intent).setup().visible();
        return signIn.get();
    }

    /**
     * Written by each openSignIn and read by rotate; until the next openSignIn it still holds the
     * previous controller.
     */
    private static ActivityController<AuthActivity> signIn;

    /** The sign-in activity made anew as a rotation makes it, once it shows [screen] on a view of its own. */
    private static AuthActivity rotate(Class<?> screen) throws InterruptedException {
        // recreate tears the activity down and rebuilds it as a configuration change does, so the
        // returned instance is a new object.
        AuthActivity activity = signIn.recreate().get();
        awaitScreen(activity, screen);
        // The shown screen's view must be inflated on the new activity. A view still bound to the
        // old, destroyed activity would fail this check.
        assertSame(activity, current(activity).requireView().getContext());
        return activity;
    }

    private static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    private static Fragment current(AuthActivity activity) {
        // Runs pending main-looper tasks so that fragment transactions started by navigation are
        // committed before the lookup.
        ShadowLooper.idleMainLooper();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.auth_nav_host);
        // The shown screen is the nav host's primary navigation fragment. It can be null before
        // the first destination, and awaitScreen's isInstance then simply reads false.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static void awaitScreen(AuthActivity activity, Class<?> screen) throws InterruptedException {
        StoreStub.await(() -> screen.isInstance(current(activity)));
    }

    /** Types the code the stub sent to [to] into the code screen. */
    private void typeCode(AuthActivity activity, String to) throws Exception {
        // The code is sent by an asynchronous request, so this first waits for the code screen,
        // then types the stub's last code for that address.
        awaitScreen(activity, VerificationCodeFragment.class);
        ((PinView) activity.findViewById(R.id.pin_view)).setText(otp(to, "code"));
    }

    /**
     * Switches to the e-mail tab so the e-mail field is in use, then submits with the shared next
     * button.
     */
    private static void signInByEmail(AuthActivity activity, String email) {
        ((TabContainer) activity.findViewById(R.id.tab_view)).emailView.performClick();
        ((AuthEmailInput) activity.findViewById(R.id.et_email)).etInput.setText(email);
        activity.findViewById(R.id.btn_next).performClick();
    }

    @Test
    public void signInByEmailRefusesAWrongCodeThenSignsInAndShowsTheCustomer() throws Exception {
        // A wrong code is refused first, then the right one signs in and the drawer shows the
        // customer.
        MainActivity main = startMain();
        AuthActivity auth = openSignIn(main);
        signInByEmail(auth, "sara@example.com");
        awaitScreen(auth, VerificationCodeFragment.class);
        // Read after the code screen shows, so the stub has already recorded the code for this
        // address.
        String code = otp("sara@example.com", "code");
        ((PinView) auth.findViewById(R.id.pin_view)).setText(code.charAt(0) == '1' ? "2" + code.substring(1) : "1" + code.substring(1));
        // A wrong code only shows an error; the code screen stays so the right code can be typed
        // next.
        awaitToast("The code is wrong");
        // A refused code must leave no session token behind.
        assertNull(token());

        ((PinView) auth.findViewById(R.id.pin_view)).setText(code);
        // On the right code the auth activity finishes itself, and the wait polls for that.
        StoreStub.await(auth::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        // The saved preference and the in-memory holder must agree on the new token.
        assertEquals(token(), AppSettingsHolder.Companion.getToken());
        // Results do not travel between activities here, so the OK result is handed to
        // MainActivity by hand, as its result callback would receive it. The drawer then shows the
        // name the stub holds for this customer.
        shadowOf(main).receiveResult(new Intent(main, AuthActivity.class), Activity.RESULT_OK, null);
        StoreStub.await(() -> "Sara Ali".equals(((TextView) main.findViewById(R.id.tv_fullname)).getText().toString()));
    }

    @Test
    public void anEmptyEmailIsRefusedOnTheSignInScreen() throws Exception {
        AuthActivity auth = openSignIn(startMain());
        signInByEmail(auth, "");
        // Checked without waiting, so the refusal toast must be shown within the click itself.
        assertEquals("The e-mail is not valid", ShadowToast.getTextOfLatestToast());
        // The refused e-mail leaves the sign-in screen in place.
        assertTrue(current(auth) instanceof SignInFragment);
    }

    @Test
    public void signInByMobileStartsOnTheMobileTab() throws Exception {
        // No tab is clicked: the mobile input is used as the screen first shows it.
        AuthActivity auth = openSignIn(startMain());
        ((MobileInputView) auth.findViewById(R.id.auth_mobile_input)).mobileEditText.setText("501234567");
        auth.findViewById(R.id.btn_next).performClick();
        awaitScreen(auth, VerificationCodeFragment.class);
        // The code screen's title ends with the number as typed, on its own line, without a
        // country prefix.
        assertTrue(((TextView) auth.findViewById(R.id.tv_message_title)).getText().toString().endsWith("\n501234567"));
        // The stub files the code under the full number, +966 followed by the nine digits typed.
        typeCode(auth, "+966501234567");
        StoreStub.await(auth::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        assertEquals(token(), AppSettingsHolder.Companion.getToken());
    }

    @Test
    public void aCodeIsSentAgainBySmsThenByVoiceOnceEachWaitIsOver() throws Exception {
        AuthActivity auth = openSignIn(startMain());
        ((MobileInputView) auth.findViewById(R.id.auth_mobile_input)).mobileEditText.setText("501234567");
        auth.findViewById(R.id.btn_next).performClick();
        awaitScreen(auth, VerificationCodeFragment.class);
        ResendContainer resend = auth.findViewById(R.id.resend_container);
        String first = otp("+966501234567", "code");
        // The SMS resend stays disabled while its countdown runs.
        assertFalse(resend.smsResend.isEnabled());
        // Advances the main looper's clock by 30 seconds, so the countdown's delayed tasks run at
        // once, without real waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(resend.smsResend.isEnabled());
        resend.smsResend.performClick();
        // A resend replaces the stub's last code for this number, so a changed code marks the
        // resend's arrival.
        StoreStub.await(() -> !first.equals(otp("+966501234567", "code")));
        assertEquals("sms", otp("+966501234567", "channel"));
        // After the SMS resend, the voice resend has a wait of its own before it can be used.
        assertFalse(resend.voiceResend.isEnabled());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        resend.voiceResend.performClick();
        // The stub records the channel of each send, so "voice" confirms that the last code went
        // by call.
        StoreStub.await(() -> otp("+966501234567", "channel").equals("voice"));
    }

    @Test
    public void aCodeIsSentAgainToTheEmail() throws Exception {
        AuthActivity auth = openSignIn(startMain());
        signInByEmail(auth, "sara@example.com");
        awaitScreen(auth, VerificationCodeFragment.class);
        String first = otp("sara@example.com", "code");
        // Passes the resend wait, so the e-mail resend link can be clicked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        auth.findViewById(R.id.tv_email_resend).performClick();
        StoreStub.await(() -> !first.equals(otp("sara@example.com", "code")));
        // Once a code is resent, the link is disabled again for a new wait.
        assertFalse(auth.findViewById(R.id.tv_email_resend).isEnabled());
    }

    /** The last code the stub sent to [to]: its "code" or its "channel". */
    private String otp(String to, String field) {
        try {
            // StoreStub.otp gives a JSON object for the last code sent to that address. Its "code"
            // or "channel" member is read as a string.
            return StoreStub.otp(server, to).get(field).getAsString();
        } catch (Exception e) {
            // Failures become an unchecked AssertionError, so otp can be called inside the await
            // lambdas, which cannot throw checked exceptions.
            throw new AssertionError(e);
        }
    }

    @Test
    public void aNewCustomerIsTakenToTheRegisterFormAndRegistered() throws Exception {
        AuthActivity auth = openSignIn(startMain());
        signInByEmail(auth, "omar@example.com");
        typeCode(auth, "omar@example.com");
        // After the code, this e-mail goes to the register form instead of ending the sign-in.
        awaitScreen(auth, RegisterUserFragment.class);
        // After signing in by e-mail, the form hides the e-mail field and asks for a mobile number
        // instead.
        assertEquals(View.GONE, auth.findViewById(R.id.auth_email).getVisibility());
        assertEquals(View.VISIBLE, auth.findViewById(R.id.auth_mobile).getVisibility());
        auth.findViewById(R.id.btn_register).performClick();
        // Registering with the name fields empty is refused at once, without waiting.
        assertEquals("Please fill in the required fields", ShadowToast.getTextOfLatestToast());

        ((EditText) auth.findViewById(R.id.first_name)).setText("Omar");
        ((EditText) auth.findViewById(R.id.last_name)).setText("Hadi");
        auth.findViewById(R.id.btn_register).performClick();
        StoreStub.await(auth::isFinishing);
        // The welcome toast uses the first name typed into the form.
        assertEquals("Welcome, Omar", ShadowToast.getTextOfLatestToast());
        assertEquals(token(), AppSettingsHolder.Companion.getToken());
    }

    @Test
    public void theCodeAndRegisterScreensTurnedWithTheDeviceTakeTheCodeAndTheForm() throws Exception {
        AuthActivity auth = openSignIn(startMain());
        signInByEmail(auth, "omar@example.com");
        awaitScreen(auth, VerificationCodeFragment.class);
        // Rotating on the code screen must keep the flow, so the code typed into the new activity
        // still leads on.
        AuthActivity turned = rotate(VerificationCodeFragment.class);
        typeCode(turned, "omar@example.com");
        awaitScreen(turned, RegisterUserFragment.class);
        // Rotated again on the register form, the rebuilt form still submits and finishes the
        // flow.
        AuthActivity again = rotate(RegisterUserFragment.class);
        ((EditText) again.findViewById(R.id.first_name)).setText("Omar");
        ((EditText) again.findViewById(R.id.last_name)).setText("Hadi");
        again.findViewById(R.id.btn_register).performClick();
        StoreStub.await(again::isFinishing);
        assertEquals("Welcome, Omar", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSocialLoginPageHandsItsTokenToTheApp() throws Exception {
        AuthActivity auth = openSignIn(startMain());
        // The Google button goes to the social login screen, whose web view loads the provider's
        // page.
        auth.findViewById(R.id.btn_google).performClick();
        awaitScreen(auth, LoginBySocialFragment.class);
        WebView page = auth.findViewById(R.id.web_view);
        String url = shadowOf(page).getLastLoadedUrl();
        // The page sits under the API URL, and its last segment names the provider of the button
        // clicked.
        assertEquals(server.apiUrl() + "auth/social-login/google", url);
        // The page load carries the store's identifier header expected by the stub.
        assertEquals("1", shadowOf(page).getLastAdditionalHttpHeaders().get("Store-Identifier"));

        // The page's events are replayed with form-encoded data: + stands for a space and %40 for
        // @.
        fire(page, StoreStub.pageEvents(url, "action=continue&name=Lina+Omar&email=lina%40example.com"));
        StoreStub.await(auth::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        // A continue event from the page leaves the app with a saved token that begins with the
        // stub's "tok-" prefix.
        assertTrue(token().startsWith("tok-"));
    }

    /** What the page's script would do: each event through the app's "Android" interface. */
    private static void fire(WebView page, List<String[]> events) {
        // An empty event list would make the replay pass without doing anything, so it is refused
        // here.
        assertFalse(events.isEmpty());
        // The object the app registered for the page under the name "Android"; each event is a
        // name and data pair passed to customEventWithData.
        ElmerioWebEventWithData android = (ElmerioWebEventWithData) shadowOf(page).getJavascriptInterface("Android");
        for (String[] event : events) android.customEventWithData(event[0], event[1]);
    }

    @Test
    public void theRegistrationPageSuccessEventClosesIt() throws Exception {
        // The shared server is replaced by one whose seed sets settings.app.auth_forced to true,
        // so the app starts with sign-in forced.
        server.stop();
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(StoreStub.SEED))).getAsJsonObject();
        seed.getAsJsonObject("settings").getAsJsonObject("app").addProperty("auth_forced", true);
        Path forced = Files.createTempFile("seed", ".json");
        Files.write(forced, seed.toString().getBytes());
        // Port 0 lets the system pick a free port. The app is then pointed at the new server's API
        // URL, since it would otherwise keep the stopped server's address.
        server = StoreServer.start(forced, 0, true);
        AppSettingsHolder.Companion.getInstance().setBaseUrl$app_automation_appRelease(server.apiUrl());

        MainActivity main = startMain();
        // Waits until the app has loaded the settings that carry the forced flag.
        StoreStub.await(() -> Boolean.TRUE.equals(AppSettingsHolder.Companion.getSingletonAppData().getAuthForced()));
        AuthActivity auth = openSignIn(main);
        auth.findViewById(R.id.btn_registration).performClick();
        awaitScreen(auth, RegistrationWebViewFragment.class);
        // On this screen the web view sits inside the WebVuw wrapper rather than being the view
        // with that id.
        WebView page = ((WebVuw) auth.findViewById(R.id.web_view)).webView;
        String url = shadowOf(page).getLastLoadedUrl();
        // The registration form lives on the server's own URL, outside the API path.
        assertEquals(server.url() + "/web/login?form=registration", url);

        // The form's data leaves mobile empty; %2B966 is the encoded "+966" country key.
        fire(page, StoreStub.pageEvents(url, "first_name=Nora&last_name=Saleh&email=nora%40example.com&mobile=&country_code=SA&country_key=%2B966"));
        // The page's success event closes the page, returning to sign-in with a confirmation
        // toast.
        awaitScreen(auth, SignInFragment.class);
        assertEquals("Your account was created", ShadowToast.getTextOfLatestToast());
    }

    /** Sara, signed in, opens the change of her phone (true) or e-mail (false) as her profile does. */
    private AuthActivity openChange(boolean phone) throws Exception {
        // Saving a token before the start makes the app start with a session, as the signed-in
        // customer.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("token", "test-token-1").apply();
        MainActivity main = startMain();
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // Waits for the first screen, which openEditContact starts from.
        StoreStub.await(() -> host.getChildFragmentManager().getPrimaryNavigationFragment() != null);
        Bundle args = new Bundle();
        // The same arguments the profile passes: is_update_phone selects the phone form (true) or
        // the e-mail form (false).
        args.putString("the_title", "Contact");
        args.putBoolean("is_update_phone", phone);
        ViewUtils.openEditContact(host.getChildFragmentManager().getPrimaryNavigationFragment(), args);
        // openEditContact starts AuthActivity for a result, so it is built by hand from the
        // captured intent.
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, shadowOf(main).getNextStartedActivityForResult().intent)
                .setup().visible().get();
        awaitScreen(auth, UpdateUserInfoFragment.class);
        return auth;
    }

    @Test
    public void sheChangesHerPhoneWithACode() throws Exception {
        AuthActivity auth = openChange(true);
        // The phone form hides the e-mail part of the change screen.
        assertEquals(View.GONE, auth.findViewById(R.id.change_email_container).getVisibility());
        ((MobileInputView) auth.findViewById(R.id.edit_change_phone_no)).mobileEditText.setText("551112222");
        auth.findViewById(R.id.tv_save_phone).performClick();
        // The code goes to the new number, in the same +966 form the stub files it under.
        typeCode(auth, "+966551112222");
        StoreStub.await(auth::isFinishing);
        assertEquals("Your mobile number was changed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sheChangesHerEmailWithACode() throws Exception {
        AuthActivity auth = openChange(false);
        ((AuthEmailInput) auth.findViewById(R.id.edit_change_email)).etInput.setText("sara.ali@example.com");
        auth.findViewById(R.id.tv_save_email).performClick();
        // The code for an e-mail change goes to the new address.
        typeCode(auth, "sara.ali@example.com");
        StoreStub.await(auth::isFinishing);
        assertEquals("Your e-mail was changed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCustomerWithoutAMobileIsAskedForOneAfterSigningIn() throws Exception {
        MainActivity main = startMain();
        AuthActivity auth = openSignIn(main);
        // The Apple button leads through the same social login screen as Google.
        auth.findViewById(R.id.btn_apple).performClick();
        awaitScreen(auth, LoginBySocialFragment.class);
        WebView page = auth.findViewById(R.id.web_view);
        // The replayed data gives a name and e-mail but no mobile number.
        fire(page, StoreStub.pageEvents(shadowOf(page).getLastLoadedUrl(), "action=continue&name=Lina+Omar&email=lina%40example.com"));
        StoreStub.await(auth::isFinishing);
        // The auth activity's own result code is passed back to MainActivity by hand.
        shadowOf(main).receiveResult(new Intent(main, AuthActivity.class), shadowOf(auth).getResultCode(), null);
        // Without a mobile number, MainActivity shows the update-mobile dialog once its view
        // exists.
        StoreStub.await(() -> dialog(main) != null && dialog(main).getView() != null);
        UpdateMobileDialog dialog = dialog(main);
        View pin = dialog.findCachedView(R.id.pin_view);
        // The code field stays hidden until a number has been submitted.
        assertEquals(View.GONE, pin.getVisibility());
        ((MobileInputView) dialog.findCachedView(R.id.auth_mobile_input)).mobileEditText.setText("561234567");
        // The first submit sends a code to the number and reveals the code field.
        dialog.findCachedView(R.id.btn_submit).performClick();
        StoreStub.await(() -> pin.getVisibility() == View.VISIBLE);

        ((PinView) pin).setText(otp("+966561234567", "code"));
        // The second submit, with the code typed, verifies it.
        dialog.findCachedView(R.id.btn_submit).performClick();
        // A verified number closes the dialog.
        StoreStub.await(() -> dialog(main) == null);
        StoreStub.await(() -> {
            User user = new UserStorage().getUser(context());
            // The stored user must then carry the new number, compared as a long without its
            // country prefix.
            return user != null && user.getPhone() != null && user.getPhone().getNumber().longValue() == 561234567L;
        });
    }

    private static UpdateMobileDialog dialog(MainActivity main) {
        // Runs pending tasks so that the dialog's show and dismiss transactions are committed.
        // Null comes back when no such dialog is attached.
        ShadowLooper.idleMainLooper();
        return (UpdateMobileDialog) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UpdateMobileDialog).findFirst().orElse(null);
    }

    @Test
    public void anEndedSessionIsForgotten() throws Exception {
        // A session token the stub does not accept. Starting the app must drop it from both the
        // preferences and the holder.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("token", "gone-token").apply();
        startMain();
        StoreStub.await(() -> token() == null);
        assertNull(AppSettingsHolder.Companion.getToken());
    }
}
