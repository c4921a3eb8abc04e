package com.garlaren.ipdsdk.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The system WebView the web page uses when the X5 core is not available. */
public class FallbackWebView extends WebView {

    public FallbackWebView(Context context) {
        super(context);
    }

    public FallbackWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
