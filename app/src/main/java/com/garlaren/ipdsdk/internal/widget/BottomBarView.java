/*
 * Builds a horizontal bar with a weighted text column (title over description) and a fixed-height
 * rounded button. bindData fills the texts and then goes through updateStatus for the button
 * label, which can be called again alone as the ad's state changes. onVideoStarted and
 * onVideoEnded switch the description and recolor the one shared button drawable.
 */
package com.garlaren.ipdsdk.internal.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlaren.ipdsdk.internal.util.DisplayUtils;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.ArrayList;
import java.util.List;

/**
 * 优量汇 Draw 广告底部信息栏：标题、描述和操作按钮（按钮为可点击区域）。
 * While the video plays the bar is compact (title and button); when it ends the description shows
 * again and the button is highlighted.
 */
public class BottomBarView extends LinearLayout {

    /**
     * Button fill during playback; onVideoStarted restores it.
     */
    public static final int BUTTON_COLOR = 0xFF3385FF;
    /**
     * Button fill once the video has ended.
     */
    public static final int BUTTON_COLOR_ENDED = 0xFFFF6A00;

    public final TextView titleView;
    public final TextView descView;
    public final Button actionButton;
    /**
     * Kept as a field so setColor later changes the drawable already on the button, with no new
     * background needed.
     */
    public final GradientDrawable buttonBackground;

    public BottomBarView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(12);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(0x66000000);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(16);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        descView = new TextView(context);
        descView.setTextColor(0xDDFFFFFF);
        descView.setTextSize(13);
        descView.setMaxLines(2);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams descParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        descParams.topMargin = dp(4);
        texts.addView(descView, descParams);

        // Width 0 with weight 1: the text column takes whatever width the button and its margin
        // leave.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        actionButton = new Button(context);
        actionButton.setTextColor(Color.WHITE);
        actionButton.setTextSize(14);
        actionButton.setAllCaps(false);
        actionButton.setMinHeight(dp(36));
        actionButton.setPadding(dp(16), 0, dp(16), 0);
        buttonBackground = new GradientDrawable();
        // 18dp is half the 36dp button height, so both ends are fully round.
        buttonBackground.setCornerRadius(dp(18));
        buttonBackground.setColor(BUTTON_COLOR);
        actionButton.setBackground(buttonBackground);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(36));
        buttonParams.leftMargin = dp(12);
        addView(actionButton, buttonParams);
    }

    /**
     * dpToPx's result is truncated toward zero, e.g. 31.5 px becomes 31.
     */
    private int dp(float value) {
        return (int) DisplayUtils.dpToPx(getContext(), value);
    }

    /**
     * 填充标题、描述和按钮文字
     */
    public void bindData(NativeUnifiedADData data) {
        titleView.setText(data.getTitle());
        String desc = data.getDesc();
        descView.setText(desc);
        // A null or empty description is hidden so it takes no space under the title.
        descView.setVisibility(TextUtils.isEmpty(desc) ? GONE : VISIBLE);
        updateStatus(data);
    }

    /**
     * 按钮文字随广告状态（如应用下载状态）更新
     */
    public void updateStatus(NativeUnifiedADData data) {
        String text = data.getButtonText();
        if (TextUtils.isEmpty(text)) {
            // Fallback when the ad gives no label: app ads get the download text, others the
            // details text.
            text = data.isAppAd() ? "立即下载" : "查看详情";
        }
        actionButton.setText(text);
    }

    /**
     * A new list on each call holding only the button, so the caller may change it and only the
     * button is registered for clicks.
     */
    public List<View> getClickableViews() {
        List<View> views = new ArrayList<>();
        views.add(actionButton);
        return views;
    }

    public void onVideoStarted() {
        // Resetting the color here means a replay after the end returns the button to the playback
        // color.
        descView.setVisibility(GONE);
        buttonBackground.setColor(BUTTON_COLOR);
    }

    public void onVideoEnded() {
        // Reads back the text bindData set, so an empty description stays hidden after the video
        // ends.
        descView.setVisibility(TextUtils.isEmpty(descView.getText()) ? GONE : VISIBLE);
        buttonBackground.setColor(BUTTON_COLOR_ENDED);
    }
}
