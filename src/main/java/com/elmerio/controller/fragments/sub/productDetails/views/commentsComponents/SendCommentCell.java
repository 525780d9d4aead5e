/*
 * Builds the comment-entry row: it inflates its layout into itself, gives the main view a rounded,
 * bordered background, sets the send button's icon font and glyph, and shows the stored user's
 * avatar when there is one. The login and send buttons get LoginClickListener and
 * SendClickListener objects that are handed this cell. The cell exposes its two callbacks through
 * the setArg and getArg methods. refreshState re-reads the app settings and the stored user to
 * decide whether the whole cell and its login button are visible, and it reloads the avatar. All
 * child lookups go through findCachedViewById, which memoizes views by id in viewCache.
 */
package com.elmerio.controller.fragments.sub.productDetails.views.commentsComponents;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.elmerio.settings.AppSettingsHolder2;
import com.common.storage.UserStorage;
import app.core.screens.fragments.sub.details.views.comments.LoginClickListener;
import app.core.screens.fragments.sub.details.views.comments.SendClickListener;
import app.core.utils.BackgroundFactory;
import app.common.ui.LayoutSize;
import com.elmerio.helpers.ViewUtils;

import com.elmerio.model.AppSetting;
import com.elmerio.model.User;
import com.elmerio.optique.R;
import com.elmerio.widgets.ElmerioTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SendCommentCell extends ConstraintLayout {
    /**
     * Callback taking a String. It is only stored and returned through the setArg/getArg pair, and
     * nothing in this class invokes it.
     */
    public Function1<? super String, Unit> onClickSend;
    public Function0<Unit> onSignClick;
    /**
     * Raw map from view id to view, created on the first lookup and never cleared in this class,
     * so a cached child stays for the cell's lifetime.
     */
    public HashMap viewCache;

    public SendCommentCell(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Inflating with this cell as the root attaches the layout's children directly to it,
        // which is why later lookups can use this view's own findViewById.
        ViewGroup.inflate(context, R.layout.cell_send_comment, this);
        LayoutSize width = LayoutSize.FILL;
        LayoutSize height = LayoutSize.WRAP;
        // Default-argument mask of the inlined layout helper; neither size is replaced
        width = (0xc & 1) != 0 ? LayoutSize.NONE : width;
        height = (0xc & 2) != 0 ? LayoutSize.NONE : height;
        // With both sizes kept, the cell fills its parent's width and wraps its height. A size of
        // NONE would have become 0 here.
        setLayoutParams(new ConstraintLayout.LayoutParams(width != LayoutSize.NONE ? width.getValue() : 0,
                height != LayoutSize.NONE ? height.getValue() : 0));
        int borderColor = ContextCompat.getColor(context, R.color.lighter_border);
        // The corner radius is 8dp converted to pixels for this view's display, and the border
        // uses the lighter_border colour.
        GradientDrawable background = BackgroundFactory.create(0, 0, ViewUtils.dpToPxFloat(this, 8.0f), borderColor);
        ConstraintLayout constraintLayout = (ConstraintLayout) findCachedViewById(R.id.main_view);
        constraintLayout.setBackground(background);
        // Signed-in users never need the login link, so it is hidden for them and only guests keep
        // it. refreshState repeats the same check.
        if (!ViewUtils.isGuest(context)) {
            ElmerioTextView elmerioTextView = (ElmerioTextView) findCachedViewById(R.id.btn_login);
            ViewUtils.setGone(elmerioTextView, true);
        }
        ((ElmerioTextView) findCachedViewById(R.id.btn_login)).setPaintFlags(8);
        TextView textView = (TextView) findCachedViewById(R.id.btn_send);
        // The icon font is loaded from the app's assets on every construction; the send button
        // then shows a glyph from it instead of a text label.
        Typeface typeface = Typeface.create(Typeface.createFromAsset(context.getAssets(), "fonts/sallaicons.ttf"), Typeface.NORMAL);
        textView.setTypeface(typeface);
        textView.setText(ViewUtils.iconText(59649));
        ViewUtils.applyFont((EditText) findCachedViewById(R.id.comment_edit));
        ((ElmerioTextView) findCachedViewById(R.id.btn_login)).setOnClickListener(new LoginClickListener(this));
        ((TextView) findCachedViewById(R.id.btn_send)).setOnClickListener(new SendClickListener(this));
        // The avatar is loaded only when the stored user exists and has a non-empty avatar. A null
        // user or an empty string leaves whatever image the layout defines.
        UserStorage userStore = new UserStorage();
        User user = userStore.getUser(context);
        String avatar = user != null ? user.getAvatar() : null;
        if (!(avatar == null || avatar.length() == 0)) {
            CircleImageView circleImageView = (CircleImageView) findCachedViewById(R.id.avatar_img);
            ViewUtils.loadImage(circleImageView, avatar);
        }
    }

    public final Function1<String, Unit> getArgOnClickSend$app_automation_appRelease() {
        return (Function1<String, Unit>) this.onClickSend;
    }

    public final Function0<Unit> getArgOnSignClick$app_automation_appRelease() {
        return this.onSignClick;
    }

    /**
     * The first lookup for an id calls findViewById and stores the result. A stored null reads
     * back the same as a miss, so an id missing from the layout is searched again on every call
     * rather than cached.
     */
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = (View) this.viewCache.get(i);
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    /**
     * The cell is hidden only when feedback is explicitly FALSE, or when guests are explicitly
     * barred from adding feedback and the current user is a guest. A null flag counts as allowed,
     * because areEqual compares against Boolean.FALSE. Example: isFeedbackEnabled null,
     * guest.canAddFeedback FALSE, user signed in → the cell is shown.
     */
    public final void refreshState() {
        AppSetting setting = AppSettingsHolder2.getInstance().getSettings(getContext());
        if (!Intrinsics.areEqual(setting.isFeedbackEnabled(), Boolean.FALSE)) {
            AppSetting.Guest guest = setting.getGuest();
            if (Intrinsics.areEqual(guest != null ? guest.getCanAddFeedback() : null, Boolean.FALSE)) {
                if (ViewUtils.isGuest(getContext())) {
                    ViewUtils.setGone(this, true);
                } else {
                    ViewUtils.setGone(this, false);
                }
            } else {
                ViewUtils.setGone(this, false);
            }
        } else {
            ViewUtils.setGone(this, true);
        }
        // This method only ever hides the login link and never shows it again. A cell whose user
        // signs in loses the link, but one whose user signs out does not get it back here.
        if (!ViewUtils.isGuest(getContext())) {
            ElmerioTextView elmerioTextView = (ElmerioTextView) findCachedViewById(R.id.btn_login);
            ViewUtils.setGone(elmerioTextView, true);
        }
        User user = new UserStorage().getUser(getContext());
        String avatar = user != null ? user.getAvatar() : null;
        // The avatar is reloaded on each refresh. An empty or missing avatar leaves the previously
        // loaded image in place.
        if (!(avatar == null || avatar.length() == 0)) {
            CircleImageView circleImageView = (CircleImageView) findCachedViewById(R.id.avatar_img);
            ViewUtils.loadImage(circleImageView, avatar);
        }
    }

    /**
     * The callback is only stored; replacing it later affects whatever reads it through the getter
     * afterwards.
     */
    public final void setArgOnClickSend$app_automation_appRelease(Function1<? super String, Unit> onClickSend) {
        this.onClickSend = onClickSend;
    }

    public final void setArgOnSignClick$app_automation_appRelease(Function0<Unit> onSignClick) {
        this.onSignClick = onSignClick;
    }
}
