/*
 * Wraps an optional NativeAdContainer class, found by name at runtime, inside a FrameLayout so
 * that layouts use one view type whether or not that class is present. The constructor chain ends
 * in the four-argument constructor, which tries to build the inner container and attach it to fill
 * this view. The addView overrides then send children into that inner container, or into this view
 * itself when no inner container could be made.
 */
package com.garlaren.ipdsdk.open.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlaren.ipdsdk.annotation.IPDClass;
import com.garlaren.ipdsdk.annotation.IPDMethod;

import java.lang.reflect.Constructor;

@IPDClass
@SuppressWarnings("unused")
public class IPDNativeContainer extends FrameLayout {

    /**
     * Inner container that receives children; it is null when the class is missing, its
     * constructor fails, or the instance is not a FrameLayout.
     */
    public FrameLayout adContainer;

    @IPDMethod
    public IPDNativeContainer(Context context) {
        this(context, null);
    }

    @IPDMethod
    public IPDNativeContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @IPDMethod
    public IPDNativeContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    @IPDMethod
    public IPDNativeContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        try {
            // 反射创建优量汇的布局容器，未集成优量汇SDK时不报错
            Class<?> containerClass = Class.forName("com.qq.e.ads.nativ.widget.NativeAdContainer");
            Constructor<?> constructor = containerClass.getConstructor(Context.class, AttributeSet.class, int.class);
            // Only context, attrs and defStyleAttr are passed on; defStyleRes is used by this view
            // alone.
            Object container = constructor.newInstance(context, attrs, defStyleAttr);
            if (container instanceof FrameLayout) {
                adContainer = (FrameLayout) container;
                // super.addView with params ends in the overridden indexed addView with index -1,
                // where the child != adContainer check keeps the container in this view instead of
                // adding it to itself.
                super.addView(adContainer, new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
                ));
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // 创建失败时直接使用自身
            adContainer = null;
        }
    }

    /**
     * @param child  子控件
     * @param params child view 布局参数
     */
    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // The other addView overloads end in the indexed one below, which redirects them too.
        if (adContainer != null) {
            adContainer.addView(child, params);
        } else {
            super.addView(child, params);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // adContainer itself, added by the constructor, goes into this view.
        if (adContainer != null && child != adContainer) {
            adContainer.addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }
}
