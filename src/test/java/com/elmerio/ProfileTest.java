/*
 * Drives the customer's profile screen under Robolectric against the store stub. Each test signs
 * in, starts MainActivity and opens the profile from the drawer header, then waits until the first
 * name is filled before it touches a field. Edits go in through the views and through the
 * fragment's own callbacks, onDateSet and onActivityResult, and the toolbar's save item sends
 * them. The tests then check the toast and the customer stored in the stub. RestaurantTest also
 * uses picked to build an image picker result.
 */
package com.elmerio;

import static com.elmerio.StoreStub.awaitToast;
import static com.elmerio.StoreStub.context;
import static com.elmerio.StoreStub.current;
import static com.elmerio.StoreStub.signIn;
import static com.elmerio.StoreStub.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.elmerio.controller.activities.authActivity.AuthActivity;
import com.elmerio.controller.activities.mainActivity.MainActivity;
import com.elmerio.controller.fragments.sub.profile.ProfileFragment;
import com.elmerio.controller.fragments.sub.profile.SelectGenderDialog;
import com.elmerio.optique.R;
import com.google.gson.JsonObject;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** The customer's profile, opened from the drawer's header, against the store stub. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileTest extends StoreTest {

    /** Opens the profile from the drawer header's link, once it shows the loaded customer. */
    static ProfileFragment openProfile(MainActivity activity) throws Exception {
        // The click only starts the navigation. The wait below covers the fragment's view being
        // made and the customer being loaded.
        activity.findViewById(R.id.tv_show_profile).performClick();
        // The conditions are checked in order: the profile is the current screen, its view exists
        // (text would throw through requireView without it), and the first name is no longer
        // empty, which marks the customer as loaded.
        StoreStub.await(() -> current(activity) instanceof ProfileFragment && current(activity).getView() != null
                && text(current(activity), R.id.et_first_name).length() > 0);
        return (ProfileFragment) current(activity);
    }

    /**
     * Reads any TextView of the fragment's view, EditText included, as a String. It throws if the
     * fragment has no view yet.
     */
    static String text(Fragment fragment, int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    /** Taps the toolbar's save item. */
    static void save(MainActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The save item carries an action view, so the tap is made on the menu_title view inside
        // it rather than on the menu item.
        toolbar.getMenu().findItem(R.id.menu_save).getActionView().findViewById(R.id.menu_title).performClick();
    }

    /** The picker's answer: one picked image file, [bytes] long. */
    static Intent picked(String name, byte[] bytes) throws Exception {
        // The file goes in the app's cache directory so the fragment can read the bytes back from
        // its path. A later call with the same name overwrites it.
        File file = new File(context().getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        ArrayList<Image> images = new ArrayList<>();
        images.add(new Image(file.getPath(), name));
        // The result holds a list with just this one Image, under the ImagePickerImages extra.
        return new Intent().putParcelableArrayListExtra("ImagePickerImages", images);
    }

    @Test
    public void theProfileSavesNamesBirthdayGenderAndAvatarAndTheDrawerFollows() throws Exception {
        signIn();
        MainActivity activity = startMain();
        ProfileFragment profile = openProfile(activity);
        assertEquals("Sara", text(profile, R.id.et_first_name));
        assertEquals("Ali", text(profile, R.id.et_last_name));
        assertEquals("sara@example.com", text(profile, R.id.et_email));
        assertEquals("+966501234567", text(profile, R.id.et_phone_no));
        // The seeded customer as loaded: the birthday reads year-month-day and the gender is a
        // capitalised label.
        assertEquals("1990-05-01", text(profile, R.id.tv_birth_day));
        assertEquals("Female", text(profile, R.id.tv_gender));

        ((EditText) profile.requireView().findViewById(R.id.et_first_name)).setText(" Noor ");
        // onDateSet takes a zero-based month, as DatePickerDialog's listener does. So 1992, 0, 15
        // is January 15 and is stored as 1992-01-15.
        profile.onDateSet(null, 1992, 0, 15);
        profile.requireView().findViewById(R.id.tv_gender).performClick();
        // Showing the gender sheet is a fragment transaction that runs only when the main looper
        // does. Without this idle the lookup by tag finds nothing.
        ShadowLooper.idleMainLooper();
        SelectGenderDialog dialog = (SelectGenderDialog) profile.getChildFragmentManager().findFragmentByTag("SelectGenderBottomSheetFragment");
        dialog.requireView().findViewById(R.id.rb_male).performClick();
        // The label changes at once on the radio click, so it is asserted with no wait.
        assertEquals("Male", text(profile, R.id.tv_gender));
        profile.requireView().findViewById(R.id.edit_icon).performClick();
        // The edit icon only starts the image picker for a result. The answer is given below by
        // calling onActivityResult directly.
        assertEquals(ImagePickerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        profile.onActivityResult(101, Activity.RESULT_OK,
                picked("face.png", new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 0}));

        save(activity);
        awaitToast("Your profile was updated");
        JsonObject customer = StoreStub.state(server, "customers").get(0).getAsJsonObject();
        // The spaces typed around Noor are gone from the stored first name.
        assertEquals("Noor", customer.get("first_name").getAsString());
        assertEquals("1992-01-15", customer.get("birthday").getAsString());
        // The store keeps the gender in lower case while the screen shows it capitalised.
        assertEquals("male", customer.get("gender").getAsString());
        assertTrue(customer.get("avatar").getAsString().startsWith("/uploads/"));
        // The drawer header joins the saved first name with the unchanged last name, and it is
        // waited for because it changes after the update.
        StoreStub.await(() -> "Noor Ali".equals(((TextView) activity.findViewById(R.id.tv_fullname)).getText().toString()));
    }

    @Test
    public void theProfileTurnedWithTheDeviceOpensTheBirthdayPickerAndSaves() throws Exception {
        signIn();
        openProfile(startMain()).requireView().findViewById(R.id.tv_gender).performClick();
        ShadowLooper.idleMainLooper();
        // rotate recreates the activity and returns the new ProfileFragment. The fragment opened
        // before the turn is not used after this.
        ProfileFragment profile = StoreStub.rotate(ProfileFragment.class);
        // The gender dialog shown at the turn is made anew with no one to tell, and closes.
        assertNull(profile.getChildFragmentManager().findFragmentByTag("SelectGenderBottomSheetFragment"));
        // The recreated fragment loads the customer again before its fields are used.
        StoreStub.await(() -> text(profile, R.id.et_first_name).equals("Sara"));
        profile.requireView().findViewById(R.id.tv_birth_day).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        // Saving the unchanged fields from the new screen still gets the success toast.
        save((MainActivity) profile.requireActivity());
        awaitToast("Your profile was updated");
    }

    @Test
    public void anEmptyFirstNameIsRefusedAndTheStoreRefusesAFileThatIsNoImage() throws Exception {
        signIn();
        MainActivity activity = startMain();
        ProfileFragment profile = openProfile(activity);
        ((EditText) profile.requireView().findViewById(R.id.et_first_name)).setText("  ");
        save(activity);
        // A first name of spaces only is refused as empty.
        awaitToast("Please fill in the required fields");

        ((EditText) profile.requireView().findViewById(R.id.et_first_name)).setText("Sara");
        // The file is named .png but holds plain text. The refusal shows as a toast starting with
        // The avatar must be.
        profile.onActivityResult(101, Activity.RESULT_OK, picked("notes.png", "not a picture".getBytes()));
        save(activity);
        StoreStub.await(() -> ShadowToast.getTextOfLatestToast().startsWith("The avatar must be"));
        // After the refusal the stored avatar is still JSON null.
        assertTrue(StoreStub.state(server, "customers").get(0).getAsJsonObject().get("avatar").isJsonNull());
    }

    @Test
    public void thePhoneAndEmailRowsOpenTheirChangeFlow() throws Exception {
        signIn();
        MainActivity activity = startMain();
        ProfileFragment profile = openProfile(activity);
        profile.requireView().findViewById(R.id.edit_phone_no_container).performClick();
        Intent phone = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Both rows start an activity for a result whose START extra names the update user info
        // fragment. The is_update_phone extra tells the two apart.
        assertEquals(R.id.updateUserInfoFragment, phone.getIntExtra(AuthActivity.START, 0));
        assertTrue(phone.getBooleanExtra("is_update_phone", false));
        assertEquals("Change mobile number", phone.getStringExtra("the_title"));
        profile.requireView().findViewById(R.id.et_email).performClick();
        Intent email = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(R.id.updateUserInfoFragment, email.getIntExtra(AuthActivity.START, 0));
        // The default of true given here would be returned if the extra were missing, so false
        // shows the email flow set it.
        assertEquals(false, email.getBooleanExtra("is_update_phone", true));
    }
}
