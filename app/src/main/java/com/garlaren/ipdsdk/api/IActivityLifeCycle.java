/*
 * Declares Activity-style callbacks: lifecycle steps, activity results, key presses, menu
 * selections and generic events. It also declares two string constants, TA and TB.
 */
package com.garlaren.ipdsdk.api;

import android.content.Intent;
import android.os.Bundle;

import com.garlaren.ipdsdk.annotation.IPDClass;
import com.garlaren.ipdsdk.annotation.IPDField;
import com.garlaren.ipdsdk.annotation.IPDMethod;

@IPDClass
public interface IActivityLifeCycle {

    @IPDField
    String TA = "TA";
    @IPDField
    String TB = "TB";

    @IPDMethod
    void onPostCreate();

    @IPDMethod
    void onActivityResult(int requestCode, int resultCode, Intent data);

    @IPDMethod
    void onCreate(Bundle savedInstanceState);

    @IPDMethod
    void handleEvent(Object event);

    /**
     * Receives only the key code, with no KeyEvent, and returns a boolean to the caller.
     */
    @IPDMethod
    boolean onKeyDown(int keyCode);

    @IPDMethod
    void onPause();

    /**
     * The menu item is typed as Object, so an implementation must cast it to whatever type it
     * expects.
     */
    @IPDMethod
    boolean onOptionsItemSelected(Object item);

    @IPDMethod
    void onRestart();

    @IPDMethod
    void onResume();

    @IPDMethod
    void onStop();

    @IPDMethod
    void onDestroy();
}
