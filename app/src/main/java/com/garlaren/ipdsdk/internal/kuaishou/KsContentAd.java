/*
 * Loads a content or feed page from KsAdSDK and exposes it through the IPDContentAd interface.
 * loadAd runs on the main thread, builds a KsPageHolder for the slot's numeric key and reports
 * either the loaded ad through handleResponse or a numbered error through notifyResult. Showing
 * and hiding add, show or hide the page's fragment by reflection, using the fragment classes found
 * by the static initializer, which prefers AndroidX and falls back to the support library. Page
 * and video callbacks from the SDK are forwarded after each item is copied into an
 * IPDContentAd.ContentItem.
 */
package com.garlaren.ipdsdk.internal.kuaishou;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.garlaren.ipdsdk.ad.IPDContentAd;
import com.garlaren.ipdsdk.internal.bidding.BiddingAd;
import com.garlaren.ipdsdk.internal.callback.AdLoadCallback;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.sdk.BaseContentAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsFeedPage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

public class KsContentAd extends BiddingAd implements AdLoadCallback<IPDContentAd> {

    /**
     * Used both as the log tag and as the prefix of the 72002 and 73002 error details.
     */
    public static final String TAG = "-801";

    /**
     * Passed to KsPageHolder as its pageType, where 2 selects a feed page and any other value a
     * content page.
     */
    public final int adType;

    public KsContentAd(RequestController controller, String posId, Rule adSlot, int adType) {
        super(controller, posId, adSlot);
        this.requestController = controller;
        this.posId = posId;
        this.adSlot = adSlot;
        this.adType = adType;
    }

    /**
     * Holds one loaded page and its fragment; pageType decides whether contentPage or feedPage is
     * set. loadPage must run before the fragment, listener and show methods, which all use the
     * page.
     */
    public static class KsPageHolder extends BaseContentAd {

        public final String posId;
        public final int pageType;

        public KsContentPage contentPage;
        public KsFeedPage feedPage;

        /**
         * Stored by onShowAd and reused by hideAd; both are typed as Object because the fragment
         * classes are only known at run time.
         */
        public Object fragmentManager = null;
        public Object fragment = null;

        public IPDContentAd.ShowListener showListener = null;

        public KsPageHolder(String posId, int pageType) {
            this.posId = posId;
            this.pageType = pageType;
        }

        public final void loadPage(KsLoadManager loader, long posId) {
            // The scene is built from the numeric slot id, not from the posId string kept by the
            // holder.
            KsScene scene = new KsScene.Builder(posId).build();
            if (pageType == 2) {
                feedPage = loader.loadFeedPage(scene);
            } else {
                contentPage = loader.loadContentPage(scene);
            }
        }

        @Override
        public Object getFragmentObj() {
            try {
                // The fragment is fetched once and cached. If reflection fails, for example
                // because no page was loaded, null is returned and the next call tries again.
                if (fragment == null) {
                    this.fragment = pageType == 2 ? reflectFragment(feedPage) : reflectFragment(contentPage);
                }
                return fragment;
            } catch (Throwable e) {
                return null;
            }
        }

        @Override
        public String getPosId() {
            return posId;
        }

        public final Object reflectFragment(Object page) throws Exception {
            // getFragment is looked up by name at run time, which works for both page types
            // without a shared type.
            return page.getClass().getMethod("getFragment").invoke(page);
        }

        @Override
        public void hideAd() {
            try {
                // Falls back to the fragment's own activity when onShowAd has not stored a
                // manager; a hide with no fragment ends in the catch, which only logs.
                Object fManager = fragmentManager;
                if (fManager == null) {
                    fManager = fragmentActivityClass.getMethod("getSupportFragmentManager").invoke(fragmentClass.getMethod("getActivity").invoke(fragment));
                }
                Object fgTransaction = fragmentManagerClass.getMethod("beginTransaction").invoke(fManager);
                fragmentTransactionClass.getMethod("hide", fragmentClass).invoke(fgTransaction, fragment);
                fragmentTransactionClass.getMethod("commit").invoke(fgTransaction);
            } catch (Throwable e) {
                Logger.error(TAG, "hide error", e);
            }
        }

