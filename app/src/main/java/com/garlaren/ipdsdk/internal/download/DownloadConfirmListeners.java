/*
 * Supplies a ready-made download-confirmation listener for app-download ads: when the ad library
 * asks, it shows a two-button dialog on the given Activity's UI thread and reports the user's
 * answer through the callback it was handed. A missing or finishing Activity, or a dialog that
 * throws while being built or shown, ends in onCancel, so the download does not go ahead without a
 * confirm.
 */
package com.garlaren.ipdsdk.internal.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.garlaren.ipdsdk.internal.util.Logger;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;

/**
 * 优量汇 下载确认：点击应用类广告时先询问用户，确认后才继续下载
 */
public final class DownloadConfirmListeners {

    public static final String TAG = "DownloadConfirm";

    /**
     * Asks the user with a plain dialog on the given Activity. Without a usable Activity there is
     * no one to ask, so the download is cancelled.
     */
    public static final DownloadConfirmListener DEFAULT = new DownloadConfirmListener() {
        @Override
        public void onDownloadConfirm(final Activity activity, final String appName,
                                      final DownloadConfirmCallBack callBack) {
            // With no callback there is nothing to report an answer to, so the request is dropped
            // without a log line.
            if (callBack == null) {
                return;
            }
            if (activity == null || activity.isFinishing()) {
                Logger.warn(TAG, "no activity to confirm the download");
                callBack.onCancel();
                return;
            }
            // The dialog has to be built and shown on the UI thread, and this method may be called
            // from another thread, so the work is posted there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        new AlertDialog.Builder(activity)
                                .setTitle("下载确认")
                                .setMessage(appName == null || appName.isEmpty()
                                        ? "确认下载该应用？" : "确认下载「" + appName + "」？")
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        callBack.onConfirm();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        callBack.onCancel();
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        callBack.onCancel();
                                    }
                                })
                                .show();
                    } catch (Throwable t) {
                        // Showing can throw, for example if the Activity finished between the
                        // check above and this posted run; the download is then cancelled rather
                        // than left waiting for an answer that never comes.
                        Logger.warn(TAG, "show dialog error", t);
                        callBack.onCancel();
                    }
                }
            });
        }
    };

    /**
     * The same listener under the name some callers use.
     */
    public static final DownloadConfirmListener DEFAULT_LISTENER = DEFAULT;

    private DownloadConfirmListeners() {
    }
}
