/*
 * Flutter host activity. On creation it asks at runtime for phone-state and coarse-location
 * permission. When Flutter configures its engine, it registers the generated plugins first and
 * then an AdEventPlugin built with this activity; the ad activities send their events through that
 * plugin's channel.
 */
package plus.H50DA80B5;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

import dl.AdEventPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class MainActivity extends FlutterActivity {
  
  private void requestPhonePermissions() {
    // Runtime permissions exist only above Lollipop MR1, that is API 23 and up; older versions
    // grant them at install, so nothing is asked there.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
      if (checkSelfPermission(
                  Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(
                  Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
      {
        // Both permissions are requested together even when only one is missing, with request code
        // 0; the grant result is not read in this class.
        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        return;
      }
    }
  }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestPhonePermissions();
  }

  @Override
  public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
    GeneratedPluginRegistrant.registerWith(flutterEngine);
    flutterEngine.getPlugins().add(new AdEventPlugin(this));
  }
}
