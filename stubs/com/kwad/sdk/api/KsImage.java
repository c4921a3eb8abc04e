// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): one image of a native ad.
package com.kwad.sdk.api;

public final class KsImage {

    final String imageUrl;
    final int width;
    final int height;

    KsImage(String imageUrl, int width, int height) {
        this.imageUrl = imageUrl;
        this.width = width;
        this.height = height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
