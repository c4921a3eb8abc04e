package com.garlaren.ipdsdk.internal.executor;

import android.support.annotation.Nullable;

import com.garlaren.ipdsdk.internal.util.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's background work (network tasks, cache writes, downloads) on a shared pool.
 */
public class TaskExecutor {

    /**
     * Result of a background task. NetworkTask delivers it on the main looper.
     */
    public interface Callback<T> {
        void onSuccess(T result);

        void onFailure(int errCode, String msg, @Nullable Throwable e);
    }

    private final ExecutorService pool = Executors.newCachedThreadPool(new NamedThreadFactory("task"));

    private TaskExecutor() {
    }

    public static class InstanceHolder {
        public static final TaskExecutor INSTANCE = new TaskExecutor();
    }

    public static TaskExecutor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
