/*
 * Maps the called method name to an ad activity, copies adId and userId into its intent and starts
 * it from the activity given at construction. The reply is sent as soon as the screen is started,
 * not when the ad finishes. The static channel is how the screens reach Flutter afterwards.
 */
package dl;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import plus.H50DA80B5.InterstitialActivity;
import plus.H50DA80B5.RewardVideoActivity;
import plus.H50DA80B5.SplashActivity;

/**
 * The channel between Flutter and the ad screens. Flutter opens a screen with "splash-ad",
 * "insert-ad" or "reward-video-ad" and the arguments {"adId", "userId"}; the screens send their
 * events back on the same channel ("splash-ad-event", "insert-ad", "reward-video-ad-event").
 */
public class AdEventPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    public static final String CHANNEL = "ad-event";

    /**
     * Null until onAttachedToEngine; each attach replaces it.
     */
    public static MethodChannel channel;

    private final Activity activity;

    public AdEventPlugin(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Only the handler is cleared; the static channel stays set.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        Class<? extends Activity> screen;
        switch (call.method) {
            case "splash-ad":
                screen = SplashActivity.class;
                break;
            case "insert-ad":
                screen = InterstitialActivity.class;
                break;
            case "reward-video-ad":
                screen = RewardVideoActivity.class;
                break;
            default:
                // Unknown method names start no screen.
                result.notImplemented();
                return;
        }
        Intent intent = new Intent(activity, screen);
        // A missing argument is stored as a null extra.
        intent.putExtra("adId", call.<String>argument("adId"));
        intent.putExtra("userId", call.<String>argument("userId"));
        activity.startActivity(intent);
        // Answers before the ad loads; ad outcomes arrive later as channel events.
        result.success(null);
    }
}
