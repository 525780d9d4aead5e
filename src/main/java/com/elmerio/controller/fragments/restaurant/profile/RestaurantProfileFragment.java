/*
 * Shows and edits a restaurant user's profile in a Fragment whose layout holds an avatar image,
 * name fields, email and phone. When the view is created, it binds the user kept in UserStorage
 * and asks ProfileRequest for fresh data through updateProfile. The LiveData observer in
 * updateProfile toggles a loading view, sends toasts through the base fragment's callback, or
 * rebinds and re-saves the user. Taps on email or phone open a bottom sheet that reloads the
 * profile when it calls back. Taps on the avatar or edit icon launch an image picker whose result
 * arrives in onActivityResult. Views are found through an id cache that onDestroyView empties.
 */
package com.elmerio.controller.fragments.restaurant.profile;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.elmerio.appTool.FragmentCallback;
import app.core.common.results.AnalyticsResult;
import app.common.ui.LayoutSize;
import com.elmerio.helpers.ViewUtils;
import app.core.services.ProfileRequest;
import app.core.utils.BackgroundFactory;
import com.common.storage.UserStorage;
import com.common.ui.profile.menu.listeners.SaveProfileClickListener;
import com.google.android.material.imageview.ShapeableImageView;
import com.elmerio.controller.fragments.RestaurantBaseFragment;
import com.elmerio.model.ResponseModel;
import com.elmerio.model.User;
import com.elmerio.model.components.order.BaseModel;
import com.elmerio.model.enums.FragmentFunctionType;
import com.elmerio.model.singleton.AppSettingsHolder;
import com.elmerio.optique.R;
import com.elmerio.view.ConstraintLoadingView;
import com.elmerio.widgets.ElmerioEditText;
import com.elmerio.widgets.ElmerioIcons;
import com.elmerio.widgets.ElmerioTextView;

import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlin.collections.CollectionsKt;

/**
 * Implements View.OnClickListener itself, so one onClick serves the avatar, edit icon, email and
 * phone views registered in onViewCreated.
 */
public final class RestaurantProfileFragment extends RestaurantBaseFragment implements View.OnClickListener {
    /**
     * Set to 0 in the static block; in the shown code it is only copied into a local inside the
     * observer.
     */
    public static final int DEFAULT_STATE;
    /**
     * Set from the first picked image in onActivityResult; avatarPath takes that image's name, not
     * its path.
     */
    public File avatarFile;
    public String avatarPath;

    /**
     * Maps a view id (Integer) to the View found for it. findCachedView creates it lazily and
     * clearViews empties it, so lookups resolve against the current view hierarchy.
     */
    public HashMap viewCache;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requests the profile with type 1 straight away; mask 30 turns the name and email
        // arguments into empty strings, as traced in loadProfile$default.
        loadProfile$default(this, 1, null, null, null, null, 30);

        ShapeableImageView iv_user_image = (ShapeableImageView) findCachedView(R.id.iv_user_image);
        iv_user_image.setOnClickListener(this);
        // Rounds all four corners of the avatar by 8dp.
        float radius = ViewUtils.dpToPxFloat(iv_user_image, 8f);
        ViewUtils.setCornerRadii(iv_user_image, radius, radius, radius,radius);

        ElmerioIcons edit_icon = (ElmerioIcons) findCachedView(R.id.edit_icon);
        edit_icon.setOnClickListener(this);
        int size = ViewUtils.dpToPx(edit_icon, 1f);
        int border = ViewUtils.getColor(edit_icon, R.color.lighter_border);
        int lightColor = ViewUtils.getPrimaryColor();
        // Outline for the edit icon: a 1dp stroke in the lighter border colour, with a 180dp
        // corner radius so the shape's ends are fully rounded.
        GradientDrawable d = BackgroundFactory.rounded(GradientDrawable.RECTANGLE, size, border, ViewUtils.dpToPxFloat(edit_icon, 180f));
        // A primary colour of 0 leaves the drawable unfilled, so only the stroke shows.
        if (lightColor != 0) {
            d.setColor(ColorStateList.valueOf(lightColor));
        }
        edit_icon.setBackground(d);

