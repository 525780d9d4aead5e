package g.a.a.a.b.h

import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.navigation.fragment.NavHostFragment
import app.core.common.results.AnalyticsResult
import app.core.controller.fragments.auth.verification.succeeded
import com.elmerio.controller.fragments.sub.allComments.AllCommentsFragment
import com.elmerio.controller.fragments.sub.pageInfo.PageInfoFragment
import com.elmerio.helpers.ViewUtils
import com.elmerio.model.ResponseListModel
import com.elmerio.model.ResponseModel
import com.elmerio.model.components.Comment
import com.elmerio.model.components.Page
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.optique.R

/**
 * The page screen's answers, told apart by their type: 3 the page, whose content the web view
 * shows; 4 its first comments, with "show all" while there are more; 5 a sent comment, which
 * empties the box and, once published, heads the list.
 */
class PageResponseHandler(private val fragment: PageInfoFragment) : (AnalyticsResult<*>) -> Unit {
    override fun invoke(result: AnalyticsResult<*>) {
        val callback = fragment.callback
        // Only results that succeeded reach the branches below.
        if (!succeeded(callback, result)) return
        // Every type other than 3 and 4 is handled as a sent comment (type 5).
        when (result.requestType) {
            3 -> ViewUtils.loadHtml(fragment.getCachedView(R.id.web_view) as WebView, ((result.data as ResponseModel<*>).data as Page?)?.content)
            4 -> {
                val page = result.data as ResponseListModel<*>
                // The list is replaced, not appended: each type-4 answer carries the whole first
                // page.
                fragment.getCommentsAdapter().items.clear()
                page.data?.forEach { fragment.getCommentsAdapter().items.add(it as Comment) }
                fragment.getCommentsAdapter().notifyDataSetChanged()
                // "Show all" hides once the server gives no next page.
                ViewUtils.setGone(fragment.getCachedView(R.id.tv_show_all)!!, page.pagination?.next == null)
            }
            else -> {
                (fragment.getCachedView(R.id.view_send_comment)!!.findViewById<EditText>(R.id.comment_edit)!!).text.clear()
                // The box is already emptied here, so a comment that is not published still clears
                // it.
                val comment = (result.data as ResponseModel<*>).data as Comment
                // A comment not yet published stays out of the list, but the success toast still
                // shows.
                if (comment.status == "published") {
                    // The new comment goes first, keeping the newest-first order.
                    fragment.getCommentsAdapter().items.add(0, comment)
                    fragment.getCommentsAdapter().notifyDataSetChanged()
                }
                callback?.onFragmentFunction(FragmentFunctionType.ShowElmerioSuccessToast, result.alertMessage)
            }
        }
    }
}

/** The comment box's send: the typed text as a comment on the page. */
class SendCommentHandler(private val fragment: PageInfoFragment) : (String) -> Unit {
    override fun invoke(text: String) {
        // Without a page id the send is dropped silently. Type 5 is the code the response handler
        // reads as a sent comment.
        fragment.getViewModel().submitComment(5, fragment, fragment.getPageId() ?: return, text)
    }
}

/** The comment box's login link opens the sign-in screens; the host hands their answer back (request 100). */
class SignInClickHandler(private val fragment: PageInfoFragment) : () -> Unit {
    override fun invoke() {
        fragment.callback?.onFragmentFunction(FragmentFunctionType.OpenAuthActivity, null)
    }
}

/** "Show all" opens every comment of the page. */
class ShowAllClickListener(private val fragment: PageInfoFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // Held as a value: in a Kotlin call AllCommentsFragment.Companion names the nested class.
        val companion: AllCommentsFragment.Companion = AllCommentsFragment.Companion
        NavHostFragment.findNavController(fragment).navigate(
            R.id.allCommentsFragment,
            AllCommentsFragment.Companion.createArguments(companion, fragment.getString(R.string.comments), fragment.getPageId(), null, 4)
        )
    }
}
