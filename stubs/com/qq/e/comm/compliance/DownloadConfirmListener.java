// Stand-in for the GDT / Tencent ad SDK (com.qq.e): asked on a click of an app ad before the
// download goes on; the SDK goes on only after callBack.onConfirm().
package com.qq.e.comm.compliance;

import android.app.Activity;

public interface DownloadConfirmListener {

    /**
     * @param activity the screen the click happened on (null when none could be found)
     * @param appName  the title of the clicked ad
     * @param callBack answer with onConfirm() or onCancel()
     */
    void onDownloadConfirm(Activity activity, String appName, DownloadConfirmCallBack callBack);
}
