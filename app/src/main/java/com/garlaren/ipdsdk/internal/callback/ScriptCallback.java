package com.garlaren.ipdsdk.internal.callback;

/**
 * JS callback interface.
 */
public interface ScriptCallback {
    /**
     * Passes two values to the page's JS callback.
     *
     * @param method first argument of the JS callback
     * @param json   second argument of the JS callback
     */
    void invoke(final String method, final String json);
}