        @Override
        public void onShowAd(Activity activity, int containerId, Object fManager) {
            try {
                if (fragment == null) {
                    getFragmentObj();
                }
                // When no fragment library was found, fragmentActivityClass is null and the
                // activity goes to the 73007 branch.
                if (fragmentActivityClass != null && fragmentActivityClass.isInstance(activity)) {
                    try {
                        if (fManager == null) {
                            fragmentManager = fragmentActivityClass.getMethod("getSupportFragmentManager").invoke(activity);
                        } else {
                            fragmentManager = fManager;
                        }
                        // The fixed tag keeps repeated shows from adding a second fragment. This
                        // holder's fragment is only shown again; another one under the tag is removed.
                        Object fg = fragmentManagerClass.getMethod("findFragmentByTag", String.class).invoke(fragmentManager, "ipd_content_fragment");
                        Object fgTransaction = fragmentManagerClass.getMethod("beginTransaction").invoke(fragmentManager);
                        if (fg != fragment) {
                            if (fg != null) {
                                fragmentTransactionClass.getMethod("remove", fragmentClass).invoke(fgTransaction, fg);
                            }
                            fragmentTransactionClass.getMethod("add", int.class, fragmentClass, String.class).invoke(fgTransaction, containerId, fragment, "ipd_content_fragment");
                        }
                        fragmentTransactionClass.getMethod("show", fragmentClass).invoke(fgTransaction, fragment);
                        fragmentTransactionClass.getMethod("commit").invoke(fgTransaction);
                        // executePendingTransactions runs the commit at once, so the fragment is
                        // attached before onContentAdShow is called.
                        fragmentManagerClass.getMethod("executePendingTransactions").invoke(fragmentManager);
                        if (showListener != null) {
                            showListener.onContentAdShow();
                        }
                    } catch (Throwable t) {
                        Logger.error(TAG, "showAd error", t);
                        if (showListener != null) {
                            // Error 73002 here carries the exception's simple class name as its
                            // detail.
                            showListener.onContentAdShowError(73002, "未知错误", t.getClass().getSimpleName());
                        }
                    }
                } else {
                    if (showListener != null) {
                        showListener.onContentAdShowError(73007, "不是FragmentActivity", activity.getClass().getName() + " not instance of " + fragmentActivityClass);
                    }
                }
            } catch (Throwable t) {
                // For example, a null activity fails the isInstance check and then throws when its
                // class name is read, which arrives here as 73002 with detail
                // -801_NullPointerException.
                Logger.error(TAG, "activity error", t);
                if (showListener != null) {
                    showListener.onContentAdShowError(73002, "未知错误", TAG + "_" + t.getClass().getSimpleName());
                }
            }
        }

        @Override
        public void setShowListener(@NonNull IPDContentAd.ShowListener listener) {
            this.showListener = listener;
        }

        @Override
        public void setPageListener(@NonNull final IPDContentAd.PageListener pageListener) {
            // Each SDK callback copies its item before forwarding, so listeners never receive the
            // SDK's own object. The same KsContentPage listener is given to either page type.
            KsContentPage.PageListener listener = new KsContentPage.PageListener() {
                @Override
                public void onPageEnter(KsContentPage.ContentItem contentItem) {
                    pageListener.onPageEnter(copyContentItem(contentItem));
                }

                @Override
                public void onPageLeave(KsContentPage.ContentItem contentItem) {
                    pageListener.onPageLeave(copyContentItem(contentItem));
                }

                @Override
                public void onPagePause(KsContentPage.ContentItem contentItem) {
                    pageListener.onPagePause(copyContentItem(contentItem));
                }

                @Override
                public void onPageResume(KsContentPage.ContentItem contentItem) {
                    pageListener.onPageResume(copyContentItem(contentItem));
                }
            };
            // Needs loadPage to have run; with no page loaded this throws to the caller.
            if (pageType == 2) {
                feedPage.setPageListener(listener);
            } else {
                contentPage.setPageListener(listener);
            }
        }

        @Override
        public void setVideoListener(@NonNull final IPDContentAd.VideoListener videoListener) {
            KsContentPage.VideoListener listener = new KsContentPage.VideoListener() {

                @Override
                public void onVideoPlayCompleted(KsContentPage.ContentItem contentItem) {
                    videoListener.onVideoPlayCompleted(copyContentItem(contentItem));
                }

                @Override
                public void onVideoPlayError(KsContentPage.ContentItem contentItem, int what, int extra) {
                    videoListener.onVideoPlayError(copyContentItem(contentItem), what, extra);
                }

                @Override
                public void onVideoPlayPaused(KsContentPage.ContentItem contentItem) {
                    videoListener.onVideoPlayPaused(copyContentItem(contentItem));
                }

                @Override
                public void onVideoPlayResume(KsContentPage.ContentItem contentItem) {
                    videoListener.onVideoPlayResume(copyContentItem(contentItem));
                }

                @Override
                public void onVideoPlayStart(KsContentPage.ContentItem contentItem) {
                    videoListener.onVideoPlayStart(copyContentItem(contentItem));
                }
            };
            // As with the page listener, the page chosen by pageType must already be loaded.
            if (pageType == 2) {
                feedPage.setVideoListener(listener);
            } else {
                contentPage.setVideoListener(listener);
            }
        }
    }

