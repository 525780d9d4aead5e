/*
 * Fills the profile screen from request results. invoke first lets succeeded decide whether the
 * result goes further. It then takes the payload's data as a User and writes it into the form. A
 * result with requestType 2 also shows the server's alertMessage as a success toast and asks the
 * host to update the profile. bind writes the gender into the fragment's own ProfileViewModel
 * instance as well as into the label.
 */
package app.core.controller.fragments.sub.profile

import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.core.common.results.AnalyticsResult
import app.core.controller.fragments.auth.verification.succeeded
import com.bumptech.glide.Glide
import com.elmerio.controller.fragments.sub.profile.ProfileFragment
import com.elmerio.controller.fragments.sub.profile.ProfileViewModel
import com.elmerio.model.ResponseModel
import com.elmerio.model.User
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.optique.R
import de.hdodenhof.circleimageview.CircleImageView

/**
 * The profile screen's answers: the loader while a request runs; the loaded (1) or saved (2)
 * customer in the fields, a save also with the server's message and the drawer told to follow;
 * a failure as the server's text.
 */
class ProfileResponseListener(private val fragment: ProfileFragment) : (AnalyticsResult<*>) -> Unit {

    override fun invoke(result: AnalyticsResult<*>) {
        val callback = fragment.callback
        if (!succeeded(callback, result)) return
        (result.data as ResponseModel<*>).data?.let { bind(it as User) }
        if (result.requestType == 2) {
            callback?.onFragmentFunction(FragmentFunctionType.ShowElmerioSuccessToast, result.alertMessage)
            callback?.onFragmentFunction(FragmentFunctionType.UpdateProfile, null)
        }
    }

    private fun bind(user: User) {
        // Once the fragment's view is gone, the fields are left alone.
        val view = fragment.view ?: return
        // A null value clears the field instead of keeping old text.
        fun text(id: Int, value: String?) = view.findViewById<TextView>(id).setText(value.orEmpty())
        text(R.id.et_first_name, user.firstName)
        text(R.id.et_last_name, user.lastName)
        text(R.id.et_email, user.email)
        // Code and number are joined with no separator: "+20" and "1000" give "+201000". No phone
        // clears the field.
        text(R.id.et_phone_no, user.phone?.let { "${it.code.orEmpty()}${it.number ?: ""}" })
        text(R.id.tv_birth_day, user.birthday)
        // A missing gender counts as male, both in the view model and in the label.
        val gender = user.gender ?: User.GenderType.male
        ViewModelProvider(fragment)[ProfileViewModel::class.java].genderType = gender
        view.findViewById<TextView>(R.id.tv_gender).setText(if (gender == User.GenderType.male) R.string.male else R.string.female)
        // Without an avatar, the image already shown stays.
        user.avatar?.let { Glide.with(fragment).load(it).into(view.findViewById<CircleImageView>(R.id.iv_user_image)) }
    }
}
