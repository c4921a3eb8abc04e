package com.garlaren.ipdsdk.internal.fallback;

import android.util.Pair;

/**
 * Decides whether a failed channel load may be replaced by a fallback ad. The adapters call
 * {@link #resolve(int)} with the fallback kind they would use and, when it is allowed, build an
 * {@link AdEventCallback} of that kind with the returned label.
 */
public class AdErrorHelper {

    /** The rule's own video (params lv_url_fix / lv_url) played in the SDK's reward screen. */
    public static final int KIND_REWARD_VIDEO = 0;

    /**
     * @return first: whether the fallback of this kind may be used; second: the label the fallback
     * logs under (AdEventCallback's second argument), "" when not allowed.
     */
    public static Pair<Boolean, String> resolve(int kind) {
        if (kind == KIND_REWARD_VIDEO) {
            return new Pair<>(true, "reward_video_fallback");
        }
        return new Pair<>(false, "");
    }
}
