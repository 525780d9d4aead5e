/*
 * Lets the user change either a phone number or an email, showing only one of the two forms
 * depending on the "is_update_phone" argument. onViewCreated styles both forms and wires both save
 * buttons to onClick. It also stores the phone input's submitted values into the authModel of a
 * fragment-scoped VerificationViewModel. On a save tap, onClick checks the matching input and
 * either asks the view model to send a verification code or reports a failure toast through the
 * host callback.
 */
package com.elmerio.controller.fragments.auth.updateUserInfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.elmerio.controller.fragments.BaseFragment
import com.elmerio.controller.fragments.auth.signIn.views.TabContainer
import com.elmerio.controller.fragments.auth.verificationCode.VerificationViewModel
import com.elmerio.helpers.ViewUtils
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.model.enums.ResendCodeType
import com.elmerio.optique.R
import com.elmerio.view.authentication.commonViews.AuthEmailInput
import com.elmerio.view.commonViews.MobileInputView
import core.app.screens.auth.update.callbacks.ResultCallback
import app.core.utils.BackgroundFactory

class UpdateUserInfoFragment : BaseFragment(), View.OnClickListener {

    /**
     * Null arguments mean a phone update; otherwise the flag is inverted, so arguments lacking
     * "is_update_phone" read as false and give an email update. Example: a Bundle with
     * is_update_phone=true gives false here, showing the phone form.
     */
    private val isEmailUpdate: Boolean by lazy { if (arguments==null) false else !(arguments!!.getBoolean("is_update_phone",false)) }
    /**
     * Created on first access through ViewModelProvider(this), so it is scoped to this fragment
     * rather than the activity, and every getVerificationViewModel call returns that same
     * instance.
     */
    private val verificationViewModelLazy: VerificationViewModel by lazy { ViewModelProvider(this).get(VerificationViewModel::class.java) }

