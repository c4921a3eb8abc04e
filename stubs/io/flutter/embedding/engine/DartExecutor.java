// Stand-in for the Flutter embedding (io.flutter): it plays the Dart side of the method channels.
// Every call that native code sends to Dart is recorded and printed; a run sends calls from Dart
// into a channel with invokeFromDart.
package io.flutter.embedding.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final List<String> received = new ArrayList<>();

    @Override
    public void send(String channel, MethodCall call) {
        String line = channel + " " + call.method + " " + call.arguments;
        received.add(line);
        System.out.println("Flutter received: " + line);
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** The calls Dart has received, each as "channel method arguments". */
    public List<String> getReceived() {
        return received;
    }

    /** Sends a call from Dart into a channel; answers what the native handler replied. */
    public String invokeFromDart(String channel, String method, Object arguments) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            return "no handler on " + channel;
        }
        final String[] reply = {"no reply"};
        handler.onMethodCall(new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = "success " + result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply[0] = "error " + errorCode + " " + errorMessage;
            }

            @Override
            public void notImplemented() {
                reply[0] = "not implemented";
            }
        });
        return reply[0];
    }
}
