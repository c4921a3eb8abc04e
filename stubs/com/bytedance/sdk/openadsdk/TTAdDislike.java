// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): the "dislike" (close reason) dialog.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onShow();
    }
}
