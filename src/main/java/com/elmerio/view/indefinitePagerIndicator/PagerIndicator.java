/*
 * Page indicator for a RecyclerView slider, shown either as a row of dots in its own horizontal
 * RecyclerView or as a numeric "count / page" label, depending on the app's slider indicator type
 * setting. updateIndicators fills the dot adapter with one item per page, picks the visible form
 * and can start auto-scrolling through a Handler. Whenever scrolling stops, a scroll listener on
 * the slider maps the first visible item to a page and moves the selected dot or rewrites the
 * label. currentPosition is the state shared between these callbacks and holds the index of the
 * dot last selected.
 */
package com.elmerio.view.indefinitePagerIndicator;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elmerio.model.appArchitecture.ComponentsStyle;
import com.elmerio.model.singleton.AppSettingsHolder;
import com.elmerio.optique.R;
import com.elmerio.widgets.ElmerioTextView;

import app.common.ui.LayoutSize;
import app.core.utils.BackgroundFactory;
import app.core.view.recycler.decoration.SpacingItemDecoration;
import com.elmerio.helpers.ViewUtils;
import core.app.view.indicator.AutoScrollRunnable;
import core.app.view.indicator.IndicatorAdapter;
import core.app.view.indicator.IndicatorItemView;
import core.app.view.indicator.IndicatorTouchListener;

import java.util.HashMap;

public final class PagerIndicator extends ConstraintLayout {

    /**
     * Holds one Integer per page. Its emptiness is what lets updateIndicators run its setup only
     * once.
     */
    public final IndicatorAdapter adapter;
    /**
     * Index of the dot currently shown as selected. It starts at 0 and changes only when the new
     * page's child exists.
     */
    public int currentPosition;
    public static final int defaultPosition = 0;
    public boolean autoScroll;

    public PagerIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.adapter = new IndicatorAdapter();
        inflate(context, R.layout.view_pager_indicator, this);

        LayoutSize width = LayoutSize.WRAP;
        LayoutSize height = LayoutSize.WRAP;
        // NONE would map to 0 pixels; here both sides use their LayoutSize value for wrap content.
        ConstraintLayout.LayoutParams _params = new ConstraintLayout.LayoutParams((width == LayoutSize.NONE) ? 0 : width.getValue(), (height == LayoutSize.NONE) ? 0 : height.getValue());
        setLayoutParams(_params );


