package com.garlaren.ipdsdk.internal.dispatch;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.garlaren.ipdsdk.internal.adrecord.AdRecordManager;
import com.garlaren.ipdsdk.internal.bidding.BidListener;
import com.garlaren.ipdsdk.internal.bidding.BiddingAd;
import com.garlaren.ipdsdk.internal.config.ConfigManager;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.executor.TaskExecutor;
import com.garlaren.ipdsdk.internal.loader.AdLoaderTask;
import com.garlaren.ipdsdk.internal.net.LogPushTask;
import com.garlaren.ipdsdk.internal.platform.PlatformManager;
import com.garlaren.ipdsdk.internal.settings.ConfigGroup;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.settings.Step;
import com.garlaren.ipdsdk.internal.task.TaskRecord;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.request.IPDBaseAdRequest;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * One load of one placement: looks up the placement's rules and hands them to loadGroup, or
 * reports why it cannot load. Subclasses turn the results into the public listener's calls.
 */
public abstract class AdBase {

    public static final String TAG = "AdBase";

    public String posId;
    public String userId;
    /** The app's user id, as the task record and the DSP requests carry it. */
    public String appUserId;
    public int adType;
    public TaskRecord taskRecord;
    public WeakReference<Activity> activityRef = new WeakReference<>(null);
    /** The public listeners are called on the main looper. */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public AdBase(IPDBaseAdRequest request) {
        posId = request.getPosId();
        userId = request.getUserId();
        appUserId = userId;
    }

    public void load(Activity activity) {
        activityRef = new WeakReference<>(activity);
        load();
    }

    /**
     * 0: no config loaded yet; 1: the placement is not configured; 2: it is configured for another
     * ad type; 3: its rules, less those at a limit.
     */
    public void load() {
        Pair<Integer, ConfigGroup> result = ConfigManager.getInstance().queryRule(adType, posId);
        switch (result.first) {
            case 3:
                loadGroup(result.second);
                break;
            case 0:
                onLoadError(72001, "广告配置未加载", "config not loaded");
                break;
            case 1:
                onLoadError(72004, "广告位不存在", "posId " + posId + " not configured");
                break;
            default:
                onLoadError(72005, "广告位类型不匹配", "posId " + posId + " is not of type " + adType);
                break;
        }
    }

    public abstract void onLoadError(int code, String msg, String detail);

    /**
     * Runs the group's rules through the engine, with this loader making each rule's ad; the
     * winner goes to onAdWin.
     */
    public void loadGroup(ConfigGroup group) {
        new AdLoaderTask(posId, (RequestController.ResponseLoader) this, new BidListener() {
            @Override
            public void onBidSuccess(Rule rule) {
                recordStart(rule);
                AdRecordManager.recordAction(rule, 0);
            }

            @Override
            public void onBidFail(Rule rule, int code, String msg, boolean record) {
                if (record) {
                    recordFailure(rule, code, msg);
                }
                onLoadError(72003, "未匹配到合适广告，请稍后重试", code + ":" + msg);
            }

            @Override
            public void onBidWin(Rule rule, BiddingAd ad) {
                taskRecord.count = rule.type;
                taskRecord.title = rule.key;
                onAdWin(rule, ad);
            }
        }).setShowCallback(new RequestController.ShowCallback() {
            @Override
            public void onSuccess(Rule rule) {
                AdRecordManager.recordAction(rule, 1);
            }

            @Override
            public void onShow(Rule rule, int price) {
                recordBid(rule, price);
                AdRecordManager.recordAction(rule, 1);
            }

            @Override
            public void onFail(Rule rule, int code, String msg) {
                recordFailure(rule, code, msg);
            }
        }).start(group.rules, group.items);
    }

    /** Called first for each rule whose ad is made: re-initialises if asked, records the start. */
    public void beginRule(Rule rule) {
        prepareRule(rule);
        recordStart(rule);
        AdRecordManager.recordAction(rule, 0);
    }

    /** The group's first rule of the platform: the bidding rules, then the steps in order. */
    public static Rule firstRule(ConfigGroup group, int platform) {
        LinkedList<Rule> rules = new LinkedList<>();
        if (group.rules != null) {
            rules.addAll(group.rules);
        }
        if (group.items != null) {
            for (Step step : group.items) {
                rules.addAll(step.actions);
            }
        }
        for (Rule rule : rules) {
            if (rule.type == platform) {
                return rule;
            }
        }
        return null;
    }

    /** The engine's winner for this load. */
    public void onAdWin(Rule rule, BiddingAd ad) {
    }

    /** Records a show: its log record and the day's show and finish counts. */
    public void recordShown(Rule rule) {
        recordShow(rule);
        AdRecordManager.recordAction(rule, 2);
        AdRecordManager.recordAction(rule, 3);
    }

    public void runOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * A rule with init_switch 1 brings its own app id / key: the platform is initialised again
     * with them before the rule's ad is made.
     */
    public void prepareRule(Rule rule) {
        if (rule.extra.getInt("init_switch") != 1) {
            return;
        }
        PlatformManager platforms = ConfigManager.getInstance().getAdStrategy();
        if (platforms != null) {
            platforms.reinit(rule.type, rule.extra.getString("app_id"), rule.extra.getString("app_sid"), false);
        }
    }

    public void sendMessage(Handler handler, int what) {
        sendMessage(handler, what, null);
    }

    public void sendMessage(Handler handler, int what, Object obj) {
        handler.sendMessage(Message.obtain(handler, what, obj));
    }

    // Records of the load, sent to the log service.

    /** The rule's bid started. */
    public void recordStart(Rule rule) {
        record(rule, "start", 0, null);
    }

    public void recordFailure(Rule rule, int code, String msg) {
        record(rule, "fail", code, msg);
    }

    /** A cached bid loaded, with its price. */
    public void recordBid(Rule rule, int price) {
        record(rule, "bid", price, null);
    }

    /** The ad was clicked. */
    public void recordClick(Rule rule) {
        record(rule, "click", 0, null);
    }

    public void recordShow(Rule rule) {
        record(rule, "show", 0, null);
    }

    public void recordBidShow(Rule rule, int price) {
        record(rule, "show", price, null);
    }

    public void recordPlay(Rule rule) {
        record(rule, "play", 0, null);
    }

    public void record(Rule rule, String action, int code, String msg) {
        if (rule == null) {
            return;
        }
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("pos_id", posId);
            params.put("ad_type", adType);
            params.put("user_id", appUserId);
            params.put("platform", rule.type);
            params.put("ad_id", rule.key);
            params.put("action", action);
            params.put("code", code);
            if (msg != null) {
                params.put("msg", msg);
            }
            TaskExecutor.getInstance().execute(new LogPushTask(params));
        } catch (Throwable e) {
            Logger.error(TAG, "record " + action, e);
        }
    }
}
