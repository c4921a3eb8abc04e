/*
 * Serves as the response loader for reward video placements. loadGroup first copies the group's
 * verification flag and level into the shared RewardVideoParams, then lets the base loading run.
 * createAd builds an adapter per rule around the single adEventListener, which records each event
 * and forwards it by code to notifyListener. When a winner is chosen, a TradeTask runs on the task
 * executor, and deliver hands the ad to the app however that task ends. The app's interaction
 * listener is stored by onInteractionListenerSet and read only when each posted event runs.
 */
package com.garlaren.ipdsdk.internal.dispatch;

import com.garlaren.ipdsdk.ad.IPDRewardVideo;
import com.garlaren.ipdsdk.api.IPDAdLoadManager;
import com.garlaren.ipdsdk.internal.adapter.FullScreenAdAdapter;
import com.garlaren.ipdsdk.internal.adapter.RewardVideoAdAdapter;
import com.garlaren.ipdsdk.internal.bidding.BiddingAd;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.event.AdEventListener;
import com.garlaren.ipdsdk.internal.executor.TaskExecutor;
import com.garlaren.ipdsdk.internal.net.IncentiveVerifyTask;
import com.garlaren.ipdsdk.internal.net.TradeTask;
import com.garlaren.ipdsdk.internal.params.RewardVideoParams;
import com.garlaren.ipdsdk.internal.settings.ConfigGroup;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.task.TaskRecord;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.request.IPDRewardVideoRequest;

import java.util.Map;

/**
 * Loads a reward video (ad type 1). The DSP (platform 10) serves it, as a reward video or, with
 * interstitial_type 1, as a full-screen ad that rewards on close. The winner opens a trade whose
 * id the reward verification carries; a placement with server verification (is_service) has the
 * reward verified by the server when it is granted.
 */
public class RewardVideoLoader extends AdBase implements RequestController.ResponseLoader {

    public static final String TAG = "RVL";

    public final IPDAdLoadManager.RewardVideoLoadListener loadListener;
    /**
     * One instance is shared by every adapter built here, the verification task and the trade
     * task, so flags set in loadGroup reach all of them.
     */
    public final RewardVideoParams params;
    /**
     * Every adapter reports through this single listener, so all records and app callbacks for the
     * placement pass here.
     */
    public final AdEventListener<IPDRewardVideo.InteractionListener> adEventListener;
    /**
     * Null until the app sets it through the ad; events posted before then are dropped by
     * notifyListener.
     */
    public IPDRewardVideo.InteractionListener interactionListener;

    public RewardVideoLoader(IPDRewardVideoRequest request, IPDAdLoadManager.RewardVideoLoadListener loadListener) {
        super(request);
        adType = 1;
        taskRecord = new TaskRecord(posId, adType, appUserId);
        this.loadListener = loadListener;
        params = new RewardVideoParams(request);
        adEventListener = new AdEventListener<IPDRewardVideo.InteractionListener>() {
            @Override
            public void onInteractionListenerSet(IPDRewardVideo.InteractionListener listener) {
                // Stored on the loader rather than the adapter, so notifyListener can read it for
                // any event.
                interactionListener = listener;
            }

            @Override
            public void onAdShown(Rule rule) {
                recordShown(rule);
                notifyListener(5, null, 0, null, null);
            }

            @Override
            public void onAdPlayed(Rule rule) {
                recordPlay(rule);
            }

            @Override
            public void onAdClicked(Rule rule) {
                recordClick(rule);
                notifyListener(6, null, 0, null, null);
            }

            @Override
            public void onAdFailed(Rule rule, int code, String msg, String detail) {
                // The failure record gets detail, not msg, while the app receives code, msg and
                // detail.
                recordFailure(rule, code, detail);
                notifyListener(3, null, code, msg, detail);
            }

            @Override
            public void onAdRewarded(Rule rule, Map<String, Object> data) {
                // A reward starts the verification task only when the group enabled verification.
                // The app's reward callback fires either way, without waiting for that task.
                if (params.verifyPending) {
                    TaskExecutor.getInstance().execute(new IncentiveVerifyTask(taskRecord, params));
                }
                notifyListener(7, data, 0, null, null);
            }

            @Override
            public void onAdPlayEnded(Rule rule) {
                notifyListener(9, null, 0, null, null);
            }

            @Override
            public void onAdClosed(Rule rule) {
                notifyListener(10, null, 0, null, null);
            }
        };
    }

