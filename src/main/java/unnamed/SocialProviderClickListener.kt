package unnamed

import android.view.View
import com.elmerio.controller.fragments.auth.signIn.SignInFragment

/** A social login button (index 0: apple, 1: google, 2: facebook) opens its provider's page. */
class SocialProviderClickListener(
    private val index: Int, private val provider: String, private val fragment: SignInFragment
) : View.OnClickListener {
    /**
     * The provider string given at construction decides which login page opens, whichever view was
     * clicked.
     */
    override fun onClick(view: View) = SignInFragment.navigateToSocialLogin(fragment, provider)
}
