/*
 * Full-screen host for a splash ad. onCreate hides the system bars and extends into the display
 * cutout where supported. It then loads the ad for the intent's adId and userId and shows it
 * inside splash_container. Every way out goes through closeSplash, which finishes the activity and
 * sends "close" on "splash-ad-event" to Flutter. After a click, onPause arms finishOnResume; the
 * dismiss and skip callbacks then stop closing the screen, and onResume performs the close when
 * the user returns.
 */
package plus.H50DA80B5;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlaren.ipdsdk.IPD;
import com.garlaren.ipdsdk.ad.IPDSplashAd;
import com.garlaren.ipdsdk.api.IPDAdLoadManager;
import com.garlaren.ipdsdk.request.IPDSplashAdRequest;

import dl.AdEventPlugin;

public class SplashActivity extends Activity {

    public String userId = "";
    public String adId = "";

    /**
     * Set by the click callback and read in onPause; nothing resets it, so it stays true for the
     * rest of this activity.
     */
    private boolean adClicked;
    /**
     * Once true, onSplashAdDismiss and onSplashAdSkip stop closing the screen, and onResume closes
     * it instead.
     */
    private boolean finishOnResume;
    /**
     * Assigned in onCreate after setContentView; the ad is drawn into it, and getSplashContainer
     * exposes it.
     */
    private ViewGroup splashContainer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adId = getIntent().getStringExtra("adId");
        userId = getIntent().getStringExtra("userId");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏显示
        // layoutInDisplayCutoutMode exists only from API 28, so the cutout setting is applied only
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;//延伸到刘海区
            this.getWindow().setAttributes(lp);
        }
        getWindow().getDecorView().setSystemUiVisibility(//隐藏底部虚拟导航栏
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE //防止系统栏隐藏时状态栏跳动
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.activity_splash);
        splashContainer = findViewById(R.id.splash_container);//广告容器
        //loadAd
        loadAd();
    }

    private void loadAd() {
        // Unlike the interstitial and reward screens, no loading overlay is shown before this
        // request.
        IPDSplashAdRequest request = new IPDSplashAdRequest.Builder(adId).userId(userId).build();
        IPDAdLoadManager loadManager = IPD.getLoadManager();
        if (loadManager != null) {
            loadManager.loadSplashAd(this, request, new IPDAdLoadManager.SplashAdLoadListener() {
                @Override
                public void onIPDAdLoadSuccess(@NonNull String adUnitId, @NonNull final IPDSplashAd ipdSplashAd) {
                    Log.d("IPDSplashAd", "onIPDAdLoadSuccess: " + adUnitId);

                    //设置交互广告回调
                    ipdSplashAd.setInteractionListener(new IPDSplashAd.InteractionListener() {

                        @Override
                        public void onSplashAdClick() {
                            Log.d("IPDSplashAd", "onSplashAdClick");
                            adClicked = true;
                        }

                        @Override
                        public void onSplashAdShow() {
                            Log.d("IPDSplashAd", "onSplashAdShow");
                        }

                        @Override
                        public void onSplashAdDismiss() {
                            Log.d("IPDSplashAd", "onSplashAdDismiss");
                            // Skipped when a click followed by a pause has moved the close to
                            // onResume, so the screen stays until the user returns.
                            if (!finishOnResume) {
                                closeSplash();
                            }
                        }

                        @Override
                        public void onSplashAdSkip() {
                            Log.d("IPDSplashAd", "onSplashAdSkip");
                            if (!finishOnResume) {
                                closeSplash();
                            }
                        }

                        @Override
                        public void onSplashAdShowError(int errorCode, @NonNull String msg, @Nullable String traceId) {
                            Log.e("IPDSplashAd", "onSplashAdShowError: " + errorCode + "-" + msg + "\n" + traceId);
                            Toast.makeText(SplashActivity.this, errorCode + "-" + msg + "-" + traceId, Toast.LENGTH_SHORT).show();
                            // A show error closes the screen whatever the click state.
                            closeSplash();
                        }
                    });
                    ipdSplashAd.show(SplashActivity.this, splashContainer);
                }

                @Override
                public void onIPDAdLoadFail(int errorCode, @NonNull String msg, @Nullable String detail) {
                    Log.e("IPDSplashAd", "onIPDAdLoadFail: " + errorCode + "-" + msg + "\n" + detail);
                    Toast.makeText(SplashActivity.this, errorCode + "-" + msg + "\n" + detail, Toast.LENGTH_SHORT).show();
                    closeSplash();
                }
            });
        } else {
            Toast.makeText(this, "SDK未初始化", Toast.LENGTH_SHORT).show();
            // As on the reward video screen, a missing SDK closes the screen, so the app does not
            // stay on an empty splash.
            closeSplash();
        }
    }
    
    private void closeSplash(){
        // finish only schedules destruction, so the channel call below still runs.
        this.finish();
        AdEventPlugin.channel.invokeMethod("splash-ad-event","close");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a pause that follows a click arms the deferred close; an ordinary pause before any
        // tap leaves dismiss and skip in charge.
        if (adClicked) {
            finishOnResume = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning after a click-triggered pause closes the splash here, whether or not dismiss
        // or skip fired while the user was away.
        if (finishOnResume) {
            closeSplash();
        }
    }

    /**
     * Static accessor for other code to reach the container; it is null until onCreate has run
     * setContentView and findViewById.
     */
    public static ViewGroup getSplashContainer(SplashActivity splashActivity) {
        return splashActivity.splashContainer;
    }
}
