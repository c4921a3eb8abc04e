package com.garlaren.ipdsdk.internal.model;

import android.content.Intent;
import android.text.TextUtils;

/**
 * The fallback reward video as the reward screen receives it through its intent extras.
 * Durations are in seconds.
 */
public class AdData {

    public static final String KEY_VIDEO = "video";
    public static final String KEY_REWARD_DURATION = "rewardDuration";
    public static final String KEY_SKIP_DURATION = "skipDuration";
    public static final String KEY_CLICK_URL = "clickUrl";

    /** Video URL or local path. */
    public String video;
    public int rewardDuration;
    public int skipDuration;
    public String clickUrl;

    /** Null when the intent carries no video. */
    public static AdData fromIntent(Intent intent) {
        if (intent == null) return null;
        String video = intent.getStringExtra(KEY_VIDEO);
        if (TextUtils.isEmpty(video)) return null;
        AdData data = new AdData();
        data.video = video;
        data.rewardDuration = intent.getIntExtra(KEY_REWARD_DURATION, 0);
        data.skipDuration = intent.getIntExtra(KEY_SKIP_DURATION, 0);
        data.clickUrl = intent.getStringExtra(KEY_CLICK_URL);
        return data;
    }
}
