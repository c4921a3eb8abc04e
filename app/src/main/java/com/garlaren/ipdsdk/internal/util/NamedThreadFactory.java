package com.garlaren.ipdsdk.internal.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names its threads "IPD-<name>-<n>". The threads are daemons, so an idle pool keeps no process
 * alive.
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String name;
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "IPD-" + name + "-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
