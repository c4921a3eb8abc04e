package com.garlaren.ipdsdk.internal.dispatch;

import android.os.Handler;

import com.garlaren.ipdsdk.internal.event.AdEventListener;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.task.TaskRecord;
import com.garlaren.ipdsdk.request.IPDBaseAdRequest;

/**
 * Base of the ad objects that a network loader hands out (native, native express, draw, voice,
 * news): their handler and event listener, and the records of their shows, clicks and errors.
 * The wrappers were written against several names for the same record; each hands on to one.
 */
public abstract class LoadedAdBase extends AdBase {

    public Handler handler;
    public AdEventListener<Object> eventListener;
    public AdEventListener<Object> adEventListener;

    public LoadedAdBase(IPDBaseAdRequest request, int adType) {
        super(request);
        this.adType = adType;
        taskRecord = new TaskRecord(posId, adType, appUserId);
    }

    /** An ad object loads nothing itself. */
    @Override
    public void onLoadError(int code, String msg, String detail) {
    }

    public void reportShow(Rule rule) {
        recordShow(rule);
    }

    public void recordExposure(Rule rule) {
        recordShow(rule);
    }

    public void reportClick(Rule rule) {
        recordClick(rule);
    }

    public void recordError(Rule rule, int code, String msg) {
        recordFailure(rule, code, msg);
    }

    public void reportError(Rule rule, int code, String msg) {
        recordFailure(rule, code, msg);
    }

    public void reportRenderFail(Rule rule, int code, String msg) {
        recordFailure(rule, code, msg);
    }

    public void notifyShowError(Rule rule, int code, String msg) {
        recordFailure(rule, code, msg);
    }

    public void notifyReward(Rule rule, float rewardCount, int rewardNum, boolean valid) {
        record(rule, "reward", rewardNum, rewardCount + (valid ? "" : " invalid"));
    }

    public void notifyAdClose(Rule rule) {
        record(rule, "close", 0, null);
    }

    public void notifyHandler(Handler handler, int what) {
        sendMessage(handler, what);
    }

    public void notifyHandlerWithObject(Handler handler, int what, Object obj) {
        sendMessage(handler, what, obj);
    }

    public void postMessage(Handler handler, int what) {
        sendMessage(handler, what);
    }

    public void postMessageWithData(Handler handler, int what, Object obj) {
        sendMessage(handler, what, obj);
    }

    public int getECPM() {
        return -1;
    }

    public void biddingSuccess(int price) {
    }

    public void biddingFail(int price, int reason) {
    }
}
