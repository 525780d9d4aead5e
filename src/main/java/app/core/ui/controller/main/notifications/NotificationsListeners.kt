package app.core.ui.controller.main.notifications

import android.net.Uri
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.core.common.EndlessScrollListener
import app.core.common.results.AnalyticsResult
import app.core.storage.FavoritesStorage
import com.elmerio.controller.fragments.main.notifications.NotificationsFragment
import com.elmerio.controller.fragments.sub.orderDetails.OrderDetailsFragment
import com.elmerio.controller.fragments.sub.rating.RatingFragment
import com.elmerio.helpers.ViewUtils
import com.elmerio.model.Notification
import com.elmerio.model.ResponseListModel
import com.elmerio.model.components.Pagination
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.optique.R

/**
 * The notifications' answers: a first page replaces the list and a later one is added to it; the
 * list is cached for the next visit and shown (or the empty state). A failure shows the server's
 * text; the refresh spinner stops once the request is over.
 */
class NotificationsResponseHandler(private val fragment: NotificationsFragment) : (AnalyticsResult<*>) -> Unit {
    override fun invoke(result: AnalyticsResult<*>) {
        val viewModel = fragment.getViewModel()
        when (result.status) {
            AnalyticsResult.Status.SUCCESS -> {
                @Suppress("UNCHECKED_CAST") val answer = result.data as ResponseListModel<Notification>
                viewModel.pagination = answer.pagination ?: Pagination()
                // Page 0 or 1 starts a fresh list object instead of clearing the old one, so
                // anything holding the old list keeps its items.
                if (viewModel.pagination.currentPage <= 1) viewModel.notifications = ArrayList()
                viewModel.notifications.addAll(answer.data.orEmpty())
                // The whole accumulated list is cached, not just this page. Nothing is cached
                // while the fragment has no context.
                fragment.context?.let { FavoritesStorage.saveList(it, viewModel.notifications, "notifications_api") }
                fragment.updateEmptyState(viewModel.notifications)
            }
            AnalyticsResult.Status.FAILED ->
                fragment.callback?.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast, result.alertMessage)
            AnalyticsResult.Status.COMPLETE -> {
                // Loading is cleared only when the request is over, failures included. The scroll
                // listener waits until then.
                viewModel.loading = false
                (fragment.findCachedViewById(R.id.swipe_refresh) as SwipeRefreshLayout?)?.isRefreshing = false
            }
            else -> Unit
        }
    }
}

/**
 * A tapped notification opens what it is about: a comment's product or an order's details (the
 * last part of its link), the orders to rate, a campaign's product, or the store's home for a
 * store-wide campaign.
 */
class NotificationClickHandler(private val fragment: NotificationsFragment) : (Notification) -> Unit {
    override fun invoke(notification: Notification) {
        when (notification.type?.name) {
            // The id is the link's last path segment. For example, ".../products/42" opens product
            // 42. A missing link or a non-numeric segment does nothing.
            Notification.Type.Comment -> Uri.parse(notification.link ?: "").lastPathSegment?.toLongOrNull()
                ?.let { ViewUtils.openProduct(fragment, it) }
            Notification.Type.Campaign -> notification.campaign?.let { campaign ->
                if (campaign.targetType == Notification.TargetType.TargetBuyProduct) {
                    campaign.targetProduct?.id?.let { ViewUtils.openProduct(fragment, it) }
                } else {
                    // Pops back to the shopping feed and keeps it, since the second argument is
                    // false.
                    NavHostFragment.findNavController(fragment).popBackStack(R.id.shoppingFeedFragment, false)
                }
            }
            // The order id comes from the link's last segment, as for comments. The notification's
            // note goes along with it.
            Notification.Type.Order -> Uri.parse(notification.link ?: "").lastPathSegment?.toLongOrNull()?.let {
                NavHostFragment.findNavController(fragment)
                    .navigate(R.id.orderDetailsFragment, OrderDetailsFragment.newInstance(notification.note, it))
            }
            Notification.Type.Rating ->
                ViewUtils.navigateToRating(fragment, RatingFragment.createArguments(fragment.getString(R.string.title_store_rating)))
            else -> Unit
        }
    }
}

/** The sign-in button of a guest's empty state: the host opens sign-in, whose answer reloads the list. */
class LoginClickListener(private val fragment: NotificationsFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.callback?.onFragmentFunction(FragmentFunctionType.OpenAuthActivity, null)
    }
}

/** Asks for the next page of notifications near the list's end, while one is left and none is loading. */
class NotificationsScrollListener(
    @Suppress("UNUSED_PARAMETER") layoutManager: LinearLayoutManager,
    listLayoutManager: LinearLayoutManager,
    private val fragment: NotificationsFragment
) : EndlessScrollListener(listLayoutManager) {

    /**
     * The last page is the one whose pagination names no next page.
     */
    override fun isLastPage() = fragment.getViewModel().pagination.next == null

    override fun isLoading() = fragment.getViewModel().loading

    override fun loadMore() {
        val viewModel = fragment.getViewModel()
        // Loading is set before the request so further scroll callbacks don't ask for the same
        // page again.
        viewModel.loading = true
        // The page is raised before loading so the request asks for the next page.
        viewModel.pagination.currentPage++
        viewModel.loadNotifications(fragment.viewLifecycleOwner, 1, "")
    }
}
