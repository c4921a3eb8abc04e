/*
 * Loads and plays one reward video as soon as the activity is created, using the adId and userId
 * from the launching intent. loadAd shows the shared loading overlay and fetches the ad through
 * the SDK's load manager. On success it attaches an interaction listener and plays the video over
 * this activity. The listener and the failure paths turn SDK events into calls on
 * AdEventPlugin.channel, and each path that ends the screen also clears the overlay.
 */
package plus.H50DA80B5;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.garlaren.ipdsdk.IPD;
import com.garlaren.ipdsdk.ad.IPDRewardVideo;
import com.garlaren.ipdsdk.api.IPDAdLoadManager;
import com.garlaren.ipdsdk.request.IPDRewardVideoRequest;

import dl.AdEventPlugin;
import dl.AdLoadingManager;

import java.util.Map;

/**
 * Hosts a single reward video. Flutter receives "reward", "close" or "error" on method
 * "reward-video-ad-event". The activity finishes itself after close, or after a failure to load
 * or show, or when there is no load manager.
 */
public class RewardVideoActivity extends AppCompatActivity {

    private boolean adShown;
    /**
     * Replaced in onCreate by getStringExtra, which yields null for a missing extra.
     */
    public String userId = "";
    public String adId = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adId = getIntent().getStringExtra("adId");
        userId = getIntent().getStringExtra("userId");
        setContentView(R.layout.activity_reward_video);
        // loadAd
        loadAd();
    }

    private void loadAd() {
        // Shown before anything else so every exit below can clear it; show, close, show error,
        // load failure and the missing-manager branch each call dismiss.
        AdLoadingManager.getInstance().show(this);
        IPDRewardVideoRequest request = new IPDRewardVideoRequest.Builder(adId).userId(userId).build();
        IPDAdLoadManager loadManager = IPD.getLoadManager();
        if (loadManager != null) {
            loadManager.loadRewardVideo(this,request, new IPDAdLoadManager.RewardVideoLoadListener() {
                @Override
                public void onIPDAdLoadSuccess(@NonNull String adUnitId, @NonNull final IPDRewardVideo rewardVideo) {
                    Log.d("IPDRewardVideo", "onIPDAdLoadSuccess: " + adUnitId);

                    //设置交互广告回调
                    rewardVideo.setInteractionListener(new IPDRewardVideo.InteractionListener() {
                        @Override
                        public void onRewardVideoShow() {
                            // The overlay is cleared as playback begins, while the activity stays
                            // open until the close callback.
                            AdLoadingManager.getInstance().dismiss();
                            Log.d("IPDRewardVideo", "onRewardVideoShow");
                        }

                        @Override
                        public void onRewardVideoClose() {
                            // Dismiss is repeated here so the overlay is gone on close even when
                            // onRewardVideoShow did not run.
                            AdLoadingManager.getInstance().dismiss();
                            Log.d("IPDRewardVideo", "onRewardVideoClose");
                            AdEventPlugin.channel.invokeMethod("reward-video-ad-event","close");
                            // Closing the video is what ends this activity after a normal play.
                            RewardVideoActivity.this.finish();
                        }

                        @Override
                        public void onRewardVideoShowError(int errorCode, @NonNull String msg, @Nullable String traceId) {
                            AdLoadingManager.getInstance().dismiss();
                            Log.e("IPDRewardVideo", "onRewardVideoShowError" + errorCode + "-" + msg + "\n" + traceId);
                            // Flutter gets "error" here just as for a load failure, and the
                            // activity finishes.
                            AdEventPlugin.channel.invokeMethod("reward-video-ad-event","error");
                            RewardVideoActivity.this.finish();
                        }

                        @Override
                        public void onRewardVerify(@Nullable Map<String, Object> map) {
                            Log.d("IPDRewardVideo", "onRewardVerify");
                            AdEventPlugin.channel.invokeMethod("reward-video-ad-event","reward");
                        }

                        @Override
                        public void onRewardVideoComplete() {
                            Log.d("IPDRewardVideo", "onRewardVideoComplete");
                        }

                        @Override
                        public void onRewardVideoClick() {
                            Log.d("IPDRewardVideo", "onRewardVideoClick");
                        }
                    });
                    //显示激励视频广告
                    rewardVideo.showRewardVideo(RewardVideoActivity.this);
                }

                @Override
                public void onIPDAdLoadFail(int errorCode, @NonNull String msg, @Nullable String detail) {
                    Log.e("IPDRewardVideo", "onIPDAdLoadFail" + errorCode + "-" + msg + "\n" + detail);
                    // Code, message and detail are joined with dashes; a null detail prints as
                    // "null", for example "5-timeout-null".
                    Toast.makeText(RewardVideoActivity.this, errorCode + "-" + msg + "-" + detail, Toast.LENGTH_SHORT).show();
                    AdLoadingManager.getInstance().dismiss();
                    AdEventPlugin.channel.invokeMethod("reward-video-ad-event","error");
                    RewardVideoActivity.this.finish();
                }
            });
        } else {
            // With no load manager, Flutter receives "error" and the activity finishes, as after a
            // load failure.
            Toast.makeText(this, "SDK未初始化", Toast.LENGTH_SHORT).show();
            AdLoadingManager.getInstance().dismiss();
            AdEventPlugin.channel.invokeMethod("reward-video-ad-event","error");
            finish();
        }
    }


    /**
     * Only defers to the superclass; no ad state is touched on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
