/*
 * Opens an interstitial ad as soon as the activity is created, using the adId and userId from the
 * launching intent. onCreate reads the extras, wires the back view and calls loadAd. loadAd shows
 * the shared loading overlay, asks the SDK's load manager for the ad and, on success, attaches
 * interaction callbacks and shows the ad over this activity. Every SDK outcome only dismisses the
 * overlay and logs or toasts. Flutter hears "close" on method "insert-ad" only when the user
 * leaves through the back view, which also finishes the activity.
 */
package plus.H50DA80B5;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.garlaren.ipdsdk.IPD;
import com.garlaren.ipdsdk.ad.IPDInterstitialAd;
import com.garlaren.ipdsdk.api.IPDAdLoadManager;
import com.garlaren.ipdsdk.request.IPDInterstitialAdRequest;

import dl.AdEventPlugin;
import dl.AdLoadingManager;

public class InterstitialActivity extends AppCompatActivity {

    /**
     * These empty defaults last only until onCreate, where getStringExtra replaces them and yields
     * null for a missing extra.
     */
    public String userId = "";
    public String adId = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adId = getIntent().getStringExtra("adId");
        userId = getIntent().getStringExtra("userId");
        setContentView(R.layout.activity_interstitial);

        // Routes the layout's back view to closeActivity, so one tap both finishes the screen and
        // notifies Flutter.
        InterstitialActivity.this.findViewById(R.id.back).setOnClickListener(this::closeActivity);
        // loadAd
        loadAd();
    }

/**
 * Same effect as closeActivity; it is public and takes a View, the signature a layout click
 * handler needs.
 */
public void back(View view) {
        this.finish();
        AdEventPlugin.channel.invokeMethod("insert-ad", "close");
    }

    private void closeActivity(View view) {
        // finish only schedules destruction, so the channel call below still runs after it.
        this.finish();
        AdEventPlugin.channel.invokeMethod("insert-ad", "close");
    }

    /**
     * The loading overlay is shown before the request. It is dismissed when the ad shows, when it
     * closes, when it fails to show, when loading fails, or when there is no load manager.
     */
    private void loadAd() {
        AdLoadingManager.getInstance().show(this);
        IPDInterstitialAdRequest request = new IPDInterstitialAdRequest.Builder(adId).userId(userId).build();
        IPDAdLoadManager loadManager = IPD.getLoadManager();
        if (loadManager != null) {
            loadManager.loadInterstitialAd(this, request, new IPDAdLoadManager.InterstitialAdLoadListener() {
                @Override
                public void onIPDAdLoadSuccess(@NonNull String adUnitId, @NonNull final IPDInterstitialAd ipdInterstitialAd) {
                    Log.d("IPDInterstitialAd", "onIPDAdLoadSuccess: " + adUnitId);

                    //设置交互广告回调
                    ipdInterstitialAd.setInteractionListener(new IPDInterstitialAd.InteractionListener() {
                        @Override
                        public void onInterstitialAdClick() {
                            Log.d("IPDInterstitialAd", "onInterstitialAdClick");
                        }

                        @Override
                        public void onInterstitialAdShow() {
                            AdLoadingManager.getInstance().dismiss();
                            Log.d("IPDInterstitialAd", "onInterstitialAdShow");
                            Toast.makeText(InterstitialActivity.this, "插屏广告展示", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onInterstitialAdClose() {
                            Log.d("IPDInterstitialAd", "onInterstitialAdClose");
                            AdLoadingManager.getInstance().dismiss();
                        }

                        @Override
                        public void onInterstitialAdShowError(int errorCode, @NonNull String msg, @Nullable String traceId) {
                            Log.e("IPDInterstitialAd", "onInterstitialAdShowError: " + errorCode + "-" + msg + "\n" + traceId);
                            AdLoadingManager.getInstance().dismiss();
                        }
                    });
                    //显示插屏广告
                    ipdInterstitialAd.showInterstitialAd(InterstitialActivity.this);
                }

                @Override
                public void onIPDAdLoadFail(int errorCode, @NonNull String msg, @Nullable String detail) {
                    Log.e("IPDInterstitialAd", "onIPDAdLoadFail: " + errorCode + "-" + msg + "\n" + detail);
                    // The toast joins the pieces with dashes: code 3, msg "x" and a null detail
                    // print as "3-x-null".
                    Toast.makeText(InterstitialActivity.this, errorCode + "-" + msg + "-" + detail, Toast.LENGTH_SHORT).show();
                    AdLoadingManager.getInstance().dismiss();
                }
            });
        } else {
            Toast.makeText(this, "SDK未初始化", Toast.LENGTH_SHORT).show();
            AdLoadingManager.getInstance().dismiss();
        }
    }
}
