// Stand-in for the DSP ad SDK (com.garlaren.dsp): its image loader. It fetches nothing: the
// ImageView gets the placeholder (a resource, the given image bytes) or else a plain grey drawable.
package com.garlaren.dsp.open;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

public final class IPDGlideHelper {

    private IPDGlideHelper() {
    }

    public static void loadImage(Context context, ImageView imageView, String url) {
        if (imageView != null) {
            imageView.setImageDrawable(new ColorDrawable(Color.LTGRAY));
        }
    }

    public static void loadImage(Context context, ImageView imageView, String url, int placeHolder) {
        if (imageView == null) {
            return;
        }
        if (placeHolder != 0) {
            imageView.setImageResource(placeHolder);
        } else {
            loadImage(context, imageView, url);
        }
    }

    public static void loadImage(Context context, ImageView imageView, String url, byte[] placeHolder) {
        if (imageView == null) {
            return;
        }
        Bitmap bitmap = placeHolder != null && placeHolder.length > 0
                ? BitmapFactory.decodeByteArray(placeHolder, 0, placeHolder.length) : null;
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            loadImage(context, imageView, url);
        }
    }
}
