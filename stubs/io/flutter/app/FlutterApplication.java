// Stand-in for the Flutter embedding (io.flutter): the Application class a Flutter app extends.
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
