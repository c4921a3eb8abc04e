// Stand-in for the sealh wap news SDK (cn.sealh.wapsdk): the news page as a view.
package cn.sealh.wapsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.sealh.wapsdk.listener.WapRewardListener;
import cn.sealh.wapsdk.listener.WapStatusListener;

/**
 * A plain view whose text names the page (placement and user). requestData answers on the main
 * looper: an empty placement id reports loadDataError and the reward listener's onError; any other
 * reports the page title, then the reward listener's onSuccess (the reading task done). A view
 * destroyed before then reports nothing more.
 */
public class WapView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String userId;
    private final String placementId;
    private final WapRewardListener rewardListener;
    private final WapStatusListener statusListener;
    private final TextView pageView;
    private volatile boolean destroyed;

    public WapView(Context context, String userId, String placementId,
                   WapRewardListener rewardListener, WapStatusListener statusListener) {
        super(context);
        this.userId = userId;
        this.placementId = placementId;
        this.rewardListener = rewardListener;
        this.statusListener = statusListener;
        this.pageView = new TextView(context);
        pageView.setGravity(Gravity.CENTER);
        pageView.setText("wap page " + placementId + " for user " + userId);
        addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void requestData() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (TextUtils.isEmpty(placementId)) {
                    if (statusListener != null) {
                        statusListener.loadDataError();
                    }
                    if (rewardListener != null) {
                        rewardListener.onError(1001, "placement id is empty");
                    }
                    return;
                }
                String title = "news " + placementId;
                pageView.setText(title + " for user " + userId);
                if (statusListener != null) {
                    statusListener.onTitleChanged(title);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed && rewardListener != null) {
                            rewardListener.onSuccess();
                        }
                    }
                });
            }
        });
    }

    /** One page, no history: the back press is left to the host. */
    public boolean onBackPressed() {
        return false;
    }

    /** Nothing plays on the page, so there is nothing to pause. */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
