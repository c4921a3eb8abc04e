// Stand-in for the com.lt.plugin host framework: a callback with two results.
package com.lt.plugin;

public interface PairCallback<A, B> {
    void onResult(A first, B second);
}
