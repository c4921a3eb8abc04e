// Stand-in for the com.lt.plugin host framework: the host's activity that plugin methods receive. It asks
// the user for runtime permissions on a plugin's behalf.
package com.lt.plugin;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityBase extends AppCompatActivity {
    private final Map<Integer, PairCallback<Boolean, Boolean>> pending = new HashMap<>();
    private int nextRequestCode = 0x4C00;

    /**
     * Answers (granted, deniedForGood): at once when every permission is already granted, otherwise
     * after the user answers the system dialog. deniedForGood is true when a denied permission may
     * no longer be asked for.
     */
    public void requestPermissionSimple(PairCallback<Boolean, Boolean> callback, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) {
            callback.onResult(true, false);
            return;
        }
        int code = nextRequestCode++;
        pending.put(code, callback);
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PairCallback<Boolean, Boolean> callback = pending.remove(requestCode);
        if (callback == null) return;
        boolean granted = grantResults.length > 0;
        boolean deniedForGood = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) deniedForGood = true;
            }
        }
        callback.onResult(granted, deniedForGood);
    }
}