    /** Calls the app's interaction listener on the main looper: 3 show error, 5 show, 6 click, 7 reward, 9 complete, 10 close. */
    public void notifyListener(final int what, final Map<String, Object> data, final int code, final String msg, final String detail) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Read into a local when the Runnable runs, so a listener set after the event was
                // posted still receives it.
                IPDRewardVideo.InteractionListener listener = interactionListener;
                if (listener == null) {
                    return;
                }
                switch (what) {
                    case 3:
                        listener.onRewardVideoShowError(code, msg, detail);
                        break;
                    case 5:
                        listener.onRewardVideoShow();
                        break;
                    case 6:
                        listener.onRewardVideoClick();
                        break;
                    case 7:
                        listener.onRewardVerify(data);
                        break;
                    case 9:
                        listener.onRewardVideoComplete();
                        break;
                    // Code 10 lands here, as would any code without its own case, so an unknown
                    // code reaches the app as a close.
                    default:
                        listener.onRewardVideoClose();
                        break;
                }
            }
        });
    }

    @Override
    public void loadGroup(ConfigGroup group) {
        // Set before super.loadGroup, so params already hold the flag and level when adapters are
        // created with them.
        params.verifyPending = group.dialogEnabled;
        params.selectLevel = group.dialogTimes;
        super.loadGroup(group);
    }

    @Override
    public BiddingAd createAd(Rule rule, RequestController requestController) {
        beginRule(rule);
        // Only platform 10 is served; other rules are still begun by the line above but yield
        // null.
        if (rule.type != 10) {
            return null;
        }
        // interstitial_type defaults to 3 when absent, so only an explicit 1 picks the full-screen
        // adapter. For example, 0, 2 or a missing key all give the reward video adapter.
        if (rule.extra.getInt("interstitial_type", 3) == 1) {
            return new FullScreenAdAdapter(requestController, adEventListener, posId, rule, params);
        }
        return new RewardVideoAdAdapter(requestController, adEventListener, posId, rule, params);
    }

    /**
     * Opens the trade for the winner; the ad is handed to the app once the trade has answered,
     * with or without a trade id.
     */
    @Override
    public void onAdWin(Rule rule, final BiddingAd ad) {
        TaskExecutor.getInstance().execute(new TradeTask(taskRecord, params, new TaskExecutor.Callback<String>() {
            @Override
            public void onSuccess(String tradeId) {
                // The trade id is kept in the task record, the same record later handed to
                // IncentiveVerifyTask.
                taskRecord.message = tradeId;
                deliver(ad);
            }

            @Override
            public void onFailure(int errCode, String msg, Throwable e) {
                // A failed trade is only logged, and taskRecord.message keeps whatever it held
                // before.
                Logger.warn(TAG, "trade failed: " + errCode + " " + msg);
                deliver(ad);
            }
        }));
    }

    public void deliver(final BiddingAd ad) {
        // params.toJson receives the task record, including any trade id, before the ad is posted
        // to the app.
        params.toJson(taskRecord);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The winning adapter is itself the IPDRewardVideo the app receives.
                loadListener.onIPDAdLoadSuccess(posId, (IPDRewardVideo) ad);
            }
        });
    }

    @Override
    public void onLoadError(final int code, final String msg, final String detail) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                loadListener.onIPDAdLoadFail(code, msg, detail);
            }
        });
    }
}
