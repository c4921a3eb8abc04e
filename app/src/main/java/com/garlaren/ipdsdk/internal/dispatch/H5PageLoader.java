/*
 * Serves an H5 page without the bidding engine: loadGroup is overridden to take the group's first
 * platform-0 rule, whose key is the page URL, and to hand an H5Page wrapping it to loadListener.
 * Showing the page registers it with the EventDispatcher, records the show and launches the web
 * activity with the request's user name and avatar. Events dispatched from the page then reach
 * onEvent, where eventName maps behaviour-event types to EventCodes names, and the page-close
 * event clears the registration.
 */
package com.garlaren.ipdsdk.internal.dispatch;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlaren.ipdsdk.ad.IPDH5Page;
import com.garlaren.ipdsdk.api.IPDAdLoadManager;
import com.garlaren.ipdsdk.internal.activity.ActivityLauncher;
import com.garlaren.ipdsdk.internal.events.EventCodes;
import com.garlaren.ipdsdk.internal.events.EventDispatcher;
import com.garlaren.ipdsdk.internal.settings.ConfigGroup;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.task.TaskRecord;
import com.garlaren.ipdsdk.request.IPDH5PageRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads an H5 page (ad type 11): the placement's rule carries the page's URL. Shown, the page
 * opens in WebActivity, and its close (event 1), rewards (2) and behaviour events (3) reach the
 * page's interaction listener.
 */
public class H5PageLoader extends AdBase {

    public final IPDH5PageRequest request;
    public final IPDAdLoadManager.H5PageLoadListener loadListener;

    public H5PageLoader(IPDH5PageRequest request, IPDAdLoadManager.H5PageLoadListener loadListener) {
        super(request);
        adType = 11;
        taskRecord = new TaskRecord(posId, adType, appUserId);
        this.request = request;
        this.loadListener = loadListener;
    }

    @Override
    public void loadGroup(ConfigGroup group) {
        // The override means AdBase's cast to ResponseLoader never runs, which this class does not
        // implement; firstRule searches the bidding rules, then each step's actions, for platform
        // 0.
        final Rule rule = firstRule(group, 0);
        if (rule == null || rule.key == null || rule.key.isEmpty()) {
            // Uses the same code, 72003, that the engine's no-match failure reports.
            onLoadError(72003, "未匹配到合适广告，请稍后重试", "no page rule");
            return;
        }
        // Records the rule's start and counts the request as for any other rule, though no bid or
        // ad is made.
        beginRule(rule);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Each load hands the app a new H5Page.
                loadListener.onIPDAdLoadSuccess(posId, new H5Page(rule));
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

    /** The event name of a behaviour event: its EventCodes name, or the page's own name (110). */
    public static String eventName(Map<Integer, Object> payload) {
        Object type = payload.get(EventCodes.PAYLOAD_TYPE);
        // A missing or non-Integer type is treated as TYPE_OTHER.
        int code = type instanceof Integer ? (Integer) type : EventCodes.TYPE_OTHER;
        switch (code) {
            case EventCodes.TYPE_NO_ENOUGH_POINTS:
                return EventCodes.EVENT_NO_ENOUGH_POINTS;
            case EventCodes.TYPE_EXPEND_POINTS:
                return EventCodes.EVENT_EXPEND_POINTS;
            case EventCodes.TYPE_TASK_FINISHED:
                return EventCodes.EVENT_TASK_FINISHED;
            case EventCodes.TYPE_PLAY_LOTTERY:
                return EventCodes.EVENT_PLAY_LOTTERY;
            case EventCodes.TYPE_PLAY_SURVEY:
                return EventCodes.EVENT_PLAY_SURVEY;
            case EventCodes.TYPE_PLAY_IDIOMS:
                return EventCodes.EVENT_PLAY_IDIOMS;
            case EventCodes.TYPE_READ_NEWS:
                return EventCodes.EVENT_READ_NEWS;
            case EventCodes.TYPE_PLAY_GAME:
                return EventCodes.EVENT_PLAY_GAME;
            case EventCodes.TYPE_SIGN_IN:
                return EventCodes.EVENT_SIGN_IN;
            default:
                // Any type without a mapping uses the payload's own name; String.valueOf gives the
                // text "null" when no name is present.
                return String.valueOf(payload.get(EventCodes.PAYLOAD_NAME));
        }
    }

    public class H5Page implements IPDH5Page, EventDispatcher.EventListener {

        public final Rule rule;
        public IPDH5Page.InteractionListener listener;
        public Map<String, Object> extra;

        public H5Page(Rule rule) {
            this.rule = rule;
        }

        @Override
        public void setInteractionListener(@NonNull InteractionListener h5PageListener) {
            listener = h5PageListener;
        }

        @Override
        public void show(@NonNull Activity activity) {
            // Registered before the activity starts, so events from the page come back to this
            // instance.
            EventDispatcher.getInstance().setListener(this);
            // The show is counted when the page is launched, not when it finishes loading.
            recordShown(rule);
            ActivityLauncher.startWebActivity(activity, rule.key, userId, request.getUserName(), request.getUserAvatar(), null);
        }

        @Override
        public String getPosId() {
            return posId;
        }

        @Override
        public void setExtra(@Nullable Map<String, Object> extra) {
            this.extra = extra;
        }

        @Override
        public void onEvent(int eventCode, Map<Integer, Object> payload) {
            // Events arriving before setInteractionListener are dropped, a close included, and
            // then the dispatcher registration is not cleared.
            if (listener == null) {
                return;
            }
            switch (eventCode) {
                case EventCodes.PAGE_CLOSE:
                    // Cleared before the callback so the closed page no longer receives events.
                    EventDispatcher.getInstance().setListener(null);
                    listener.onPageClose();
                    break;
                case EventCodes.PAGE_REWARD:
                    // The reward carries an empty string.
                    listener.onReward("");
                    break;
                case EventCodes.PAGE_EVENT:
                    // Only points and tasks that the payload contains are copied; with neither,
                    // the JSON text is "{}" and the map is empty.
                    Map<String, Object> params = new HashMap<>();
                    if (payload.containsKey(EventCodes.PAYLOAD_POINTS)) {
                        params.put(EventCodes.POINTS_KEY, payload.get(EventCodes.PAYLOAD_POINTS));
                    }
                    if (payload.containsKey(EventCodes.PAYLOAD_TASKS)) {
                        params.put(EventCodes.TASKS_KEY, payload.get(EventCodes.PAYLOAD_TASKS));
                    }
                    // The app gets the same parameters twice: as JSON text and as the map.
                    listener.onEvent(eventName(payload), new JSONObject(params).toString(), params);
                    break;
                default:
                    break;
            }
        }
    }
}
