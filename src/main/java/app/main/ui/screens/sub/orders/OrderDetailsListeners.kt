package app.main.ui.screens.sub.orders

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.elmerio.controller.fragments.sub.orderDetails.OrderDetailsFragment
import com.elmerio.helpers.ViewUtils
import com.elmerio.model.components.order.ProductItem
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.optique.R

/** The cancel button: asks the store to cancel the order (type 4); the answer closes the screen. */
class CancelOrderClickListener(private val fragment: OrderDetailsFragment) : View.OnClickListener {
    /**
     * Type 4, the cancel request of OrderDetailsRepository.
     */
    override fun onClick(view: View) = fragment.loadOrderDetails(4, fragment.orderId)
}

/** The re-order button: puts the order's products in a cart again (type 5), which then opens. */
class ReOrderClickListener(private val fragment: OrderDetailsFragment) : View.OnClickListener {
    /**
     * Type 5, the reorder request of OrderDetailsRepository.
     */
    override fun onClick(view: View) = fragment.loadOrderDetails(5, fragment.orderId)
}

/** The order number: copies it, for the customer to quote to the store. */
class OrderIdClickListener(private val fragment: OrderDetailsFragment, private val referenceId: Long) : View.OnClickListener {
    override fun onClick(view: View) {
        val clipboard = view.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Only the number itself is copied, as plain text labelled "order".
        clipboard.setPrimaryClip(ClipData.newPlainText("order", referenceId.toString()))
        fragment.callback?.onFragmentFunction(FragmentFunctionType.ShowElmerioSuccessToast, fragment.getString(R.string.order_number_copied))
    }
}

/** An ordered product: opens its details screen. */
class OrderProductsListener(private val fragment: OrderDetailsFragment) : (ProductItem) -> Unit {
    override fun invoke(item: ProductItem) {
        // A product without an id opens nothing.
        item.productId?.let { ViewUtils.openProduct(fragment, it) }
    }
}
