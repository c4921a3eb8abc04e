/*
 * Builds a horizontal bar in code: a single-line title that ellipsizes at its end, followed by the
 * shared call-to-action button from VideoViews. All spacing is derived from one density-scaled
 * unit. setData fills the title through VideoViews.describe, and getCtaBtn hands the button to the
 * owner for click handling.
 */
package com.garlaren.ipdsdk.internal.video;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlaren.ipdsdk.internal.model.AdData;
import com.garlaren.ipdsdk.internal.util.DisplayUtils;

/**
 * The bar shown over the playing video: where the ad leads (the click URL's host) and a
 * call-to-action button. The owner sets the background and the click handlers.
 */
public class AdInfoBarView extends LinearLayout {

    public final TextView titleView;
    public final TextView ctaBtn;

    public AdInfoBarView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // v10 is DisplayUtils.scale of 10 at the screen density, and every padding here is a
        // multiple of it: twice on the sides, once on top and bottom.
        int v10 = (int) DisplayUtils.scale(density, 10.0F);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(v10 * 2, v10, v10 * 2, v10);

        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(15);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Width 0 with weight 1 gives the title only the width the button leaves, so a long host
        // is cut with an ellipsis rather than pushing the button out.
        addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        ctaBtn = VideoViews.newCtaButton(context, v10);
        addView(ctaBtn, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(AdData data) {
        titleView.setText(VideoViews.describe(data));
    }

    public TextView getCtaBtn() {
        return ctaBtn;
    }
}
