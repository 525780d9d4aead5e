/*
 * An ImageView that clips everything it draws to a rounded rectangle covering the whole view. The
 * corner radius comes from withRound, and fullRound chooses between rounding all four corners and
 * rounding only the top two. Each onDraw rebuilds the clip path from the view's current width and
 * height, so size changes and setter values take effect on the next draw.
 */
package com.elmerio.view.roundRectCornerImageView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint({"AppCompatCustomView", "ViewConstructor"})
public class RoundRectCornerImageView extends ImageView {
    public boolean fullRound;
    public float withRound;
    public RectF rect;
    public final Path path = new Path();
    public RoundRectCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final boolean getFullRound() {
        return fullRound;
    }

    public final float getWithRound() {
        return withRound;
    }

    public final void setFullRound(boolean fullRound) {
        this.fullRound = fullRound;
    }

    public final void setWithRound(float withRound) {
        this.withRound = withRound;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        rect = new RectF(0f, 0f, (float) this.getWidth(), (float) this.getHeight());
        // Reset is needed because addRoundRect appends to the path; without it each draw would
        // pile shapes from earlier sizes into the clip.
        path.reset();
        // Rounds all four corners, or only the two top corners
        path.addRoundRect(rect, fullRound ?
            new float[]{withRound, withRound, withRound, withRound, withRound, withRound, withRound, withRound} :
            new float[]{withRound, withRound, withRound, withRound, 0f, 0f, 0f, 0f}
        , Path.Direction.CW);
        // The clip must be set before super.onDraw so the image is painted only inside the rounded
        // path.
        if (canvas != null) canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
