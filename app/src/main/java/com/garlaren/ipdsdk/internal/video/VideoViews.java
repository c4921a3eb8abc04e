package com.garlaren.ipdsdk.internal.video;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.garlaren.ipdsdk.internal.model.AdData;

/** Parts shared by AdInfoBarView and EndCardView. */
final class VideoViews {

    /** "View details", the label the SDK uses when an ad gives none. */
    static final String CTA_TEXT = "\u67e5\u770b\u8be6\u60c5";

    private VideoViews() {
    }

    static TextView newCtaButton(Context context, int v10) {
        TextView cta = new TextView(context);
        cta.setText(CTA_TEXT);
        cta.setTextColor(Color.WHITE);
        cta.setTextSize(14);
        cta.setGravity(Gravity.CENTER);
        cta.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        cta.setPadding(v10 * 2, v10, v10 * 2, v10);
        return cta;
    }

    /** The click URL's host, else the URL itself, else empty. */
    static String describe(AdData data) {
        if (data == null || TextUtils.isEmpty(data.clickUrl)) return "";
        try {
            String host = Uri.parse(data.clickUrl).getHost();
            if (!TextUtils.isEmpty(host)) return host;
        } catch (Throwable ignored) {
        }
        return data.clickUrl;
    }
}
