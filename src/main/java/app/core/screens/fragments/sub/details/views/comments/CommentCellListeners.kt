package app.core.screens.fragments.sub.details.views.comments

import android.view.View
import android.widget.EditText
import com.elmerio.controller.fragments.sub.productDetails.views.commentsComponents.SendCommentCell
import com.elmerio.optique.R

/** The comment box's login link: hands the tap to the screen's sign-in action. */
class LoginClickListener(private val cell: SendCommentCell) : View.OnClickListener {
    override fun onClick(view: View) {
        // Does nothing when the screen set no sign-in action.
        cell.`getArgOnSignClick$app_automation_appRelease`()?.invoke()
    }
}

/** The comment box's send glyph: hands the typed text to the screen's send action. */
class SendClickListener(private val cell: SendCommentCell) : View.OnClickListener {
    override fun onClick(view: View) {
        // The text goes as typed, empty included. Nothing is sent when no action is set.
        cell.`getArgOnClickSend$app_automation_appRelease`()?.invoke(cell.findViewById<EditText>(R.id.comment_edit)!!.text.toString())
    }
}
