package com.prirevio.dcsvirtualcockpit.utilities;

public final class Stopwatch {
    private long startNanos = 0L;
    public long elapsedNanos = 0L;

    /**
     * Starts or restarts the timer.
     */
    public final void start() {
        this.elapsedNanos = 0L;
        this.startNanos = System.nanoTime();
    }

    /**
     * Stops the watch.  The elapsed time is the time elapsed in the
     * run just stopped.
     */
    public final void stop() {
        long stopNanos = System.nanoTime();
        // Adds to elapsedNanos rather than replacing it; only start resets it to zero.
        this.elapsedNanos += stopNanos - this.startNanos;
    }
}
