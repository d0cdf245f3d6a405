package com.oblatia.wallpapers.utils;

import android.os.Handler;

/**
 * Frames per second, measured over windows of about a second. With a handler, the listener is
 * posted about once a second while started.
 */
public final class FpsCounter {
    private static final long WINDOW_NANOS = 1000000000L;

    private final Handler handler;
    private final Runnable listener;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            listener.run();
            handler.postDelayed(this, 1000);
        }
    };

    private int frames;
    private long windowStart;
    private volatile float fps;

    public FpsCounter() {
        this(null, null);
    }

    public FpsCounter(Handler handler, Runnable listener) {
        this.handler = handler;
        this.listener = listener;
    }

    public void reset() {
        frames = 0;
        windowStart = 0;
        fps = 0;
    }

    public void start() {
        if (handler != null) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, 1000);
        }
    }

    public void stop() {
        if (handler != null) {
            handler.removeCallbacks(tick);
        }
    }

    /**
     * Called once per drawn frame.
     */
    public void onFrame() {
        long now = System.nanoTime();
        if (windowStart == 0) {
            windowStart = now;
            return;
        }
        frames++;
        long elapsed = now - windowStart;
        if (elapsed >= WINDOW_NANOS) {
            fps = frames * (float) WINDOW_NANOS / elapsed;
            frames = 0;
            windowStart = now;
        }
    }

    public float getFps() {
        return fps;
    }
}
