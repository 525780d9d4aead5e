package app.core.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown on the main thread that can stop and go on from where it stopped: it ticks every
 * countDownInterval until millisInFuture has run, then finishes. It starts paused with nothing left;
 * its owner sets millisRemaining and calls resume().
 */
public abstract class CountDownTimer {
    public final long millisInFuture;
    public final long countDownInterval;
    public final boolean runAtStart;
    public long millisRemaining;
    private long stopTimeInFuture;
    private boolean paused = true;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Measured on elapsedRealtime, so changing the wall clock does not shift the
            // countdown.
            long left = stopTimeInFuture - SystemClock.elapsedRealtime();
            if (left <= 0) {
                // paused is set and nothing is left before onFinish, so calling resume() from
                // onFinish with no new remainder does nothing.
                paused = true;
                millisRemaining = 0;
                onFinish();
            } else {
                onTick(left);
                // The last wait is cut short so the finish comes on time: with a 1000 ms interval
                // and 300 ms left, the next run is 300 ms away.
                handler.postDelayed(this, Math.min(countDownInterval, left));
            }
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval, boolean runAtStart) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.runAtStart = runAtStart;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /** Stops the ticks; millisRemaining keeps what its owner stored. */
    public final synchronized void cancel() {
        // A pending tick is removed, or it would still run after cancel.
        handler.removeCallbacks(tick);
        paused = true;
    }

    /** Goes on with millisRemaining; a running or finished countdown is left as it is. */
    public final synchronized void resume() {
        if (!paused || millisRemaining <= 0) {
            return;
        }
        paused = false;
        // The stop time is counted afresh from now, so time spent paused is not taken off.
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisRemaining;
        handler.post(tick);
    }

    public final boolean isPaused() {
        return paused;
    }

    /** The time left: counted down while running, the stored remainder while paused. */
    public final long timeLeft() {
        // max(0, ...) covers the moment between the stop time passing and the last tick running.
        return paused ? millisRemaining : Math.max(0, stopTimeInFuture - SystemClock.elapsedRealtime());
    }
}
