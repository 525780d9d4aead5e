package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for SimpleRatingBar (com.iarcuschin:simpleratingbar, not served here): five dots in a
 * row, gold up to the rating and grey after it. A touch sets the rating to the dot under it; each
 * change goes to the listener.
 */
public class SimpleRatingBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float rating;
    private OnRatingBarChangeListener listener;

    /** Told of each change of the rating, and whether the user made it. */
    public interface OnRatingBarChangeListener {
        void onRatingChanged(SimpleRatingBar bar, float rating, boolean fromUser);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.listener = listener;
    }

    private void setRating(float rating, boolean fromUser) {
        this.rating = rating;
        invalidate();
        if (listener != null) listener.onRatingChanged(this, rating, fromUser);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            // Fixed at five dots in whole steps; SimpleRatingBar sets its star count and step size
            // by attributes.
            setRating(Math.max(1, Math.min(5, (int) (event.getX() * 5 / getWidth()) + 1)), true);
        }
        return isEnabled();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / 5f, radius = Math.min(step, getHeight()) / 2.5f;
        for (int i = 0; i < 5; i++) {
            paint.setColor(i < Math.round(rating) ? Color.rgb(0xF2, 0xA5, 0x41) : Color.rgb(0xDD, 0xDD, 0xDD));
            canvas.drawCircle(step * i + step / 2, getHeight() / 2f, radius, paint);
        }
    }
}
