package unnamed

import android.content.Intent
import app.main.settings.AppLanguage
import app.main.settings.CurrencyHelper
import com.elmerio.controller.fragments.main.settings.SettingsFragment
import com.elmerio.model.Currency

/**
 * The settings list's choices, by [index]: 0 the language picked (the screens are made anew in
 * it, as at a start), 1 the currency picked (the prices of the next requests come in it).
 */
class IndexedClickListener(private val index: Int, private val fragment: SettingsFragment) : (Any?) -> Unit {

    override fun invoke(choice: Any?) {
        // A fragment no longer attached to an activity ignores the choice.
        val activity = fragment.activity ?: return
        when (index) {
            0 -> {
                AppLanguage.set(activity, choice as String)
                // A new start, not recreate(): that keeps the view models and the views they hold.
                activity.startActivity(Intent(activity, activity.javaClass))
                // Finishing this instance leaves only the newly started one, built in the chosen
                // language.
                activity.finish()
            }
            // A currency without a code is ignored, and the current currency stays.
            1 -> (choice as Currency).code?.let { CurrencyHelper.setCurrency(activity, it) }
        }
    }
}
