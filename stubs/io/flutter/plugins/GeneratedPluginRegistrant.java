// Stand-in for the Flutter tool's generated registrant: the app declares no other plugin, so it
// registers nothing.
package io.flutter.plugins;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {

    public static void registerWith(@NonNull FlutterEngine flutterEngine) {
    }
}
