/*
 * Runs a repeating countdown on a java.util.Timer. start calls onStart, replaces any running
 * timer, and schedules a task that runs at once and then every interval milliseconds. Each run
 * passes remaining to onTick while it is positive and then subtracts interval. The first run that
 * finds it zero or below cancels the task and calls onTimeout.
 */
package com.garlaren.ipdsdk.internal.control;

import com.garlaren.ipdsdk.internal.util.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownTimer {

    public final TimerListener listener;
    public Timer timer;
    /**
     * start does not reset this value, so a restart resumes from whatever the task left, which is
     * at or below zero after a timeout.
     */
    public long remaining;
    public long interval;

    public CountdownTimer(long remaining, long interval, TimerListener timerListener) {
        this.remaining = remaining;
        this.interval = interval;
        this.listener = timerListener;
    }

    public CountdownTimer(long remaining, TimerListener timerListener) {
        // Default step of 250. With remaining 1000 the ticks report 1000, 750, 500 and 250, and
        // onTimeout comes on the fifth run, at 1000 ms.
        this(remaining, 250, timerListener);
    }

    public synchronized void stop() {
        if (this.timer != null) {
            try {
                this.timer.cancel();
                this.timer.purge();
                this.timer = null;
            } catch (Throwable th) {
                Logger.printStackTrace(th);
            }
        }
    }

    public CountdownTimer start() {
        if (this.listener != null) {
            this.listener.onStart();
        }
        // A running countdown is stopped first, so one task alone decrements remaining.
        stop();
        this.timer = new Timer();
        this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (CountdownTimer.this.remaining > 0) {
                    if (CountdownTimer.this.listener != null) {
                        CountdownTimer.this.listener.onTick(CountdownTimer.this.remaining);
                    }
                } else {
                    // Only this task is cancelled, and the Timer itself stays until stop is
                    // called. The subtraction below still runs once more.
                    cancel();
                    if (CountdownTimer.this.listener != null) {
                        CountdownTimer.this.listener.onTimeout();
                    }
                }
                CountdownTimer.this.remaining -= CountdownTimer.this.interval;
            }
        }, 0L, this.interval);
        return this;
    }

    public interface TimerListener {
        void onStart();

        void onTick(long remaining);

        void onTimeout();
    }
}