        RecyclerView rv_indicator = (RecyclerView) _$_findCachedViewById(R.id.rv_indicator);
        rv_indicator.setAdapter(this.adapter);
        RecyclerView rv_indicator2 = (RecyclerView) _$_findCachedViewById(R.id.rv_indicator);
        rv_indicator2.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        int space = ViewUtils.dpToPx(this, 4);
        ((RecyclerView) _$_findCachedViewById(R.id.rv_indicator)).addItemDecoration(new SpacingItemDecoration(new int[]{0, 0, space, space}));
        setPadding(ViewUtils.dpToPx(this, 8), space, ViewUtils.dpToPx(this, 8), space);
    }


    /**
     * Setup runs only while the adapter is empty, so a second call with a different count adds no
     * second scroll listener and starts no second auto-scroll.
     */
    public void updateIndicators(@Nullable RecyclerView recyclerView, int count, boolean autoScroll) {

        if (this.adapter.items.isEmpty()) {
            IndicatorAdapter indicatorAdapter = this.adapter;
            indicatorAdapter.items.clear();
            int offset_selected = count;
            // Items are the page indices 0 to count-1, so count 3 adds 0, 1 and 2. A count of 0 or
            // less leaves the adapter empty, so the next call runs the setup again.
            for (int i2 = 0; i2 < offset_selected; i2++) {
                indicatorAdapter.items.add(Integer.valueOf(i2));
            }
            indicatorAdapter.notifyDataSetChanged();
            if (AppSettingsHolder.Companion.getInstance().getSliderIndicatorType$app_automation_appRelease() != ComponentsStyle.IndicatorType.numeric) {
                RecyclerView rv_indicator = (RecyclerView) _$_findCachedViewById(R.id.rv_indicator);
                ViewUtils.setGone(rv_indicator, false);
                ElmerioTextView tv_count_indicator = (ElmerioTextView) _$_findCachedViewById(R.id.tv_count_indicator);
                ViewUtils.setGone(tv_count_indicator, true);
                // In dot mode, one page or none hides the dots and returns early, before
                // auto-scroll and the scroll listener are attached.
                if (count <= 1) {
                    RecyclerView rv_indicator2 = (RecyclerView) _$_findCachedViewById(R.id.rv_indicator);
                    ViewUtils.setGone(rv_indicator2, true);
                    return;
                }
            } else {
                RecyclerView rv_indicator3 = (RecyclerView) _$_findCachedViewById(R.id.rv_indicator);
                ViewUtils.setGone(rv_indicator3, true);
                ElmerioTextView tv_count_indicator2 = (ElmerioTextView) _$_findCachedViewById(R.id.tv_count_indicator);
                ViewUtils.setGone(tv_count_indicator2, false);

                TextView tv_count_indicator3 = (ElmerioTextView) _$_findCachedViewById(R.id.tv_count_indicator);
                // The numeric label gets a background from BackgroundFactory built with a 180dp
                // value and the transparent_light_border colour.
                tv_count_indicator3.setBackground(BackgroundFactory.create(0, 0, ViewUtils.dpToPxFloat(this, 180), ContextCompat.getColor(getContext(), R.color.transparent_light_border)));
                TextView tv_count_indicator4 = (ElmerioTextView) _$_findCachedViewById(R.id.tv_count_indicator);

                // Starts at page 1, for example "5 / 1". The adapter was filled above, so a later
                // call does nothing.
                tv_count_indicator4.setText(count + " / " + 1);
            }
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one. The touch listener is attached only when the slider is non-null, but
            // the runnable is posted after 5000 ms either way, holding this view, the slider, the
            // page count and its own Handler.
            if (autoScroll) {
                if (recyclerView != null) {
                    recyclerView.setOnTouchListener(new IndicatorTouchListener(this));
                }
                Handler handler = new Handler();
                handler.postDelayed(new AutoScrollRunnable(this, recyclerView, count, handler), 5000);
            }
            if (recyclerView != null) {
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // State 0 is RecyclerView.SCROLL_STATE_IDLE, so the indicator updates once
                        // per settled scroll rather than on every frame.
                        if (newState == 0) {
                            LinearLayoutManager linearLayoutManager = null;
                            int firstPosition;
                            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                            if (layoutManager instanceof LinearLayoutManager)
                            { linearLayoutManager = (LinearLayoutManager)layoutManager;}

                            // A layout manager that is not a LinearLayoutManager falls back to
                            // position 0, which always reads as the first page.
                            if (linearLayoutManager != null) {
                                firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
                            } else {
                                firstPosition = 0;
                            }
                            if (count != 0) {
                                // The modulo lets a slider with more items than pages wrap around:
                                // first visible position 7 with count 5 gives page 2. The count
                                // check above avoids dividing by zero.
                                int currentPage = firstPosition % count;
                                if (AppSettingsHolder.Companion.getInstance().getSliderIndicatorType$app_automation_appRelease() != ComponentsStyle.IndicatorType.numeric) {
                                    // Deselect the previously selected dot
                                    RecyclerView rv2 = (RecyclerView) PagerIndicator.this._$_findCachedViewById(R.id.rv_indicator);
                                    // The old dot is cleared only if currentPosition falls within
                                    // the attached children. getChildAt indexes visible children,
                                    // not adapter positions.
                                    if (rv2.getChildCount() > PagerIndicator.this.currentPosition && currentPage >= 0) {
                                        RecyclerView rv3 = (RecyclerView) PagerIndicator.this._$_findCachedViewById(R.id.rv_indicator);
                                        View previousChild = rv3.getChildAt(PagerIndicator.this.currentPosition);

                                        IndicatorItemView previousItem = (previousChild instanceof IndicatorItemView) ? (IndicatorItemView) previousChild : null;
                                        if (previousItem != null) {
                                            previousItem.setSelectedState(false);
                                        }
                                    }

                                    RecyclerView rv_indicator = (RecyclerView) PagerIndicator.this._$_findCachedViewById(R.id.rv_indicator);
                                    // currentPosition moves only when the new page has an attached
                                    // child. On a miss the old index stays, even though its dot
                                    // was already cleared above.
                                    if (rv_indicator.getChildCount() > currentPage && currentPage >= 0) {
                                        RecyclerView rv_indicator2 = (RecyclerView) PagerIndicator.this._$_findCachedViewById(R.id.rv_indicator);
                                        View childAt = rv_indicator2.getChildAt(currentPage);

                                        IndicatorItemView currentItem = null;
                                        if (childAt instanceof IndicatorItemView) {
                                            currentItem = (IndicatorItemView)childAt;
                                        }



                                       if (currentItem != null) {
                                           currentItem.setSelectedState(true);
                                       }


                                        PagerIndicator.this.currentPosition = currentPage;
                                    }
                                } else {
                                    TextView tv_count_indicator2 = (ElmerioTextView) PagerIndicator.this._$_findCachedViewById(R.id.tv_count_indicator);

                                    // The count comes first and the page is 1-based, so page index
                                    // 2 of 5 reads "5 / 3".
                                    tv_count_indicator2.setText(count + " / " + (currentPage + 1));
                                }
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * Creates the id-to-view cache lazily. On a miss, including an id absent from the layout, it
     * calls findViewById and stores the result, even when that result is null.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View findViewById = (View) _$_findViewCache.get(i);
        if (findViewById == null) {
            findViewById = findViewById(i);
            this._$_findViewCache.put(i, findViewById);
        }
        return findViewById;
    }
    public HashMap _$_findViewCache;


    /**
     * When the bit with value 4 is set in mask, autoScroll is forced to true whatever was passed,
     * so mask 4 with false still auto-scrolls. Otherwise the argument is used unchanged.
     */
    public static void updateIndicatorsWithDefaults(com.elmerio.view.indefinitePagerIndicator.PagerIndicator pagerIndicator, RecyclerView recyclerView, int count, boolean autoScroll, int mask) {
        if ((mask & 4) != 0) {
            autoScroll = true;
        }
        pagerIndicator.updateIndicators(recyclerView, count, autoScroll);
    }
}
