/*
 * Builds a vertical card in code: a centred title above a full-width call-to-action button from
 * VideoViews, with all spacing taken from one density-scaled unit. setData sets the title through
 * VideoViews.describe, which yields empty text for null data. getCtaBtn gives the button to the
 * owner for its click handler.
 */
package com.garlaren.ipdsdk.internal.video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlaren.ipdsdk.internal.model.AdData;
import com.garlaren.ipdsdk.internal.util.DisplayUtils;

/**
 * The card shown when the video has ended: where the ad leads (the click URL's host) above a
 * call-to-action button. The owner sets the background and the button's click handler.
 */
public class EndCardView extends LinearLayout {

    public final TextView titleView;
    public final TextView ctaBtn;

    public EndCardView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // v10 drives all spacing: side padding is twice it, top and bottom padding three times,
        // and the gap above the button twice.
        int v10 = (int) DisplayUtils.scale(density, 10.0F);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setPadding(v10 * 2, v10 * 3, v10 * 2, v10 * 3);

        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        ctaBtn = VideoViews.newCtaButton(context, v10);
        // MATCH_PARENT makes the button span the card's inner width, whereas the info bar's button
        // only wraps its label.
        LinearLayout.LayoutParams ctaParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ctaParams.topMargin = v10 * 2;
        addView(ctaBtn, ctaParams);
    }

    public void setData(AdData data) {
        titleView.setText(VideoViews.describe(data));
    }

    public TextView getCtaBtn() {
        return ctaBtn;
    }
}
