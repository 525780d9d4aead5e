/*
 * Robolectric tests that build the app's shared custom views from an attribute set, as layout
 * inflation would, put most of them into the activity's FrameLayout, and check what the user would
 * see: visibility, text, text colours, backgrounds, selection and drawn pixels. Before each test,
 * setUp writes known colours and the dotted indicator style into the AppSettingsHolder instance,
 * so assertions can compare against the constants below; one test switches the indicator style
 * midway. Tests run at the xhdpi qualifier, so dp sizes are checked through the display density
 * rather than as fixed pixel counts.
 */
package com.elmerio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elmerio.model.appArchitecture.ComponentsStyle;
import com.elmerio.model.singleton.AppSettingsHolder;
import com.elmerio.optique.R;
import com.elmerio.view.assBar.searchBarWithAutocomplete.SearchBarView;
import com.elmerio.view.authentication.commonViews.AuthEmailInput;
import com.elmerio.view.commonViews.MobileInputView;
import com.elmerio.view.customProgress.CustomProgress;
import com.elmerio.view.emptyStateView.EmptyStateView;
import com.elmerio.view.indefinitePagerIndicator.PagerIndicator;
import com.elmerio.view.roundRectCornerImageView.RoundRectCornerImageView;
import com.elmerio.view.stepperRating.StepperView;
import com.elmerio.view.tapView.TabView;
import com.elmerio.widgets.ElmerioIcons;
import com.elmerio.widgets.ElmerioTextWithIconView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The shared custom views, each built from XML attributes the way a layout inflates it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class SharedViewsTest {
    /**
     * Opaque colours written into the settings in setUp that differ from one another; a view
     * showing one of them shows that it read that exact setting (app, joker, or text on joker).
     */
    private static final int MAIN = 0xFF1E6F5C, JOKER = 0xFFF2A541, TEXT_ON_JOKER = 0xFF222222;
    private Activity activity;
    private FrameLayout screen;
    /**
     * Kept as a field so a test can change a setting after setUp, as the pager test does with the
     * indicator type.
     */
    private AppSettingsHolder settings;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so views added to its
        // content are attached to a window and get laid out.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        screen = new FrameLayout(activity);
        activity.setContentView(screen);
        settings = AppSettingsHolder.Companion.getInstance();
        // These are written before any view is built, so whatever colour a view takes from the
        // settings is one of the constants above.
        settings.setAppColor$app_automation_appRelease(MAIN);
        settings.setAppJokerColor$app_automation_appRelease(JOKER);
        settings.setTextJokerColor$app_automation_appRelease(TEXT_ON_JOKER);
        settings.setSliderIndicatorType$app_automation_appRelease(ComponentsStyle.IndicatorType.doted);
    }

    /**
     * Turns alternating (attribute resource id, string value) pairs into an AttributeSet, as a
     * layout would pass it; values stay strings such as "40dp" or "true" for the view to parse.
     * The arguments must come in pairs of Integer then String: an odd count fails on the missing
     * value, and another type fails the cast.
     */
    private static AttributeSet xml(Object... attrValuePairs) {
        org.robolectric.android.AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        for (int i = 0; i < attrValuePairs.length; i += 2) {
            builder.addAttribute((Integer) attrValuePairs[i], (String) attrValuePairs[i + 1]);
        }
        return builder.build();
    }

    /**
     * Adds the view at full width and wrap-content height, then runs the main looper's pending
     * work so posted actions and layout are done before the test asserts.
     */
    private <V extends View> V show(V view) {
        screen.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ShadowLooper.idleMainLooper();
        return view;
    }

    /**
     * The id must name a TextView inside parent; another view type fails the cast and a missing id
     * gives a null that fails on the call.
     */
    private static int textColor(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void loadingOverlayShowsAndHidesAndTakesClicks() {
        // The overlay is expected GONE until showLoading, VISIBLE after it, and GONE again after
        // hideLoading.
        ConstraintLoadingView loading = show(new ConstraintLoadingView(activity, xml()));
        View overlay = loading.findViewById(R.id.progressParContainer);
        assertEquals(View.GONE, overlay.getVisibility());
        loading.showLoading();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // performClick returns true only when a click listener ran, so this checks that the
        // visible overlay has a listener of its own and takes taps.
        assertTrue(overlay.performClick());
        loading.hideLoading();
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void emailInputTurnsGreenOnlyForAValidAddressAndHandsOnText() {
        AuthEmailInput input = show(new AuthEmailInput(activity, xml()));
        List<String> typed = new ArrayList<>();
        // The listener is a Kotlin function type, so the Java lambda must return Unit.INSTANCE; it
        // records each text the view reports.
        input.setOnStringChanged$app_automation_appRelease(text -> {
            typed.add(text);
            return kotlin.Unit.INSTANCE;
        });
        // Without a dot after the @ the address is expected to be invalid; with "store.com" it is
        // valid, and the icon colour changes along with the flag.
        input.etInput.setText("name@store");
        assertFalse(input.validEmail);
        assertEquals(0xFF888888, input.tvIcon.getCurrentTextColor());
        input.etInput.setText("name@store.com");
        assertTrue(input.validEmail);
        assertEquals(0xFF41B555, input.tvIcon.getCurrentTextColor());
        // Both texts set so far are expected to have reached the listener, in order; the empty
        // text comes later and is only checked against validEmail.
        assertEquals(Arrays.asList("name@store", "name@store.com"), typed);
        input.etInput.setText("");
        assertFalse(input.validEmail);
    }

    @Test
    public void mobileInputChecksTheNumberForTheCountryAndSubmitsIt() {
        MobileInputView input = show(new MobileInputView(activity, xml()));
        EditText number = input.findViewById(R.id.et_mobile);
        // "12" is expected to be rejected and "501234567" (nine digits) accepted for the view's
        // default country.
        number.setText("12");
        assertFalse(input.validMobile);
        assertEquals(Color.GRAY, textColor(input, R.id.check_icon));
        number.setText("501234567");
        assertTrue(input.validMobile);
        assertEquals(activity.getColor(R.color.green), textColor(input, R.id.check_icon));
        List<String> sent = new ArrayList<>();
        // The submit listener is set only after typing, and getData is what calls it; with no
        // country chosen, the values expected are the defaults "SA" and "+966" followed by the
        // typed number.
        input.setArgOnClickSubmit$app_automation_appRelease((iso, key, mobile) -> {
            sent.addAll(Arrays.asList(iso, key, mobile));
            return kotlin.Unit.INSTANCE;
        });
        input.getData$app_automation_appRelease();
        assertEquals(Arrays.asList("SA", "+966", "501234567"), sent);
    }

    /**
     * Builds a horizontal RecyclerView of blank pages, each as wide as the parent and 200 px high,
     * so one page fills the viewport and the first visible position is the current page. Binding
     * does nothing because the tests only need positions, not content.
     */
    private RecyclerView slider(int pages) {
        RecyclerView slider = new RecyclerView(activity);
        slider.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        slider.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View page = new View(parent.getContext());
                page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
                return new RecyclerView.ViewHolder(page) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return pages;
            }
        });
        return show(slider);
    }

    /**
     * Gives RecyclerView.NO_POSITION (-1) when nothing is laid out; while a scroll is still
     * running it can report the page being left.
     */
    private static int page(RecyclerView slider) {
        return ((LinearLayoutManager) slider.getLayoutManager()).findFirstVisibleItemPosition();
    }

    /**
     * A smooth scroll moves over several frames; idling the main looper for 3 seconds of clock
     * time lets it finish before page() is read.
     */
    private static void settle(RecyclerView slider, int position) {
        slider.smoothScrollToPosition(position);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    @Test
    public void pagerIndicatorDotsAndCounterFollowTheSlider() {
        RecyclerView slider = slider(4);
        PagerIndicator dots = show(new PagerIndicator(activity, xml()));
        // false here, unlike the auto-scroll test, so only settle moves the slider and the
        // selection checks are not disturbed by a timer.
        dots.updateIndicators(slider, 4, false);
        ShadowLooper.idleMainLooper();
        RecyclerView row = dots.findViewById(R.id.rv_indicator);
        assertEquals(4, row.getChildCount());
        // The first dot is expected selected before any scroll, and after settling on page 2 the
        // selection is expected to move from dot 0 to dot 2.
        assertTrue(row.getChildAt(0).isSelected());
        settle(slider, 2);
        assertEquals(2, page(slider));
        assertTrue(row.getChildAt(2).isSelected());
        assertFalse(row.getChildAt(0).isSelected());

        // The style is changed before the second indicator is built, so that indicator is expected
        // to show the numeric counter; the first indicator is left as built.
        settings.setSliderIndicatorType$app_automation_appRelease(ComponentsStyle.IndicatorType.numeric);
        RecyclerView other = slider(4);
        PagerIndicator counter = show(new PagerIndicator(activity, xml()));
        counter.updateIndicators(other, 4, false);
        TextView text = counter.findViewById(R.id.tv_count_indicator);
        assertEquals(View.VISIBLE, text.getVisibility());
        // The counter is expected as total first, then the 1-based page: "4 / 1" on page 0 and,
        // after settling on page 2, "4 / 3".
        assertEquals("4 / 1", text.getText().toString());
        settle(other, 2);
        assertEquals("4 / 3", text.getText().toString());
    }

    @Test
    public void autoScrollMovesOnEveryFiveSecondsUnlessTheSliderIsHeld() {
        RecyclerView slider = slider(3);
        PagerIndicator dots = show(new PagerIndicator(activity, xml()));
        dots.updateIndicators(slider, 3, true);
        // 5.5 s passes the first 5-second tick, and the extra 2 s let the smooth scroll it starts
        // finish; at 7.5 s in total the next tick at 10 s has not come, so the slider should be on
        // page 1.
        ShadowLooper.idleMainLooper(5500, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, page(slider));
        long now = SystemClock.uptimeMillis();
        // A DOWN event with no UP after it leaves the slider held. The next 6 s reach 13.5 s in
        // total and pass the 10 s tick, yet the page is expected to stay at 1.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(1, page(slider));
    }

    @Test
    public void stepperMarksTheThreeRatingSteps() {
        StepperView stepper = show(new StepperView(activity, xml()));
        // The colour a step's title is expected to keep until that step is reached.
        int plain = activity.getColor(R.color.default_text_color);
        assertEquals("The store", ((TextView) stepper.findViewById(R.id.tv_first_name)).getText().toString());
        // Each later step is expected to colour its own title and the line leading to it with the
        // app colour, while titles of steps not yet reached keep the plain colour; getCurrentStep
        // is expected to report the last step set.
        stepper.updateStepView(StepperView.RatingStep.RateStore);
        assertEquals(MAIN, textColor(stepper, R.id.tv_first_name));
        assertEquals(plain, textColor(stepper, R.id.tv_second_name));
        stepper.updateStepView(StepperView.RatingStep.RateShipping);
        assertEquals(MAIN, textColor(stepper, R.id.tv_second_name));
        assertEquals(MAIN, ((ColorDrawable) stepper.findViewById(R.id.first_line).getBackground()).getColor());
        assertEquals(plain, textColor(stepper, R.id.tv_third_name));
        stepper.updateStepView(StepperView.RatingStep.RateProduct);
        assertEquals(MAIN, textColor(stepper, R.id.tv_third_name));
        assertEquals(MAIN, ((ColorDrawable) stepper.findViewById(R.id.second_line).getBackground()).getColor());
        assertEquals(StepperView.RatingStep.RateProduct, stepper.getCurrentStep$app_automation_appRelease());
    }

    @Test
    public void tabBarRestoresTheListTypeAndSwitchesOnATap() {
        // The app package name plus "_preferences" is the name PreferenceManager uses for its
        // default file, which is the file the tab view is expected to read and write.
        android.content.SharedPreferences prefs =
                activity.getSharedPreferences(activity.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // The stored value keeps its surrounding quotes, in the same form the view is expected to
        // write back. commit() writes synchronously, so the value is there before the view is
        // built.
        prefs.edit().putString("list_type", "\"Horizontal\"").commit();
        TabView tabs = show(new TabView(activity, xml()));
        List<Integer> clicked = new ArrayList<>();
        tabs.setArgTabItemClick$app_automation_appRelease(position -> {
            clicked.add(position);
            return kotlin.Unit.INSTANCE;
        });
        tabs.addTabs(new ArrayList<>(Arrays.asList("Grid", "List")), false, true);
        // With "Horizontal" stored, the second tab is expected to start selected, filled with the
        // app colour.
        assertEquals(MAIN, ((GradientDrawable) tabs.items.get(1).getBackground()).getColor().getDefaultColor());

        // Tapping a tab is expected to report its position, store the other list type, and turn
        // the tab that lost the selection black.
        tabs.items.get(0).performClick();
        assertEquals(Arrays.asList(0), clicked);
        assertEquals("\"Vertical\"", prefs.getString("list_type", null));
        assertEquals(Color.BLACK, tabs.items.get(1).getCurrentTextColor());
        tabs.items.get(1).performClick();
        assertEquals(Arrays.asList(0, 1), clicked);
        assertEquals("\"Horizontal\"", prefs.getString("list_type", null));
    }

    @Test
    public void emptyStateShowsItsIconTitleAndMessage() {
        // The icon is given as a number: 59821 is 0xE9AD, so the view is expected to show the
        // single character U+E9AD.
        EmptyStateView full = show(new EmptyStateView(activity, xml(
                R.attr.esv_iconCode, "59821", R.attr.esv_iconSize, "40dp", R.attr.esv_title, "No alerts",
                R.attr.esv_titleColor, "#FF0000FF", R.attr.esv_message, "Nothing here yet",
                R.attr.esv_showMessage, "true")));
        TextView icon = full.findViewById(R.id.tv_empty_state_icon);
        assertEquals("\uE9AD", icon.getText().toString());
        // 40dp at xhdpi (density 2) is 80 px; the 0.5 tolerance allows for rounding in the
        // conversion.
        assertEquals(40 * activity.getResources().getDisplayMetrics().density, icon.getTextSize(), 0.5f);
        assertEquals("No alerts", ((TextView) full.findViewById(R.id.tv_empty_state_title)).getText().toString());
        // "#FF0000FF" parses to opaque blue, which is Color.BLUE.
        assertEquals(Color.BLUE, textColor(full, R.id.tv_empty_state_title));
        TextView message = full.findViewById(R.id.tv_empty_state_message);
        assertEquals("Nothing here yet", message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());

        // This view gets the icon character directly, sets no size and does not set
        // esv_showMessage, so the message is expected to stay GONE even though it has text, and
        // the icon to still get a positive default size.
        EmptyStateView plain = show(new EmptyStateView(activity, xml(R.attr.esv_icon, "\uE9B1", R.attr.esv_message, "hidden")));
        assertEquals("\uE9B1", ((TextView) plain.findViewById(R.id.tv_empty_state_icon)).getText().toString());
        assertTrue(((TextView) plain.findViewById(R.id.tv_empty_state_icon)).getTextSize() > 0);
        assertEquals(View.GONE, plain.findViewById(R.id.tv_empty_state_message).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundedImageClipsAllCornersOrTheTopOnes() {
        // This view is never attached, so it is given bounds by hand with layout() before drawing.
        RoundRectCornerImageView image = new RoundRectCornerImageView(activity, xml());
        image.setImageDrawable(new ColorDrawable(Color.RED));
        image.setWithRound(30f);
        image.setFullRound(true);
        image.layout(0, 0, 100, 100);
        // A new ARGB_8888 bitmap starts with every pixel fully transparent, so an alpha of 0 after
        // drawing means that pixel was clipped away.
        Bitmap all = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(all));
        assertEquals(Color.RED, all.getPixel(50, 50));
        // With a radius of 30, the arc at the top-left corner is centred at (30,30); pixel (1,1)
        // is about 41 from that centre, so it is outside the rounded shape. A larger radius would
        // move it further outside.
        assertEquals(0, Color.alpha(all.getPixel(1, 1)));
        assertEquals(0, Color.alpha(all.getPixel(1, 98)));

        // With only the top corners rounded, the top-right pixel is expected to be clipped while
        // the bottom-left pixel is drawn red.
        image.setFullRound(false);
        Bitmap top = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(top));
        assertEquals(0, Color.alpha(top.getPixel(98, 1)));
        assertEquals(Color.RED, top.getPixel(1, 98));
    }

    @Test
    public void deliveryCardShowsItsSelectedState() {
        DeliveryTypeView card = show(new DeliveryTypeView(activity, xml()));
        card.setDeliveryInfo("\uE96D", "Express");
        assertEquals("Express", ((TextView) card.findViewById(R.id.tv_delivery_name)).getText().toString());
        View check = card.findViewById(R.id.ic_check);
        // When selected, the card is expected to show its check mark and take the joker colours;
        // when deselected, it is expected to go back to the default text colour on a white fill
        // with the check GONE.
        card.setSelectedState(true);
        assertEquals(View.VISIBLE, check.getVisibility());
        assertEquals(TEXT_ON_JOKER, textColor(card, R.id.tv_delivery_name));
        assertEquals(JOKER, ((GradientDrawable) card.getBackground()).getColor().getDefaultColor());
        card.setSelectedState(false);
        assertEquals(View.GONE, check.getVisibility());
        assertEquals(activity.getColor(R.color.default_text_color), textColor(card, R.id.tv_delivery_name));
        assertEquals(Color.WHITE, ((GradientDrawable) card.getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void searchBarLoadingBoxAndIconLabelShow() {
        SearchBarView search = show(new SearchBarView(activity, xml()));
        assertEquals(View.VISIBLE, search.getEtSearch().getVisibility());
        assertEquals("Cancel", search.getCancel().getText().toString());
        assertTrue(search.getBtn_qr_code() instanceof ElmerioIcons);
        assertNotNull(search.findViewById(R.id.search_container).getBackground());

        // This view is added directly rather than through show(), whose MATCH_PARENT params would
        // replace the width under test. At xhdpi, 80dp is 160 px; Math.round matches a dp-to-px
        // conversion that could be fractional at other densities.
        CustomProgress progress = new CustomProgress(activity, xml());
        screen.addView(progress);
        ShadowLooper.idleMainLooper();
        // isShown is true only when the view and all its ancestors are visible and the view is
        // attached to a window.
        assertTrue(progress.isShown());
        assertEquals(Math.round(80 * activity.getResources().getDisplayMetrics().density), progress.getLayoutParams().width);

        ElmerioTextWithIconView label = show(new ElmerioTextWithIconView(activity, xml(
                R.attr.tiv_title, "Share", R.attr.tiv_icon, "\uE9DF", R.attr.tiv_iconAtStart, "true")));
        assertEquals("Share", label.titleView.getText().toString());
        // Setting tiv_iconAtStart to "true" is expected to put the icon view first among the
        // label's children.
        assertEquals(label.iconView, label.getChildAt(0));
    }
}