    fun getVerificationViewModel(): VerificationViewModel = verificationViewModelLazy

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_update_user_info, container, false)
    }

    /**
     * Each branch compares the clicked view with the one found by id, so only the two save buttons
     * trigger any action.
     */
    override fun onClick(view: View?) {
        when (view) {
            requireView().findViewById<TextView>(R.id.tv_save_phone) -> {
                // The mobile, countryKey and countryCode passed below are read from authModel,
                // which is filled by the submit callback registered in onViewCreated.
                if (requireView().findViewById<MobileInputView>(R.id.edit_change_phone_no).validMobile) {
                    requireView().findViewById<MobileInputView>(R.id.edit_change_phone_no).`getData$app_automation_appRelease`()
                    VerificationViewModel.`sendVerificationCode$default`(
                        getVerificationViewModel(),
                        viewLifecycleOwner,
                        1,
                        ResendCodeType.sms,
                        "",
                        getVerificationViewModel().authModel
                            .mobile,
                        getVerificationViewModel()
                            .authModel.countryKey,
                        "",
                        getVerificationViewModel()
                            .authModel.countryCode,
                        0
                    )
                } else {
                    // An invalid number sends no request and only asks the host to show the
                    // incorrect-mobile message; with no host callback, nothing is shown.
                    callback?.onFragmentFunction(
                        FragmentFunctionType.ShowElmerioFailedToast,
                        getString(R.string.incorrect_mobile)
                    )

                }
            }
            requireView().findViewById<TextView>(R.id.tv_save_email) -> {
                if (requireView().findViewById<AuthEmailInput>(R.id.edit_change_email).validEmail) {

                    // The trimmed email is stored on authModel and also passed directly as an
                    // argument, so both hold the same text.
                    getVerificationViewModel().authModel.email =
                        requireView().findViewById<AuthEmailInput>(R.id.edit_change_email).etInput.text.toString()
                            .trim()
                    VerificationViewModel.`sendVerificationCode$default`(
                        getVerificationViewModel(),
                        viewLifecycleOwner,
                        2,
                        ResendCodeType.sms,
                        "",
                        "",
                        "",
                        requireView().findViewById<AuthEmailInput>(R.id.edit_change_email).etInput.text.toString()
                            .trim(),
                        "",
                        0
                    )
                } else {
                    callback?.onFragmentFunction(
                        FragmentFunctionType.ShowElmerioFailedToast,
                        getString(R.string.incorrect_email)
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Assigned before either save button gets its listener in this method, so it is in place
        // before the first send can happen.
        getVerificationViewModel().resultCallback = ResultCallback(this)

        // One corner radius, reused for the email button and both inputs so their backgrounds
        // match.
        val cornerRadius= ViewUtils.dpToPxFloat(view,6.0F)

        // Change phone number UI
        requireView().findViewById<TextView>(R.id.tv_change_phone_no)
            .also {
                ViewUtils.applyFont(it)
            }
        requireView().findViewById<TextView>(R.id.tv_save_phone)
            .also { view ->
                ViewUtils.applyFont(view)
                // Recomputes the same 6dp radius from the button itself rather than reusing
                // cornerRadius; that value sets both the drawable's radius and its four explicit
                // corner radii.
                ViewUtils.dpToPxFloat(view,6.0F).let { radius ->
                    BackgroundFactory.create(
                        cornerRadius = radius,
                        backgroundColor = ViewUtils.getPrimaryColor()
                    ).also {
                        it.cornerRadii= ViewUtils.cornerRadii(radius,radius,radius,radius)
                    }.also {
                        view.background = it
                    }
                }

            }.setOnClickListener(this)

        // Both save buttons share this fragment as their listener, and onClick tells them apart.
        requireView().findViewById<TextView>(R.id.tv_save_email)
            .setOnClickListener(this)

        // Change email UI

        requireView().findViewById<TextView>(R.id.tv_change_email)
            .also {
               ViewUtils.applyFont(it)
            }
        requireView().findViewById<TextView>(R.id.tv_save_email)
            .also { view ->
                ViewUtils.applyFont(view)
                BackgroundFactory.create(
                    cornerRadius = cornerRadius,
                    backgroundColor = ViewUtils.getPrimaryColor()
                ).also {
                    it.cornerRadii= ViewUtils.cornerRadii(cornerRadius,cornerRadius,cornerRadius,cornerRadius)
                }.also {
                    view.background = it
                }
            }

        // The email input's gray background gets its rounding from cornerRadius alone, without the
        // explicit cornerRadii that the other backgrounds set.
        requireView().findViewById<AuthEmailInput>(R.id.edit_change_email)
            .also { view ->
                cornerRadius.let {
                    BackgroundFactory.create(
                        cornerRadius = it,
                        backgroundColor = ContextCompat.getColor(view.context, R.color.gray_EE)
                    ).also {
                        view.background = it
                    }
                }

            }
        // The phone input's submit callback copies its three values into authModel, replacing
        // nulls with empty strings; the phone branch of onClick later reads them from there.
        requireView().findViewById<MobileInputView>(R.id.edit_change_phone_no)
            .also { view ->
                cornerRadius.let {
                    BackgroundFactory.create(
                        cornerRadius = it,
                        backgroundColor = ContextCompat.getColor(view.context, R.color.gray_EE)
                    ).also {
                        it.cornerRadii= ViewUtils.cornerRadii(cornerRadius,cornerRadius,cornerRadius,cornerRadius)
                    }.also {
                        view.background = it
                    }
                }
            }.`setArgOnClickSubmit$app_automation_appRelease` { arg1: String?, arg2: String?, s: String? ->


                    getVerificationViewModel().authModel.mobile = (s?:"")
                    getVerificationViewModel().authModel.countryCode = (arg1 ?:"")
                    // The dial code comes with its plus sign ("+966").
                    getVerificationViewModel().authModel.countryKey = (arg2 ?: "")

            }
        // Picks the form from isEmailUpdate and records the matching TabType on authModel; the two
        // setGone calls always receive opposite flags, so the containers swap as a pair.
        if(isEmailUpdate) {
            getVerificationViewModel().authModel.authType = TabContainer.TabType.Email
            ViewUtils.setGone(
                requireView().findViewById<ConstraintLayout>(R.id.change_email_container),
                false
            )
            ViewUtils.setGone(
                requireView().findViewById<ConstraintLayout>(R.id.change_phone_no_container),
                true
            )
        }
        else {
            getVerificationViewModel().authModel.authType = TabContainer.TabType.Mobile
            ViewUtils.setGone(
                requireView().findViewById<ConstraintLayout>(R.id.change_email_container),
                true
            )
            ViewUtils.setGone(
                requireView().findViewById<ConstraintLayout>(R.id.change_phone_no_container),
                false
            )
        }
    }

    companion object{
        const val DEFAULT_VALUE= 0
    }
}
