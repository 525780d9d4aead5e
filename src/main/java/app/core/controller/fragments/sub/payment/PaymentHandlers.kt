package app.core.controller.fragments.sub.payment

import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.core.helpers.ReOrderHelper
import com.elmerio.controller.activities.MapActivity
import com.elmerio.controller.fragments.sub.payment.PaymentFragment
import com.elmerio.model.CartModel
import com.elmerio.model.enums.FragmentFunctionType
import org.json.JSONObject

/** The loader shows while the payment page loads. */
class PaymentChromeCallback(private val fragment: PaymentFragment) : (Int) -> Unit {
    /**
     * Any progress below 100 shows the loader; 100 hides it. Without a callback nothing happens.
     */
    override fun invoke(progress: Int) = fragment.callback?.onFragmentFunction(
        if (progress < 100) FragmentFunctionType.ShowLoader else FragmentFunctionType.HideLoader, null
    ) ?: Unit
}

/** The screen's title follows the payment page's own. */
class PaymentPageLoadHandler(private val fragment: PaymentFragment) : (String, WebView) -> Unit {
    override fun invoke(url: String, view: WebView) {
        // An empty or missing page title leaves the screen's title as it was.
        view.title?.takeIf { it.isNotEmpty() }?.let { fragment.callback?.onFragmentFunction(FragmentFunctionType.SetTitle, it) }
    }
}

/** A file input of the page (the transfer receipt): the device's chooser, answered to [PaymentFragment.filePathCallback] (request 100). */
class PaymentFileChooserHandler(private val fragment: PaymentFragment) :
        (ValueCallback<Array<Uri>>, WebChromeClient.FileChooserParams) -> Boolean {
    override fun invoke(callback: ValueCallback<Array<Uri>>, params: WebChromeClient.FileChooserParams): Boolean {
        // The callback is kept so the chooser's result for request 100 can answer it; returning
        // true tells the WebView the file chooser is handled here.
        fragment.filePathCallback = callback
        fragment.startActivityForResult(params.createIntent(), 100)
        return true
    }
}

/**
 * The checkout page's events: a location request opens the map (request 200, its details passed
 * on as `location_details`); an alert's message is shown; the completed order empties the kept
 * cart and its badge, and the host closes the payment.
 */
class PaymentEventHandler(private val fragment: PaymentFragment) : (String, String) -> Unit {
    override fun invoke(event: String, data: String) {
        // data must be a JSON object, or JSONObject throws; a missing "details" becomes an empty
        // object.
        val details = JSONObject(data).optJSONObject("details") ?: JSONObject()
        // isNull is true both when "message" is absent and when it is JSON null, so neither
        // becomes the text "null".
        val message = if (details.isNull("message")) null else details.optString("message")
        when (event) {
            "mobile::checkout.location-request" -> fragment.startActivityForResult(
                Intent(fragment.requireContext(), MapActivity::class.java).putExtra("location_details", details.toString()), 200
            )
            "mobile::checkout.completed" -> {
                // The kept cart is replaced by an empty one before the badge is updated and the
                // host closes the payment.
                ReOrderHelper.saveCart(fragment.requireContext(), CartModel())
                fragment.callback?.onFragmentFunction(FragmentFunctionType.UpdateBadgeCounter, null)
                fragment.callback?.onFragmentFunction(FragmentFunctionType.UserFinishPayment, null)
            }
        }
        // Only an alert or the completed order shows the message; a location request's message is
        // not shown.
        if (message != null && (event == "user-web-view-alerts" || event == "mobile::checkout.completed")) {
            fragment.callback?.onFragmentFunction(FragmentFunctionType.ShowElmerioSuccessToast, message)
        }
    }
}