    /**
     * Copies only id, materialType and videoDuration, making a new object for each callback.
     */
    public static IPDContentAd.ContentItem copyContentItem(KsContentPage.ContentItem source) {
        IPDContentAd.ContentItem target = new IPDContentAd.ContentItem();
        target.id = source.id;
        target.materialType = source.materialType;
        target.videoDuration = source.videoDuration;
        return target;
    }

    /**
     * Filled once by the static block below and shared by all holders; all four stay null when no
     * fragment library is on the classpath.
     */
    public static Class<?> fragmentActivityClass = null;
    public static Class<?> fragmentManagerClass = null;
    public static Class<?> fragmentTransactionClass = null;
    public static Class<?> fragmentClass = null;

    static {
        // AndroidX is tried first. The other three classes are then loaded from the same library
        // as the activity class, so the reflective method lookups use matching types.
        boolean isAndroidX = false;
        try {
            try {
                fragmentActivityClass = Class.forName("androidx.fragment.app.FragmentActivity");
                isAndroidX = true;
            } catch (ClassNotFoundException e) {
                try {
                    fragmentActivityClass = Class.forName("android.support.v4.app.FragmentActivity");
                } catch (ClassNotFoundException ignore) {
                    fragmentActivityClass = null;
                }
            }
        } catch (Throwable e) {
            Logger.error(TAG, "env error", e);
        }
        if (fragmentActivityClass != null) {
            try {
                // If one of these loads fails, the classes after it stay null and later reflective
                // calls fail inside their own catch blocks.
                if (isAndroidX) {
                    fragmentManagerClass = Class.forName("androidx.fragment.app.FragmentManager");
                    fragmentTransactionClass = Class.forName("androidx.fragment.app.FragmentTransaction");
                    fragmentClass = Class.forName("androidx.fragment.app.Fragment");
                } else {
                    fragmentManagerClass = Class.forName("android.support.v4.app.FragmentManager");
                    fragmentTransactionClass = Class.forName("android.support.v4.app.FragmentTransaction");
                    fragmentClass = Class.forName("android.support.v4.app.Fragment");
                }
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Assigned once the key parses, before the page is loaded, and replaced on each later loadAd.
     */
    public KsPageHolder contentHolder;

    @Override
    public void loadAd() {
        // The work is posted to the main looper, so loadAd returns before any result is reported.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String msg;
                if (IPDImpl.getInstance().getAppContext() != null) {
                    KsLoadManager loader = KsAdSDK.getLoadManager();
                    // A null loader is reported as error 72006, and nothing else is tried.
                    if (loader == null) {
                        if (requestController != null) {
                            requestController.notifyResult(adSlot, 72006, "渠道初始化未完成");
                        }
                        return;
                    }

                    long id;
                    try {
                        // The slot key must be a decimal long; for example "abc" reports 72007.
                        id = Long.parseLong(adSlot.key);
                    } catch (NumberFormatException e) {
                        if (requestController != null) {
                            requestController.notifyResult(adSlot, 72007, "渠道配置错误");
                        }
                        return;
                    }

                    try {
                        contentHolder = new KsPageHolder(posId, adType);
                        contentHolder.loadPage(loader, id);
                        // On success only handleResponse is called, and the error report below is
                        // skipped.
                        requestController.handleResponse(adSlot, KsContentAd.this);
                        return;
                    } catch (Throwable e) {
                        Logger.error(TAG, "loadRewardVideoAd error", e);
                        msg = "_" + e.getClass().getSimpleName();
                    }
                } else {
                    msg = "_context is null";
                }
                // Reached after a load exception or a missing context; for example, a failing load
                // reports 72002 with message -801_ followed by the exception's simple class name.
                if (requestController != null) {
                    requestController.notifyResult(adSlot, 72002, TAG + msg);
                }
            }
        });
    }

    /**
     * Null until loadAd has succeeded.
     */
    @Override
    public IPDContentAd getAd() {
        return contentHolder;
    }
}
