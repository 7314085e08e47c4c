/*
 * Plays a list of drawables as one drawable, one frame at a time. startTransition stores the
 * timings and, when there are at least two frames, schedules run. run moves to the next frame once
 * the show and fade time have passed, invalidates the drawable and schedules itself again. draw
 * reads the same shownSince and current to work out how far the fade into the next frame has gone,
 * then paints one or both frames with matching alphas.
 */
package com.welrotor.conference2018;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/** A drawable that shows its frames in turn, each for showMs, cross-fading into the next over fadeMs. */
public class Animation extends Drawable implements Runnable {
    private final List<Drawable> frames = new ArrayList<Drawable>();
    private int current;
    private long shownSince;
    private int fadeMs;
    private int showMs;

    public Animation(Drawable[] frames) {
        for (Drawable frame : frames) {
            // Null entries are dropped, so every index into frames points at a real drawable. With
            // none left, draw paints nothing and both intrinsic sizes are -1.
            if (frame != null) {
                this.frames.add(frame);
            }
        }
    }

    public void startTransition(int fadeMs, int showMs) {
        this.fadeMs = fadeMs;
        this.showMs = showMs;
        shownSince = SystemClock.uptimeMillis();
        if (frames.size() > 1) {
            scheduleSelf(this, shownSince + showMs);
        }
    }

    @Override
    public void run() {
        long now = SystemClock.uptimeMillis();
        // Once the elapsed time reaches showMs plus fadeMs, the cycle ends and the next frame
        // becomes current at full alpha. With showMs 3000 and fadeMs 1000, the frame changes at
        // 4000 ms.
        if (now - shownSince >= showMs + fadeMs) {
            current = (current + 1) % frames.size();
            shownSince = now;
        }
        invalidateSelf();
        // While a frame is only being shown, run sleeps until its show time ends. During the fade
        // it wakes every 40 ms to repaint.
        long next = now - shownSince < showMs ? shownSince + showMs : now + 40;
        scheduleSelf(this, next);
    }

    @Override
    public void draw(Canvas canvas) {
        if (frames.isEmpty()) {
            return;
        }
        long shown = SystemClock.uptimeMillis() - shownSince;
        // The fade alpha grows linearly over fadeMs. At 500 ms into a 1000 ms fade it is
        // 500*255/1000 = 127, so the current frame draws at 128 and the next at 127. A zero fadeMs
        // skips the division, and before startTransition both timings are 0, so frame 0 draws
        // opaque.
        int fade = shown <= showMs || fadeMs == 0 ? 0 : (int) Math.min(255, (shown - showMs) * 255 / fadeMs);
        Drawable now = frames.get(current);
        now.setAlpha(255 - fade);
        now.draw(canvas);
        if (fade > 0) {
            Drawable next = frames.get((current + 1) % frames.size());
            next.setAlpha(fade);
            next.draw(canvas);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        for (Drawable frame : frames) {
            frame.setBounds(bounds);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return frames.isEmpty() ? -1 : frames.get(0).getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frames.isEmpty() ? -1 : frames.get(0).getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
