package track;

import android.util.Log;

import model.AdModel;

/**
 * Records the events of a DSP ad's screens (landing page opened, failed, closed). The ad may be
 * null when the screen got none.
 */
public class AdEventTracker {

    public static final String TAG = "DspTrack";

    public static void track(AdModel ad, String event, String detail) {
        String posId = ad != null ? ad.posId : null;
        Log.i(TAG, event + " posId=" + posId + " detail=" + detail);
    }
}
