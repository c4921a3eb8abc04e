/*
 * Maps the IActivityLifeCycle calls onto overridable hooks for screens that are not Activity
 * subclasses themselves. A host object, handed in through handleEvent, forwards the create, key,
 * menu and lifecycle events here, and each event goes on to a hook; initContent is the only hook a
 * subclass must implement. The real Activity and the action bar are reached by calling getActivity
 * and showActionBar on the host reflectively, so handleEvent must run before either helper is
 * used.
 */
package com.garlaren.ipdsdk.internal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;

import com.garlaren.ipdsdk.api.IActivityLifeCycle;

import java.lang.reflect.Method;

public abstract class BaseActivity implements IActivityLifeCycle {

    /**
     * Set by handleEvent, and both reflective helpers read it to find their target.
     */
    public Object hostObject;
    public Activity cachedActivity;

    /**
     * It is onPostCreate, not onStart, that triggers the onStarted hook.
     */
    @Override
    public void onPostCreate() {
        onStarted();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initContent(savedInstanceState);
    }

    public void handleEvent(Object activity) {
        hostObject = activity;
    }

    @Override
    public boolean onKeyDown(int keyCode) {
        return handleKeyDown(keyCode);
    }

    @Override
    public boolean onOptionsItemSelected(Object menuItem) {
        // Any argument that is not a MenuItem reaches the hook as null, so overrides only need a
        // null check.
        return onMenuItemSelected(menuItem instanceof MenuItem ? (MenuItem) menuItem : null);
    }

    @Override
    public void onPause() {
        onPaused();
    }

    @Override
    public void onRestart() {
        onRestarted();
    }

    @Override
    public void onResume() {
        onResumed();
    }

    @Override
    public void onStop() {
        onStopped();
    }

    @Override
    public void onDestroy() {
        onDestroyed();
    }


    public abstract void initContent(Bundle savedInstanceState);

    public void handleActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

    }

    public boolean handleKeyDown(int keyCode) {
        return false;
    }

    public boolean onMenuItemSelected(@Nullable MenuItem item) {
        return false;
    }

    public void onDestroyed() {

    }

    public void onStopped() {

    }

    public void onStarted() {

    }

    public void onRestarted() {

    }

    public void onResumed() {

    }

    public void onPaused() {

    }

    // Resolves the hosting activity reflectively from the host object.
    public Activity getActivity() {
        // The result is cached after the first success. If the lookup fails, the error is
        // swallowed and null is returned, and the next call tries again.
        if (cachedActivity == null) {
            try {
                Method method = hostObject.getClass().getDeclaredMethod("getActivity");
                method.setAccessible(true);
                cachedActivity = (Activity) method.invoke(hostObject);
            } catch (Throwable e) {
            }
        }
        return cachedActivity;
    }

    /**
     * Any failure, including a host that has no such method, is ignored silently.
     */
    public void showActionBar() {
        try {
            Method method = hostObject.getClass().getDeclaredMethod("showActionBar");
            method.setAccessible(true);
            method.invoke(hostObject);
        } catch (Throwable e) {
        }
    }
}
