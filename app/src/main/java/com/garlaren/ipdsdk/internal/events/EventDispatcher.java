/*
 * Forwards events to one app-supplied listener on the main thread. setListener stores the listener
 * and creates a main-looper Handler; dispatch posts an EventTask to that handler. The task reads
 * the listener again when it runs, so a listener cleared in between receives nothing.
 */
package com.garlaren.ipdsdk.internal.events;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import java.util.Map;

public class EventDispatcher implements Handler.Callback {

    /**
     * Returns false for every message; events travel as posted Runnables, which do not pass
     * through this callback.
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        return false;
    }

    public interface EventListener {
        void onEvent(int eventCode, Map<Integer, Object> payload);
    }

    /**
     * volatile so that dispatch and EventTask on other threads see the latest value.
     */
    public volatile EventListener listener;
    public Handler handler;

    public EventDispatcher() {
    }

    public static class InstanceHolder {
        public static final EventDispatcher INSTANCE = new EventDispatcher();

        public static EventDispatcher getInstance() {
            return INSTANCE;
        }
    }

    public static class EventTask implements Runnable {

        public final int eventCode;
        public final Map<Integer, Object> payload;

        public EventTask(int eventCode, Map<Integer, Object> payload) {
            this.eventCode = eventCode;
            this.payload = payload;
        }

        @Override
        public void run() {
            // Reads the shared instance's listener at run time, not the one present when the task
            // was posted.
            EventListener listener = EventDispatcher.getListener(EventDispatcher.getInstance());
            if (null != listener)
                listener.onEvent(eventCode, payload);
        }
    }

    public static EventDispatcher getInstance() {
        return InstanceHolder.getInstance();
    }

    public static EventListener getListener(EventDispatcher instance) {
        return instance.listener;
    }

    /**
     * Replacing the listener also replaces the Handler; a null listener leaves handler null, so
     * dispatch drops events.
     */
    public synchronized void setListener(EventListener listener) {
        this.listener = listener;
        this.handler = null;
        if (null != listener) {
            this.handler = new Handler(Looper.getMainLooper(), this);
        }
    }

    /**
     * Events are dropped, not queued, while no listener is set, and the payload map is handed over
     * as the same reference.
     */
    public void dispatch(int eventCode, Map<Integer, Object> payload) {
        if (null != listener && null != handler) {
            handler.post(new EventTask(eventCode, payload));
        }
    }
}