        ((ElmerioTextView) findCachedView(R.id.et_email)).setOnClickListener(this);
        ((ElmerioTextView) findCachedView(R.id.et_phone_no)).setOnClickListener(this);

        UserStorage helper = new UserStorage();

        Context context = requireContext();
        // The locally stored user fills the fields now, and the request above rebinds them when
        // its result is observed.
        User user = helper.getUser(context);

        bindUserData(user);
    }

    /**
     * Picks defaults by bit mask, then calls updateProfile; only id and mask affect the call,
     * because the name, email and avatar parameters are not read. Bit 2 makes the first name "",
     * bit 4 the last name "" and bit 8 the email ""; a clear bit sends null. Example: mask 30 is
     * binary 11110, so bits 2, 4 and 8 are set and the call becomes updateProfile(1, "", "", "",
     * null).
     */
    public static void loadProfile$default(RestaurantProfileFragment fragment, int id, String firstName, String lastName, String email, File avatar, int mask) {
        String defaultFirstName;
        String defaultLastName;
        String defaultEmail;
        // The avatar is always passed on as null.
        int avatarMask = mask & 16;
        if ((mask & 2) != 0) {
            defaultFirstName = "";
        } else {
            defaultFirstName = null;
        }
        if ((mask & 4) != 0) {
            defaultLastName = "";
        } else {
            defaultLastName = null;
        }
        if ((mask & 8) != 0) {
            defaultEmail = "";
        } else {
            defaultEmail = null;
        }
        fragment.updateProfile(id, defaultFirstName, defaultLastName, defaultEmail, null);
    }

    /**
     * is_phone goes into the sheet's arguments under the key "is_phone": true for the phone field,
     * false for email. The sheet's callback reloads the profile the same way onViewCreated does.
     * With no FragmentManager, the sheet is not shown.
     */
    public final void showEditUserSheet(boolean is_phone) {
        EditUserInformationSheetBottomFragment editUserInformationSheetBottomFragment = new EditUserInformationSheetBottomFragment(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                RestaurantProfileFragment.loadProfile$default(RestaurantProfileFragment.this, 1, null, null, null, null, 30);
                return Unit.INSTANCE;
            }
        });
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_phone", is_phone);
        editUserInformationSheetBottomFragment.setArguments(bundle);
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            editUserInformationSheetBottomFragment.show(fragmentManager, "EditUserInformationSheetBottomFragment");
        }
    }

    /**
     * Observes the LiveData from ProfileRequest with the view lifecycle owner, so updates stop
     * once the view is destroyed and the views they touch belong to the live hierarchy. The email
     * goes in the last argument position.
     */
    public final void updateProfile(int type, String firstName, String lastName, String email, File avatar) {
        ((LiveData) new ProfileRequest().update(type, firstName, lastName, null, avatar, null, null, email)).observe(getViewLifecycleOwner(), new Observer<AnalyticsResult<? extends ResponseModel<? extends User>>>() {
            @Override // androidx.lifecycle.Observer
            public void onChanged(AnalyticsResult<? extends ResponseModel<? extends User>> analyticsResult) {
                AnalyticsResult<? extends ResponseModel<? extends User>> result = analyticsResult;
                // Branches on the status ordinal: 1 shows an error toast, 2 shows and 3 hides the
                // loading overlay on main_view, 0 handles returned data, and any other value is
                // ignored.
                switch (result.status.ordinal()) {
                    case 1:
                        BaseModel.Error error = null;
                        // The error toast gets the model's error messages, or null when the data
                        // or its error is absent.
                        BaseModel baseModel = (BaseModel) ViewUtils.unwrap(result.data);
                        if (baseModel != null) {
                            error = baseModel.getError();
                        }
                        FragmentCallback analyticsEvent = RestaurantProfileFragment.this.callback;
                        if (analyticsEvent != null) {
                            analyticsEvent.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast, error != null ? error.getArrayErrorMessages$app_automation_appRelease() : null);
                            return;
                        }
                        return;
                    case 2:
                        ((ConstraintLoadingView) findCachedView(R.id.main_view)).showLoading();
                        return;
                    case 3:
                        ((ConstraintLoadingView) findCachedView(R.id.main_view)).hideLoading();
                        return;
                    case 0:
                        // requestType 2 only shows the server message and asks the host to update
                        // the profile; any other type carries a user, which is rebound and stored.
                        if (result.requestType == 2) {
                            BaseModel messageModel = (BaseModel) ViewUtils.unwrap(result.data);
                            String message = messageModel != null ? messageModel.getMessage() : null;
                            FragmentCallback toastCallback = RestaurantProfileFragment.this.callback;
                            if (toastCallback != null) {
                                toastCallback.onFragmentFunction(FragmentFunctionType.ShowElmerioSuccessToast, message);
                            }
                            FragmentCallback updateCallback = RestaurantProfileFragment.this.callback;
                            if (updateCallback != null) {
                                updateCallback.onFragmentFunction(FragmentFunctionType.UpdateProfile, null);
                                return;
                            }
                            return;
                        }
                        RestaurantProfileFragment restaurantProfileFragment = RestaurantProfileFragment.this;
                        User user = null;
                        // A null response or null data passes null to bindUserData, which then
                        // changes nothing.
                        ResponseModel<User> unwrap = (ResponseModel) ViewUtils.unwrap(result.data);
                        if (unwrap != null) {
                            user = (User) unwrap.getData();
                        }
                        int unusedState = RestaurantProfileFragment.DEFAULT_STATE;
                        restaurantProfileFragment.bindUserData(user);
                        return;
                    default:
                        return;
                }
            }
        });
    }

    /**
     * Empties the id cache so later lookups search the next view hierarchy instead of returning
     * views from the destroyed one.
     */
    @Override
    public void clearViews() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }


    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        // Runs each time the view is torn down, so no cached view outlives its hierarchy.
        clearViews();
    }

    /**
     * Writes each non-null field to its view and leaves the views for null fields as they are; a
     * null user does nothing. The user is then saved to UserStorage, so the stored copy follows
     * the last bound data.
     */
    public final void bindUserData(User user) {
        if (user != null) {
            String avatar = user.getAvatar();
            if (avatar != null) {
                ViewUtils.loadImage((ShapeableImageView) findCachedView(R.id.iv_user_image), avatar, null);
            }
            String first_name = user.getFirstName();
            if (first_name != null) {
                ((ElmerioEditText) findCachedView(R.id.et_first_name)).setText(first_name);
            }
            String last_name = user.getLastName();
            if (last_name != null) {
                ((ElmerioEditText) findCachedView(R.id.et_last_name)).setText(last_name);
            }
            String email = user.getEmail();
            if (email != null) {
                ElmerioTextView et_email = (ElmerioTextView) findCachedView(R.id.et_email);
                et_email.setText(email);
            }
            User.Mobile phone = user.getPhone();
            if (phone != null) {
                Number number = phone.getNumber();
                if (number != null) {
                    // The number is shown through longValue, so a fractional Number loses its
                    // fraction; for example, 5551234.0 shows as 5551234.
                    long longValue = number.longValue();
                    ElmerioTextView et_phone_no = (ElmerioTextView) findCachedView(R.id.et_phone_no);
                    et_phone_no.setText(String.valueOf(longValue));
                }
            }
            // The country code is read and set separately from the number, so either can show
            // without the other.
            User.Mobile mobile = user.getPhone();
            if (mobile != null) {
                String code = mobile.getCode();
                if (code != null) {
                    ElmerioTextView tv_country_code = (ElmerioTextView) findCachedView(R.id.tv_country_code);
                    tv_country_code.setText(code);
                }
            }
            UserStorage helper = new UserStorage();
            Context context = requireContext();
            helper.saveUser(context, user);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the framework to call onCreateOptionsMenu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Handles only the picker's request code 101 with RESULT_OK (-1) and non-null data; every
        // result still goes to super afterwards.
        if (requestCode == 101 && resultCode == -1 && intent != null) {
            ArrayList parcelableArrayListExtra = intent.getParcelableArrayListExtra("ImagePickerImages");
            if (parcelableArrayListExtra == null) {
                parcelableArrayListExtra = new ArrayList();
            }
            // Only the first image is used; an empty or missing list leaves the avatar as it was.
            Image image = (Image) CollectionsKt.firstOrNull(parcelableArrayListExtra);
            if (image != null) {
                this.avatarFile = new File(image.path);
                this.avatarPath = image.name;
                // Shows the picked local file in the avatar view at once; the file itself is kept
                // in avatarFile.
                Glide.with(requireContext()).load(image.path).into((ShapeableImageView) findCachedView(R.id.iv_user_image));
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.profile_menu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
        Context context = getContext();
        if (context != null) {
            // Nothing is built when the fragment has no context.
            MenuItem saveItem = menu.findItem(R.id.menu_save);
            // Replaces the save item's view with a glyph from the icon font, at 20sp text size
            // with 16dp padding on each side, in the app's icon colour.
            TextView actionView = new ElmerioIcons(context, null);
            actionView.setText("\uea9d");
            actionView.setGravity(Gravity.CENTER);
            int padding = ViewUtils.dpToPx(actionView, 16f);
            actionView.setTextSize(20f);
            actionView.setTextColor(AppSettingsHolder.Companion.getInstance().getIconColor$app_automation_appRelease());
            actionView.setPadding(padding, 0, padding, 0);
            LayoutSize height = LayoutSize.FILL;
            LayoutSize width = LayoutSize.WRAP;
            LayoutSize none = LayoutSize.NONE;
            // Width is WRAP and height is FILL; a NONE size would become 0.
            actionView.setLayoutParams(new ViewGroup.LayoutParams(width != none ? width.getValue() : 0,
                    height != none ? height.getValue() : 0));
            // Tapping the glyph passes this fragment to SaveProfileClickListener.
            actionView.setOnClickListener(new SaveProfileClickListener(this));
            saveItem.setActionView(actionView);
        }
    }


    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return layoutInflater.inflate(R.layout.fragment_restaurant_profile, viewGroup, false);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Checks ids in a fixed order: phone, then email, then the edit icon or avatar. A null
        // view or any other id returns without action.
        Integer clickedId = view != null ? Integer.valueOf(view.getId()) : null;
        ElmerioTextView et_phone_no = (ElmerioTextView) findCachedView(R.id.et_phone_no);
        int id = et_phone_no.getId();
        if (clickedId != null && clickedId.intValue() == id) {
            showEditUserSheet(true);
            return;
        }
        ElmerioTextView et_email = (ElmerioTextView) findCachedView(R.id.et_email);
        int id2 = et_email.getId();
        if (clickedId != null && clickedId.intValue() == id2) {
            showEditUserSheet(false);
            return;
        }
        ElmerioIcons edit_icon = (ElmerioIcons) findCachedView(R.id.edit_icon);
        int id3 = edit_icon.getId();
        // Goes on only when the id matches the edit icon or the avatar image.
        if ((clickedId == null || clickedId.intValue() != id3) && !((clickedId != null && clickedId.intValue() == (((ShapeableImageView) findCachedView(R.id.iv_user_image)).getId())))) {
            return;
        }
        // Opens the image picker for the avatar; the result arrives in onActivityResult with request code 101.
        ImagePicker pickerBuilder = ImagePicker.with(this);
        // Single selection, with the camera offered but not required and the done button always
        // shown.
        pickerBuilder.setCameraOnly(false);
        pickerBuilder.setMultipleMode(false);
        pickerBuilder.setShowCamera(true);
        pickerBuilder.setDoneTitle("تم");
        pickerBuilder.setAlwaysShowDoneButton(true);
        pickerBuilder.setRequestCode(101);
        pickerBuilder.start();
    }

    /**
     * Returns the cached view for an id; otherwise it searches getView() and caches the result,
     * even when that result is null. When there is no view yet, it returns null and caches
     * nothing. Example: the first call for R.id.et_email searches the hierarchy, and later calls
     * return the stored view until clearViews runs.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View view2 = getView();
        if (view2 == null) {
            return null;
        }
        View findViewById = view2.findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    static {
        // DEFAULT_STATE gets its only value here.
        DEFAULT_STATE = 0;
    }
}
