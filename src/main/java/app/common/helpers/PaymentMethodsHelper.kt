package app.common.helpers

import android.content.Context
import com.elmerio.settings.AppSettingsHolder2
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/** A way to pay the store takes, as its settings list it: the cart shows its logo. */
data class PaymentMethod(val id: Long? = null, val name: String? = null, val logo: String? = null)

/** The store's payment methods, from the `payment_methods` of its last settings answer. */
object PaymentMethodsHelper {
    /**
     * Gives Java callers the object itself.
     */
    @JvmStatic
    val instance get() = this

    /**
     * Null when no settings answer is stored or it has no payment_methods entry.
     */
    fun getPaymentMethodsFromSharedPrefs(context: Context): ArrayList<PaymentMethod>? =
        AppSettingsHolder2.stored(context.applicationContext)?.let { Gson().fromJson(it, JsonObject::class.java).get("payment_methods") }
            ?.let { Gson().fromJson(it, object : TypeToken<ArrayList<PaymentMethod>>() {}.type) }
}
