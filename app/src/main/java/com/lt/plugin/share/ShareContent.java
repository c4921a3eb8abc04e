/*
 * Plain data holders for sharing: ShareContent carries a title, text, an icon bitmap, an enabled
 * flag and an untyped extra, while its nested static classes wrap either a single field or a
 * group, such as a link's title, description, image URL and URL.
 */
package com.lt.plugin.share;

import android.graphics.Bitmap;

public class ShareContent {
    public String title;
    public String content;
    public Bitmap icon;
    public boolean enabled;
    public Object extra;

    public static class ShareItem {
        public String url;
        public String title;
        public String text;
        public int type;
        public boolean selected;
    }

    public static class TitleItem {
        public String title;
    }

    public static class NameItem {
        public String name;
    }

    public static class ImageBytes {
        public byte[] data;
    }

    public static class TextItem {
        public String text;
    }

    public static class LinkInfo {
        public String title;
        public String description;
        public String imageUrl;
        public String url;
    }

}
