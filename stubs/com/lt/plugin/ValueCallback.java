// Stand-in for the com.lt.plugin host framework: a callback with one result.
package com.lt.plugin;

public interface ValueCallback<T> {
    void onResult(T value);
}
