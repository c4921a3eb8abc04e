// Stand-in for the Flutter embedding (io.flutter): carries method calls between native code and
// Dart.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /** A call that native code sends to Dart on a channel. */
    void send(String channel, MethodCall call);

    /** Where the calls that Dart sends on a channel go; null removes the handler. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);
}
