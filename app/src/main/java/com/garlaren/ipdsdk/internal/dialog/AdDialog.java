package com.garlaren.ipdsdk.internal.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/**
 * A plain dialog that shows an ad's view. It closes only through the ad's own close button (the
 * owner calls dismiss there), so Back and outside touches do not close it.
 */
public class AdDialog extends Dialog {

    public final View contentView;

    public AdDialog(Activity activity, View view) {
        super(activity);
        contentView = view;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
