/*
 * H5 page ad contract that does not extend IBid. Callers set a listener, may pass extra
 * parameters, and show the page with an Activity.
 */
package com.garlaren.ipdsdk.ad;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlaren.ipdsdk.annotation.IPDClass;
import com.garlaren.ipdsdk.annotation.IPDMethod;

import java.util.Map;

/**
 * H5页面广告接口
 */
@IPDClass
public interface IPDH5Page {
    @IPDMethod
    void setInteractionListener(@NonNull InteractionListener h5PageListener);

    @IPDMethod
    void show(@NonNull Activity activity);

    @IPDClass
    interface InteractionListener {
        @IPDMethod
        void onReward(@NonNull String index);

        /**
         * eventJson may be null, while params is declared non-null, so handlers can read params
         * without a null check.
         */
        @IPDMethod
        void onEvent(@NonNull String eventId, @Nullable String eventJson, @NonNull Map<String, Object> params);

        @IPDMethod
        void onPageClose();
    }

    @IPDMethod
    String getPosId();

    @IPDMethod
    void setExtra(@Nullable Map<String, Object> extra);
}
