/*
 * Bridges an androidx Lifecycle to LifecycleListeners. The constructor registers this object as an
 * observer, and ON_START, ON_STOP and ON_DESTROY are forwarded to every listener in the set. A
 * listener added later is told the current state at once. After ON_DESTROY it unregisters from the
 * lifecycle, so no further events arrive.
 */
package com.garlaren.dsp.internal.components.glide.manager;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.HashSet;
import java.util.Set;

import lifecycle.LifecycleListener;
import lifecycle.LifecycleListenerRegistry;

import common.CollectionUtil;

/**
 * Notifies registered {@link LifecycleListener}s of androidx {@link Lifecycle} events.
 */
public final class LifecycleLifecycle implements LifecycleListenerRegistry, LifecycleObserver {
  @NonNull
  public final Lifecycle lifecycle;
  @NonNull
  public final Set<LifecycleListener> requests = new HashSet<>();

  public LifecycleLifecycle(Lifecycle lifecycle) {
    this.lifecycle = lifecycle;
    lifecycle.addObserver(this);
  }

  @Override
  public void addListener(@NonNull LifecycleListener listener) {
    // Because this is a HashSet, adding the same listener twice stores it once, but the catch-up
    // callback below still runs on each call.
    requests.add(listener);

    // Exactly one callback is sent: DESTROYED maps to onDestroy, STARTED or RESUMED to onStart,
    // and INITIALIZED or CREATED to onStop.
    if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
      listener.onDestroy();
    } else if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
      listener.onStart();
    } else {
      listener.onStop();
    }
  }

  @Override
  public void removeListener(@NonNull LifecycleListener listener) {
    requests.remove(listener);
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onStart(@NonNull LifecycleOwner owner) {
    for (LifecycleListener lifecycleListener : CollectionUtil.getSnapshot(requests)) {
      lifecycleListener.onStart();
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  public void onStop(@NonNull LifecycleOwner owner) {
    for (LifecycleListener lifecycleListener : CollectionUtil.getSnapshot(requests)) {
      lifecycleListener.onStop();
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  public void onDestroy(@NonNull LifecycleOwner owner) {
    for (LifecycleListener lifecycleListener : CollectionUtil.getSnapshot(requests)) {
      lifecycleListener.onDestroy();
    }
    // The listener set is not cleared, and the lifecycle stays DESTROYED, so a listener added
    // afterwards still gets onDestroy from addListener.
    owner.getLifecycle().removeObserver(this);
  }
}
