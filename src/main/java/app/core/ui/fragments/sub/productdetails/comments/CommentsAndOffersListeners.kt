package app.core.ui.fragments.sub.productdetails.comments

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Observer
import app.core.common.results.AnalyticsResult
import app.core.controller.fragments.auth.verification.succeeded
import app.core.network.ApiClient
import app.core.utils.BackgroundFactory
import com.elmerio.controller.fragments.BaseFragment
import com.elmerio.controller.fragments.sub.productDetails.NotifyMeDialog
import com.elmerio.controller.fragments.sub.productDetails.subControllers.CommentsAndOffersFragment
import com.elmerio.controller.fragments.sub.productDetails.views.commentsComponents.SendCommentCell
import com.elmerio.helpers.ViewUtils
import com.elmerio.model.AppSetting
import com.elmerio.model.ResponseModel
import com.elmerio.model.components.Comment
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.optique.R
import com.elmerio.widgets.ElmerioTextView
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import g.a.s.ApiRepository
import kotlin.jvm.internal.Ref

/**
 * Shows how a request of the product screen went: the loader meanwhile, then its message; before
 * a success's message, [onSuccess] runs (an add counts the cart on the badge).
 */
open class AddToCartObserver<T>(private val fragment: BaseFragment) : Observer<AnalyticsResult<*>> {
    override fun onChanged(result: AnalyticsResult<*>) {
        // succeeded returns false for every state but success. onSuccess runs before the success
        // toast.
        if (!succeeded(fragment.callback, result)) return
        onSuccess(result)
        fragment.callback?.onFragmentFunction(FragmentFunctionType.ShowElmerioSuccessToast, result.alertMessage)
    }

    open fun onSuccess(result: AnalyticsResult<*>) {
        // Subclasses that override onSuccess replace this badge update rather than adding to it.
        fragment.callback?.onFragmentFunction(FragmentFunctionType.UpdateBadgeCounter)
    }
}

/**
 * The quick order panel's button: asks for a mobile (and an e-mail where the store wants one) when
 * a guest orders, then orders one unit for cash on delivery. The button shows its colours swapped
 * while the order is sent.
 */
class QuickOrderClickListener(
    private val button: ElmerioTextView, private val fragment: CommentsAndOffersFragment,
    private val buttonColor: Ref.IntRef, private val buttonTextColor: Ref.IntRef,
    private val quickCheckout: AppSetting.QuickCheckout?
) : View.OnClickListener {
    override fun onClick(view: View) {
        val guest = ViewUtils.isGuest(fragment.requireContext())
        val dialog = NotifyMeDialog()
        dialog.arguments = Bundle().apply {
            // An e-mail is required only from a guest, and only when the store's setting is 1. A
            // signed-in customer is asked for neither.
            putBoolean("email_is_required", guest && quickCheckout?.data?.emailRequired == 1L)
            putBoolean("mobile_is_required", guest)
        }
        // Every submit sends a new request, so a failed order can be sent again from the same
        // dialog.
        dialog.onSubmitListener = { countryIso, countryKey, mobile, email ->
            ApiClient.request(
                0, "quick-order", object : TypeToken<ResponseModel<JsonObject>>() {}.type,
                body = mapOf("product_id" to CommentsAndOffersFragment.getProductId(fragment), "quantity" to 1, "mobile" to mobile,
                    "country_code" to countryIso, "country_key" to countryKey, "email" to email)
            ).observe(fragment.viewLifecycleOwner, object : AddToCartObserver<Any>(fragment) {
                override fun onChanged(result: AnalyticsResult<*>) {
                    // The colours are swapped only while the order is in progress, and every other
                    // state restores them. The colours are read from the refs on each state.
                    val sending = result.status == AnalyticsResult.Status.IN_PROGRESS
                    button.background = BackgroundFactory.create(0, 0, ViewUtils.dpToPxFloat(button, 8f),
                        if (sending) buttonTextColor.element else buttonColor.element)
                    button.setTextColor(if (sending) buttonColor.element else buttonTextColor.element)
                    // Called after the colours are set, so the loader, failure and toast handling
                    // still run.
                    super.onChanged(result)
                }

                // The dialog closes only on success and leaves the badge alone. After a failure it
                // stays open for another try.
                override fun onSuccess(result: AnalyticsResult<*>) = dialog.dismiss()
            })
        }
        dialog.show(fragment.childFragmentManager, NotifyMeDialog::class.java.name)
    }
}

/** Sends the comment box's text as a comment on the product; a published one joins the list. */
class CommentSendAction(private val fragment: CommentsAndOffersFragment, private val cell: SendCommentCell) : (String) -> Unit {
    override fun invoke(text: String) {
        // Request type 6 sends the product id as a string.
        ApiRepository().request(6, CommentsAndOffersFragment.getProductId(fragment).toString(), text)
            .observe(fragment.viewLifecycleOwner, object : AddToCartObserver<Any>(fragment) {
                override fun onSuccess(result: AnalyticsResult<*>) {
                    // The box is cleared only on success, so the text survives a failure.
                    cell.findViewById<EditText>(R.id.comment_edit)!!.text.clear()
                    val comment = (result.data as ResponseModel<*>).data as Comment
                    // Only a published comment joins the list. Others get just the success
                    // message.
                    if (comment.status == "published") {
                        // The newest comment goes first. setComments is given a copy of the items.
                        fragment.commentsAdapter.items.add(0, comment)
                        fragment.setComments(ArrayList(fragment.commentsAdapter.items))
                    }
                }
            })
    }
}

/** The comment box's login link opens the sign-in screens. */
class CommentLoginAction(private val fragment: CommentsAndOffersFragment) : () -> Unit {
    override fun invoke() {
        fragment.callback?.onFragmentFunction(FragmentFunctionType.OpenAuthActivity)
    }
}
