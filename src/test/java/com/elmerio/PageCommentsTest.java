/*
 * Drives MainActivity under Robolectric against the store stub to check a content page and its
 * comments. openPage walks the home feed to page 1 and returns only once its three comments are
 * bound. comment reads a row's text, and send fills and taps the page's comment box. Each test
 * starts from startMain, and the posting test compares what it sent with the state the stub
 * stored, read through the server field from StoreTest.
 */
package com.elmerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elmerio.controller.activities.authActivity.AuthActivity;
import com.elmerio.controller.activities.mainActivity.MainActivity;
import com.elmerio.controller.fragments.sub.allComments.AllCommentsFragment;
import com.elmerio.controller.fragments.sub.pageInfo.PageInfoFragment;
import com.elmerio.optique.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.elmerio.StoreStub.current;
import static com.elmerio.StoreStub.row;
import static com.elmerio.StoreStub.signIn;
import static com.elmerio.StoreStub.startMain;
import static com.elmerio.StoreStub.state;

/** A content page with its comments, and all the comments of a page or a product, from MainActivity's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PageCommentsTest extends StoreTest {

    /** Page 1, opened from the home slider's second banner. */
    private static PageInfoFragment openPage(MainActivity activity) throws Exception {
        // The slider is a list nested inside row 3 of the home list, so the click goes to the
        // slider's own row 1, not to the home row.
        RecyclerView slider = row(activity.findViewById(R.id.rv_home_page), 3).findViewById(R.id.rv_items);
        row(slider, 1).performClick();
        // requireView throws while getView is null, so the wait covers the view as well as the
        // fragment type.
        StoreStub.await(() -> current(activity) instanceof PageInfoFragment && current(activity).getView() != null);
        PageInfoFragment page = (PageInfoFragment) current(activity);
        // Three is the number of comments the page shows for the stub's data, and callers rely on
        // them being bound when this returns.
        StoreStub.await(() -> page.getCommentsAdapter().getItemCount() == 3);
        return page;
    }

    private static String comment(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_comment_content)).getText().toString();
    }

    private static void send(PageInfoFragment page, String text) {
        View box = page.requireView().findViewById(R.id.view_send_comment);
        ((EditText) box.findViewById(R.id.comment_edit)).setText(text);
        // Only the tap on btn_send posts the text, so an empty string still reaches the page's own
        // check.
        box.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void aPageShowsItsContentAndThreeCommentsAndShowAllPagesThemAll() throws Exception {
        MainActivity activity = startMain();
        PageInfoFragment page = openPage(activity);
        WebView web = page.requireView().findViewById(R.id.web_view);
        // The page's HTML is loaded through loadDataWithBaseURL, and Robolectric's shadow records
        // the last such call, so the wait ends once that record exists.
        StoreStub.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("About us"));
        // MIXED_CONTENT_NEVER_ALLOW keeps an https page from loading http resources inside the
        // content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        RecyclerView list = page.requireView().findViewById(R.id.rv_comment);
        assertEquals("Nice story, keep it up.", comment(list, 0));

        page.requireView().findViewById(R.id.tv_show_all).performClick();
        StoreStub.await(() -> current(activity) instanceof AllCommentsFragment && current(activity).getView() != null);
        AllCommentsFragment all = (AllCommentsFragment) current(activity);
        // The full list holds six comments against the three on the page, so the count tells the
        // two screens apart.
        StoreStub.await(() -> all.getViewModel().commentsAdapter.getItemCount() == 6);
        assertEquals("Comments", activity.getSupportActionBar().getTitle());
        assertEquals("Clear and helpful page.", comment(all.requireView().findViewById(R.id.rv_comment), 5));
    }

    @Test
    public void aGuestsCommentAwaitsReviewAnEmptyOneIsRefusedAndSigningInHidesTheLink() throws Exception {
        MainActivity activity = startMain();
        PageInfoFragment page = openPage(activity);
        send(page, "");
        StoreStub.awaitToast("The content is required");
        send(page, "Open on Fridays?");
        StoreStub.awaitToast("Your comment awaits review");
        // A guest's comment goes to the stub but stays out of the shown list while it awaits
        // review: the count stays 3 while the stub's last stored comment is the new one.
        assertEquals(3, page.getCommentsAdapter().getItemCount());
        assertEquals("Open on Fridays?", state(server, "comments").get(state(server, "comments").size() - 1)
                .getAsJsonObject().get("content").getAsString());

        View login = page.requireView().findViewById(R.id.btn_login);
        assertEquals(View.VISIBLE, login.getVisibility());
        login.performClick();
        // The captured intent must be handed back to receiveResult so that the result matches the
        // request that started AuthActivity.
        Intent auth = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
        // signIn runs before the result is delivered, so the page handles RESULT_OK with the
        // customer already signed in.
        signIn();
        shadowOf(activity).receiveResult(auth, Activity.RESULT_OK, null);
        StoreStub.await(() -> login.getVisibility() == View.GONE);
        send(page, "Thanks for the story");
        // A signed-in customer's comment joins the list at once, at row 0, raising the count from
        // 3 to 4.
        StoreStub.await(() -> page.getCommentsAdapter().getItemCount() == 4);
        assertEquals("Thanks for the story", comment(page.requireView().findViewById(R.id.rv_comment), 0));
    }

    @Test
    public void aPageTurnedWithTheDeviceLoadsItsCommentsOnTheNewScreen() throws Exception {
        openPage(startMain());
        // The wait reads the adapter of the fragment that rotate returns, so the comments must
        // load again on the new screen.
        PageInfoFragment page = StoreStub.rotate(PageInfoFragment.class);
        StoreStub.await(() -> page.getCommentsAdapter().getItemCount() == 3);
        assertEquals("Nice story, keep it up.", comment(page.requireView().findViewById(R.id.rv_comment), 0));
    }

    @Test
    public void allCommentsOfAProductComePageByPage() throws Exception {
        MainActivity activity = startMain();
        // createArguments takes the companion as its receiver argument, so Java passes it
        // explicitly besides calling through it.
        Bundle args = AllCommentsFragment.Companion.createArguments(AllCommentsFragment.Companion, "Comments", null, 2L, 2);
        NavHostFragment.findNavController(current(activity)).navigate(R.id.allCommentsFragment, args);
        StoreStub.await(() -> current(activity) instanceof AllCommentsFragment && current(activity).getView() != null);
        AllCommentsFragment all = (AllCommentsFragment) current(activity);
        // The first load stops at 20, so reaching 22 needs the scroll below to ask for more.
        StoreStub.await(() -> all.getViewModel().commentsAdapter.getItemCount() == 20);
        RecyclerView list = all.requireView().findViewById(R.id.rv_comment);
        // Scrolling far past the end reaches the last row; the wait then wants 22 comments in all
        // and no next page left in the pagination.
        list.scrollBy(0, 100000);
        StoreStub.await(() -> all.getViewModel().commentsAdapter.getItemCount() == 22 && all.getViewModel().pagination.getNext() == null);
    }
}
