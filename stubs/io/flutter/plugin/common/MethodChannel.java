// Stand-in for the Flutter embedding (io.flutter): a named channel of method calls.
package io.flutter.plugin.common;

import androidx.annotation.NonNull;

public class MethodChannel {

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(@NonNull String method, Object arguments) {
        // Unlike Flutter, which encodes the call to bytes with a codec, this stub sends the
        // MethodCall object itself.
        messenger.send(name, new MethodCall(method, arguments));
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMethodCallHandler(name, handler);
    }

    public interface MethodCallHandler {
        void onMethodCall(@NonNull MethodCall call, @NonNull Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
