package app.core.helpers

import android.content.Context
import androidx.preference.PreferenceManager
import com.elmerio.model.CartModel
import com.elmerio.model.components.order.GenerateCart

/**
 * The current cart on this device: its id on the server and how many lines it holds (the cart
 * tab's badge). Kept in the default preferences.
 */
object ReOrderHelper {
    /**
     * A stored id of 0 means no cart; getCart reads 0 as none.
     */
    private const val CART_ID = "cart_id"
    private const val CART_COUNT = "cart_items_count"

    /**
     * Returns the object itself, for callers that expect an instance.
     */
    @JvmStatic
    fun getInstance() = this

    /** The stored cart, or null when none is stored. */
    fun getCart(context: Context): GenerateCart? =
        prefs(context).getLong(CART_ID, 0L).takeIf { it != 0L }?.let { GenerateCart(it) }

    /**
     * apply() writes in the background, but a read right after already sees the new value.
     */
    fun saveCartId(context: Context, cartId: Long) = prefs(context).edit().putLong(CART_ID, cartId).apply()

    fun updateCartItemCount(context: Context, count: Int) = prefs(context).edit().putInt(CART_COUNT, count).apply()

    /** Keeps the cart of an answer as the current one, with its number of lines. */
    fun saveCart(context: Context, cart: CartModel) {
        // A cart without an id stores 0, which clears the current cart.
        saveCartId(context, cart.id ?: 0L)
        // Counts lines, not units: 3 lines of 2 each stores 3.
        updateCartItemCount(context, cart.items?.size ?: 0)
    }

    /**
     * 0 when no count was ever stored.
     */
    fun getCartItemCount(context: Context): Int = prefs(context).getInt(CART_COUNT, 0)

    private fun prefs(context: Context) = PreferenceManager.getDefaultSharedPreferences(context)
}
