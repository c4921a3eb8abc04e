/*
 * Plain FrameLayout subtype with no behavior of its own: each of its four constructors hands its
 * arguments unchanged to the matching FrameLayout constructor, so it can be created from code or
 * inflated from XML.
 */
package com.garlaren.ipdsdk.open.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlaren.ipdsdk.annotation.IPDClass;
import com.garlaren.ipdsdk.annotation.IPDMethod;

@IPDClass
@SuppressWarnings("unused")
public class IPDVideoView extends FrameLayout {

    @IPDMethod
    public IPDVideoView(Context context) {
        super(context);
    }

    @IPDMethod
    public IPDVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @IPDMethod
    public IPDVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @IPDMethod
    public IPDVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The FrameLayout constructor that takes defStyleRes exists only from API level 21.
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
