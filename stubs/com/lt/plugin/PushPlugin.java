// Stand-in for the com.lt.plugin host framework: a push plugin the host initialises, starts and stops.
package com.lt.plugin;

import android.content.Context;

public interface PushPlugin {
    boolean isSupported(Context context);

    void init(Context context);

    void sendEvent(String message);

    void onStart(Context context);

    void onStop(Context context);
}
