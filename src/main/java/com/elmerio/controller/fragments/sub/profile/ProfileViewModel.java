/*
 * Holds profile screen state, with the gender starting as male, and sends profile updates.
 * updateProfile passes the chosen fields to ProfileRequest.update and observes the result through
 * a ProfileResponseObserver bound to this model and to lifecycleOwner.
 */
package com.elmerio.controller.fragments.sub.profile;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import com.elmerio.model.User;

import app.core.common.results.AnalyticsResult;
import app.core.services.ProfileRequest;
import app.core.ui.components.screens.profile.ProfileResponseObserver;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ProfileViewModel extends ViewModel {
    public boolean loading;
    public View rootView;
    public Function1<? super AnalyticsResult<?>, Unit> responseListener;
    public User.GenderType genderType;

    // Each set bit in flags replaces the matching argument with its default value.
    public static void updateProfile(ProfileViewModel model, int storeID, LifecycleOwner lifecycleOwner, String firstName, String lastName, String middleName, File profilePic, String birthDay, User.GenderType genderType, final int flags) {
        // For example flags = 160 (32 + 128) sends no picture and the model's stored gender; bits
        // 1 and 2 are not read.
        final String firstName2 = (flags & 4) != 0 ? "" : firstName;
        final String lastName2 = (flags & 8) != 0 ? "" : lastName;
        final String middleName2 = (flags & 16) != 0 ? "" : middleName;
        final File profilePic2 = (flags & 32) != 0 ? null : profilePic;
        final String birthDay2 = (flags & 64) != 0 ? "" : birthDay;
        // Unlike the other bits, 128 falls back to the gender kept on the model, not to a fixed
        // value.
        final User.GenderType genderType2 = (flags & 128) != 0 ? model.genderType : genderType;

        new ProfileRequest().update(storeID, firstName2, lastName2, middleName2, profilePic2, birthDay2, genderType2).observe(lifecycleOwner, new ProfileResponseObserver<>(model));
    }

    public ProfileViewModel() {
        this.genderType = User.GenderType.male;
    }
}
